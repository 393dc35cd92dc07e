/*
 * Decodes Base64 text into a UTF-8 string.
 */
package com.ixridex.cloudcabinet.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Object {

    /**
     * Base64 文本解码为 UTF-8 字符串，无法解码时返回 ""
     */
    public static String base64ToString(String base64) {
        try {
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }
}
