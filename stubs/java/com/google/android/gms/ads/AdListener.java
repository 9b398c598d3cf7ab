// Stand-in for the Google Mobile Ads SDK (not served here): ad event callbacks, all empty by default.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {
    /** The code for "no fill"; the stand-in never has an ad to give. */
    static final int ERROR_CODE_NO_FILL = 3;

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    /** Posts a no-fill failure on the main looper, the way the SDK answers a load later. */
    static void postNoFill(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                    listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill."));
                }
            }
        });
    }

    /** Gives the listener set when the answer arrives, not the one set at load time. */
    interface ListenerSource {
        AdListener listener();
    }
}
