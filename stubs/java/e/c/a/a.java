// Stand-in for the ad consent library (not served here), under the names its callers use:
// a.a(Context) gives the ad request, a.d(Context) says whether the consent form is needed,
// a.f_2 builds the form and form.a(a.g_2) shows it as a plain two-button dialog.
package e.c.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;

public class a {
    /** No consent service answers here, so the form is needed only when a test says so. */
    private static boolean formNeeded = false;

    private final f_2 builder;

    private a(f_2 builder) {
        this.builder = builder;
    }

    public static AdRequest a(Context context) {
        return new AdRequest.Builder().build();
    }

    public static boolean d(Context context) {
        return formNeeded;
    }

    public static void setFormNeeded(boolean needed) {
        formNeeded = needed;
    }

    /** Shows the form; the user's choice (Yes = true) goes to the listener. */
    public void a(final g_2 listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.activity);
        dialog.setTitle("Ad consent");
        dialog.setMessage("May ads be personalised for you? Privacy policy: " + builder.privacyUrl);
        dialog.setCancelable(false);
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                listener.a(true);
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                listener.a(false);
            }
        });
        f_2.g = dialog.show();
    }

    public interface g_2 {
        void a(boolean personalised);
    }

    public static class f_2 {
        /** The dialog on screen, so the caller can dismiss it. */
        public static AlertDialog g;

        private final Activity activity;
        private String tag;
        private String privacyUrl;
        private String publisherId;

        public f_2(Activity activity) {
            this.activity = activity;
        }

        public void a(String tag) {
            this.tag = tag;
        }

        public void b(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public void c(String publisherId) {
            this.publisherId = publisherId;
        }

        public a a() {
            return new a(this);
        }
    }
}
