/*
 * Robolectric tests of the splash launch. The splash fetches <package>.txt from the
 * StubServerHarness folder and reads '#'-separated key$value entries into static ad-id fields and
 * the "bdcPref" preferences. After the splash ad fails, it opens MainActivity 3,000 ms later. A
 * second test removes the file and checks that cached preference values survive the failed fetch.
 */
package com.draravik.sixpackabsphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.draravik.splash.screen.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The launch fetches the ad ids from the (stand-in) config server and stores them. */
@RunWith(RobolectricTestRunner.class)
public class SplashConfigTest {

    @Test
    public void launchStoresServedIdsThenOpensHomeThreeSecondsAfterTheAdFails() throws Exception {
        File config = new File(StubServerHarness.folder(), "com.draravik.sixpackabsphotoeditor.txt");
        // The entries mix spaced and unspaced '#' separators and include an unknown key. The
        // asserts expect "ca-main-7" without the spaces and no failure from the unknown entry.
        Files.write(config.toPath(), ("banner_admob_main$ca-main-7 # fullscreen_admob_splashScreen$ca-splash-7"
                + "#nativeid_exit$ca-exit-7#pubid$pub-7#unknown_key$x\n").getBytes(StandardCharsets.UTF_8));
        // adFinished is static, so it is reset before each launch; the wait below depends on
        // seeing it turn true.
        SplashScreenActivity.adFinished = false;

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The fetch runs on OkHttp's thread; the splash ad's failure then sets adFinished.
        TestSupport.waitFor(() -> SplashScreenActivity.adFinished, 20_000);

        assertEquals("ca-main-7", SplashScreenActivity.bannerMain);
        assertEquals("ca-splash-7", SplashScreenActivity.fullscreenSplashScreen);
        assertEquals("pub-7", SplashScreenActivity.publisherId);
        SharedPreferences prefs = splash.getSharedPreferences("bdcPref", 0);
        assertEquals("ca-main-7", prefs.getString("banner_admob_main", null));
        assertEquals("ca-exit-7", prefs.getString("nativeid_exit", null));
        assertEquals("pub-7", prefs.getString("pubid", null));
        // Ids the file does not name are written back too, with their current values.
        assertEquals(SplashScreenActivity.bannerPhoto, prefs.getString("banner_admob_photo", null));

        // At 2,900 ms no screen has started yet. Another 100 ms reaches the 3,000 ms delay, and
        // MainActivity follows.
        TestSupport.advance(2_900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        TestSupport.advance(100);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configServerErrorKeepsCachedIdsAndStillOpensHome() throws Exception {
        // With the file gone, the fetch finds nothing to serve.
        new File(StubServerHarness.folder(), "com.draravik.sixpackabsphotoeditor.txt").delete();
        // commit() writes at once, so the cached id is present before the splash starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("bdcPref", 0).edit()
                .putString("banner_admob_main", "cached-main").commit();
        SplashScreenActivity.adFinished = false;

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TestSupport.waitFor(() -> SplashScreenActivity.adFinished, 20_000);

        assertEquals("cached-main", SplashScreenActivity.bannerMain);
        TestSupport.advance(3_000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
