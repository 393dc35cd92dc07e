// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: POSTs the SOAP 1.2 envelope to
// the URL as given (a "?WSDL" query stays) with HttpURLConnection and parses the reply into it.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.write().getBytes("UTF-8");
        String contentType = "application/soap+xml; charset=utf-8";
        if (soapAction != null) {
            contentType += ";action=\"" + soapAction + "\"";
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                // A SOAP 1.2 fault usually comes with status 500: report the fault itself when the body holds one.
                InputStream error = connection.getErrorStream();
                if (error != null) {
                    try {
                        envelope.parse(error);
                    } catch (XmlPullParserException notSoap) {
                        envelope.bodyIn = null;
                    } finally {
                        error.close();
                    }
                    if (envelope.bodyIn instanceof SoapFault) {
                        throw (SoapFault) envelope.bodyIn;
                    }
                }
                envelope.bodyIn = null;
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            try {
                envelope.parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
