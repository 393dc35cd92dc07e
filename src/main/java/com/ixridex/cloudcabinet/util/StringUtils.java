/*
 * Emptiness checks that also count the literal text "null" as empty.
 */
package com.ixridex.cloudcabinet.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、"" 或 "null" 都算空
     */
    public static boolean isUniqueEmpty(String str) {
        return isEmpty(str) || "null".equals(str);
    }

    /**
     * 空值（null 或 "null"）显示为 ""
     */
    public static String checkEmptyText(String str) {
        // Unlike isUniqueEmpty, "" is not mapped to anything else: it is returned as is.
        return str == null || "null".equals(str) ? "" : str;
    }
}
