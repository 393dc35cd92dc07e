/*
 * Writes debug messages under one shared tag; a null message is logged as the text "null".
 */
package com.ixridex.cloudcabinet.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "cloudcabinet";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
