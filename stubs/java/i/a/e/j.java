// Stand-in for ksoap2's SoapSerializationEnvelope (not served here): writes the request object as
// a SOAP 1.1 envelope and reads the reply's body back into SOAP objects.
package i.a.e;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class j {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    final int version;
    /** .NET style: the method's parameters are written in the method's namespace. */
    public boolean n;
    Object bodyOut;
    Object bodyIn;
    String fault;

    /** version 110 is SOAP 1.1, the only one written here. */
    public j(int version) {
        this.version = version;
    }

    public void a(h_2 request) {
        bodyOut = request;
    }

    /** The first value of the reply's body element, as ksoap2's getResponse gives it. */
    public Object a() throws IOException {
        if (fault != null) throw new IOException("SOAP fault: " + fault);
        h_2 body = (h_2) bodyIn;
        return body.a() == 0 ? null : body.a(0);
    }

    public void write(XmlSerializer xs) throws IOException {
        h_2 request = (h_2) bodyOut;
        xs.startDocument("UTF-8", null);
        xs.setPrefix("v", ENV);
        xs.startTag(ENV, "Envelope");
        xs.startTag(ENV, "Body");
        xs.setPrefix(n ? "" : "n0", request.namespace);
        xs.startTag(request.namespace, request.name);
        String childNamespace = n ? request.namespace : "";
        for (g_2 p : request.properties) {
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
            h_2 f = (h_2) body;
            for (g_2 child : f.properties) {
                if ("faultstring".equals(child.name)) fault = String.valueOf(child.value);
            }
            if (fault == null) fault = "unknown";
        } else {
            bodyIn = body;
        }
    }

    /** Reads the element the parser is on: text alone gives a String, child elements an h_2. */
    static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        h_2 object = new h_2(p.getNamespace(), p.getName());
        StringBuilder text = null;
        int type;
        while ((type = p.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                g_2 child = new g_2();
                child.a(p.getName());
                child.b(read(p));
                object.a(child);
            } else if (type == XmlPullParser.TEXT) {
                if (text == null) text = new StringBuilder();
                text.append(p.getText());
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the reply");
            }
        }
        return object.a() == 0 && text != null ? text.toString() : object;
    }
}
