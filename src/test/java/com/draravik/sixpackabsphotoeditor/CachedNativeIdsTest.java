/*
 * Checks that SplashScreenActivity, launched with no active network, sets nativeExit and
 * nativeMain from the bdcPref values an earlier launch stored.
 */
package com.draravik.sixpackabsphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.draravik.splash.screen.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native ad ids cached by an earlier launch are read back under the keys they were written with. */
@RunWith(RobolectricTestRunner.class)
public class CachedNativeIdsTest {

    @Test
    public void relaunchOfflineKeepsTheFetchedNativeIds() {
        Context context = RuntimeEnvironment.getApplication();
        // What an earlier launch's fetch wrote back.
        context.getSharedPreferences("bdcPref", 0).edit()
                .putString("nativeid_exit", "native-exit-id")
                .putString("nativeid_start", "native-start-id").commit();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the launch offline, so the asserts show what the
        // stored values alone give.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Both ids start at a value unlike the stored ones, so the asserts fail unless the
        // preferences were read back.
        SplashScreenActivity.nativeExit = "11";
        SplashScreenActivity.nativeMain = "11";

        // setup runs create, start and resume before the asserts.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        assertEquals("native-exit-id", SplashScreenActivity.nativeExit);
        assertEquals("native-start-id", SplashScreenActivity.nativeMain);
    }
}
