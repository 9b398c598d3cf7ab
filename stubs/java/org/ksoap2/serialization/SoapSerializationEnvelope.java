// Stand-in for ksoap2's SoapSerializationEnvelope (not served here): writes the request object as
// a SOAP 1.1 envelope and reads the reply's body back into SOAP objects.
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    final int version;
    /** .NET style: the method's parameters are written in the method's namespace. */
    public boolean dotNet;
    Object bodyOut;
    Object bodyIn;
    String fault;

    /** version 110 is SOAP 1.1, the only one written here. */
    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /** The first value of the reply's body element, as ksoap2's getResponse gives it. */
    public Object getResponse() throws IOException {
        if (fault != null) throw new IOException("SOAP fault: " + fault);
        SoapObject body = (SoapObject) bodyIn;
        return body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    public void write(XmlSerializer xs) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        xs.startDocument("UTF-8", null);
        xs.setPrefix("v", ENV);
        xs.startTag(ENV, "Envelope");
        xs.startTag(ENV, "Body");
        xs.setPrefix(dotNet ? "" : "n0", request.namespace);
        xs.startTag(request.namespace, request.name);
        String childNamespace = dotNet ? request.namespace : "";
        for (PropertyInfo p : request.properties) {
            xs.startTag(childNamespace, p.name);
            if (p.value != null) xs.text(p.value.toString());
            xs.endTag(childNamespace, p.name);
        }
        xs.endTag(request.namespace, request.name);
        xs.endTag(ENV, "Body");
        xs.endTag(ENV, "Envelope");
        xs.endDocument();
    }

    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        p.nextTag();
        if ("Header".equals(p.getName())) {
            read(p);
            p.nextTag();
        }
        p.require(XmlPullParser.START_TAG, ENV, "Body");
        p.nextTag();
        boolean isFault = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName());
        Object body = read(p);
        if (isFault) {
            SoapObject f = (SoapObject) body;
            for (PropertyInfo child : f.properties) {
                if ("faultstring".equals(child.name)) fault = String.valueOf(child.value);
            }
            if (fault == null) fault = "unknown";
        } else {
            bodyIn = body;
        }
    }

    /** Reads the element the parser is on: text alone gives a String, child elements a SoapObject. */
    static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(p.getNamespace(), p.getName());
        StringBuilder text = null;
        int type;
        while ((type = p.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                PropertyInfo child = new PropertyInfo();
                child.setName(p.getName());
                child.setValue(read(p));
                object.addProperty(child);
            } else if (type == XmlPullParser.TEXT) {
                if (text == null) text = new StringBuilder();
                text.append(p.getText());
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the reply");
            }
        }
        return object.getPropertyCount() == 0 && text != null ? text.toString() : object;
    }
}
