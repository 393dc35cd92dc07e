// Stand-in for the ksoap2-android SOAP envelope (org.ksoap2.SoapEnvelope): writes a SOAP 1.2 request
// envelope around bodyOut and reads the reply's Body into bodyIn.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {

    public static final int VER12 = 120;
    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    /** The request body (a SoapObject). */
    public Object bodyOut;
    /** The parsed reply: the result text, a SoapFault, or null when the reply holds no result. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** Writes the body's content (the method element) into out. */
    protected abstract void writeBody(StringBuilder out);

    /** The whole request document. */
    public String write() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.append("<soap12:Envelope xmlns:soap12=\"").append(ENV12)
                .append("\" xmlns:xsi=\"").append(XSI).append("\"><soap12:Body>");
        writeBody(out);
        return out.append("</soap12:Body></soap12:Envelope>").toString();
    }

    /**
     * Reads a reply envelope: a Fault in the Body becomes a SoapFault; otherwise bodyIn is the text of the
     * first child of the Body's first element (the XResult inside XResponse), or null when there is none.
     */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        bodyIn = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);
        int ev;
        do {
            ev = p.next();
            if (ev == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("SOAP Body missing in the reply");
            }
        } while (ev != XmlPullParser.START_TAG || !"Body".equals(p.getName()));
        if (!nextChild(p)) {
            return;
        }
        if ("Fault".equals(p.getName())) {
            bodyIn = readFault(p);
        } else if (nextChild(p)) {
            bodyIn = readText(p);
        }
    }

    /** Moves to the next child start tag of the current element; false when the element ends first. */
    private static boolean nextChild(XmlPullParser p) throws IOException, XmlPullParserException {
        int ev;
        while ((ev = p.next()) != XmlPullParser.START_TAG) {
            if (ev == XmlPullParser.END_TAG || ev == XmlPullParser.END_DOCUMENT) {
                return false;
            }
        }
        return true;
    }

    /** All text inside the current element. */
    private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = p.getDepth();
        int ev;
        while ((ev = p.next()) != XmlPullParser.END_DOCUMENT
                && !(ev == XmlPullParser.END_TAG && p.getDepth() == depth)) {
            if (ev == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        return text.toString();
    }

    /** SOAP 1.2 Code/Value and Reason/Text (SOAP 1.1 faultcode/faultstring also read). */
    private static SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
        String code = null;
        String reason = null;
        int depth = p.getDepth();
        int ev;
        while ((ev = p.next()) != XmlPullParser.END_DOCUMENT
                && !(ev == XmlPullParser.END_TAG && p.getDepth() == depth)) {
            if (ev != XmlPullParser.START_TAG) {
                continue;
            }
            String name = p.getName();
            if (code == null && ("Value".equals(name) || "faultcode".equals(name))) {
                code = p.nextText();
            } else if (reason == null && ("Text".equals(name) || "faultstring".equals(name))) {
                reason = p.nextText();
            }
        }
        return new SoapFault(code, reason);
    }
}
