/*
 * Decodes Base64 text to raw bytes with the default flags; bad input throws
 * IllegalArgumentException.
 */
package com.ixridex.cloudcabinet.util;

import android.util.Base64;

public class Base64Util {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
