/*
 * Extracts the text of the first element of an XML reply.
 */
package com.ixridex.cloudcabinet.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class HttpData {

    /**
     * 取 XML 根元素的文本，如 &lt;string&gt;json&lt;/string&gt; 中的 json；解析失败返回 ""
     */
    public static String xmlPull(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // nextText returns the element's text and moves past its end tag. If the
                    // element holds child elements, nextText throws, and the catch turns that into
                    // "".
                    return parser.nextText();
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
