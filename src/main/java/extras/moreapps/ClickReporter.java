/*
 * One-shot background task that sends a GET request with three URL-encoded query parameters. It
 * yields true only for HTTP 200 and false for any other code or I/O failure.
 */
package extras.moreapps;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports a tap on a listed app (which package, from which app, on what) to the more-apps server.
 */
public class ClickReporter extends AsyncTask<Void, Void, Boolean> {
    String packageName, ownPackage, kind;

    public ClickReporter(String packageName, String ownPackage, String kind) {
        this.packageName = packageName;
        this.ownPackage = ownPackage;
        this.kind = kind;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // Encoding keeps spaces or '&' inside a value from breaking the query; "a b" is sent
            // as "a+b".
            URL url = new URL(AppListFetcher.SERVER + "click?app=" + URLEncoder.encode(packageName, "UTF-8")
                    + "&from=" + URLEncoder.encode(ownPackage, "UTF-8")
                    + "&kind=" + URLEncoder.encode(kind, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request; the response body is not read.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }
}
