package stickers.net;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

import i.a.e.g_2;
import i.a.e.h_2;
import i.a.e.j;
import i.a.f.a;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class SoapCategoryClient {
    static StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String[] fetchCategories(String category_name, String subcategory_name, int pageId) {
        StrictMode.setThreadPolicy(threadPolicy);
        String[] categories;
        final String NAMESPACE_name = "ns_pipcameraeffect";
        final String METHOD_NAME = "get_url_as_asked";
        h_2 request = new h_2(
                NAMESPACE_name,
                METHOD_NAME);

        j envelope = new j(110);

        g_2 param = new g_2();
        param.a("category");
        param.b((Object) category_name);
        request.a(param);

        param = new g_2();
        param.a("subcategory");
        param.b((Object) subcategory_name);
        request.a(param);

        envelope.a(request);
        envelope.n = true;

        a androidHttpTransport = new a("http://www.stickerservice.example/ws_pipcameraeffect.asmx?WSDL");
        try {
            androidHttpTransport.a(NAMESPACE_name + "/" + METHOD_NAME, envelope);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        try {
            h_2 results = (h_2) envelope.a();
            int numItems = results.a();
            categories = new String[numItems];
            for (int i = 0; i < results.a(); i++) {
                categories[i] = results.a(i).toString();
            }
        } catch (Exception e) {
            categories = new String[0];
        }
        return categories;
    }
}
