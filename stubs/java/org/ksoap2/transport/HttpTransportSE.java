// Stand-in for ksoap2's HttpTransportSE (not served here): POSTs the envelope's request as SOAP 1.1
// XML over HTTP and parses the reply into the envelope.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * In this stub, the envelope goes out as one fixed-length POST; a 200 body or a 500 error body is
 * parsed into the envelope, and any other status becomes a plain IOException.
 */
public class HttpTransportSE {
    final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer xs = factory.newSerializer();
        xs.setOutput(request, "UTF-8");
        envelope.write(xs);
        byte[] body = request.toByteArray();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        // A SOAP fault comes with status 500 and is parsed like any reply; other errors are not SOAP.
        int status = connection.getResponseCode();
        if (status != 200 && status != 500) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " from " + url);
        }
        try (InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, null);
            envelope.parse(parser);
        } finally {
            connection.disconnect();
        }
    }
}
