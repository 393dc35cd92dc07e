/*
 * Holds one mutable, app-wide web URL string in a static field.
 */
package com.ixridex.cloudcabinet.util;

public class Constant {

    public static String web_url = "";
}
