/*
 * Lazily created shared instance that reports whether the active network is connected. getInstance
 * does not keep the context; isConnected uses the one it is given.
 */
package extras.moreapps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
    private static ConnectionDetector instance;

    public static ConnectionDetector getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionDetector();
        }
        return instance;
    }

    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, as in airplane mode, the info is null and the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
