/*
 * Makes a blocking SOAP call to an ASMX web service and turns the child properties of the response
 * into strings. Each call builds a request with two named parameters, category and subcategory,
 * and sends it over HTTP. It then reads the response object. Transport and parse errors are only
 * printed, so after a failed call the response read fails too and an empty array comes back.
 * Callers therefore always get an array, never null.
 */
package stickers.net;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class SoapCategoryClient {
    /**
     * Shared by all instances; each call applies it to the calling thread, which permits network
     * access even on the main thread.
     */
    static StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String[] fetchCategories(String category_name, String subcategory_name, int pageId) {
        StrictMode.setThreadPolicy(threadPolicy);
        String[] categories;
        final String NAMESPACE_name = "ns_pipcameraeffect";
        final String METHOD_NAME = "get_url_as_asked";
        SoapObject request = new SoapObject(
                NAMESPACE_name,
                METHOD_NAME);

        // 110 is ksoap2's VER11 constant, selecting a SOAP 1.1 envelope.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);

        PropertyInfo param = new PropertyInfo();
        param.setName("category");
        param.setValue(category_name);
        request.addProperty(param);

        param = new PropertyInfo();
        param.setName("subcategory");
        param.setValue(subcategory_name);
        request.addProperty(param);

        envelope.setOutputSoapObject(request);
        // Makes ksoap2 format the request the way .NET ASMX services expect.
        envelope.dotNet = true;

        HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.stickerservice.example/ws_pipcameraeffect.asmx?WSDL");
        try {
            // The SOAPAction header is the namespace and the method name joined by "/".
            androidHttpTransport.call(NAMESPACE_name + "/" + METHOD_NAME, envelope);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        try {
            // A null response, or one that is not a SoapObject, throws here; the catch turns that
            // into a zero-length array.
            SoapObject results = (SoapObject) envelope.getResponse();
            int numItems = results.getPropertyCount();
            categories = new String[numItems];
            for (int i = 0; i < results.getPropertyCount(); i++) {
                // Each property is converted with toString, so any nested structure arrives
                // flattened to text.
                categories[i] = results.getProperty(i).toString();
            }
        } catch (Exception e) {
            categories = new String[0];
        }
        return categories;
    }
}
