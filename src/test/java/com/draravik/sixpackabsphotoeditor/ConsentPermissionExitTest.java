/*
 * Drives SplashScreenActivity and the Exit screen under Robolectric against a config file placed
 * in StubServerHarness's folder. Each test clears adFinished, launches the splash, waits for that
 * flag with TestSupport.waitFor and moves the clock with TestSupport.advance so posted work runs
 * before asserting. The consent test calls a.setFormNeeded(true), and the After method calls it
 * with false, so every other test launches with false.
 */
package com.draravik.sixpackabsphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.draravik.splash.screen.SplashScreenActivity;

import e.c.a.a;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The consent step of the launch, the permission results and the Exit screen. */
@RunWith(RobolectricTestRunner.class)
public class ConsentPermissionExitTest {

    /**
     * Passed to onRequestPermissionsResult in this order; the second is the one given a rationale
     * in the denial test.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    @Before
    public void serveConfig() throws Exception {
        File config = new File(StubServerHarness.folder(), "com.draravik.sixpackabsphotoeditor.txt");
        // Written before each test, so every launch reads the same config.
        Files.write(config.toPath(), "pubid$pub-consent".getBytes(StandardCharsets.UTF_8));
        // adFinished is static and set by earlier launches, so it is cleared before any wait
        // relies on it.
        SplashScreenActivity.adFinished = false;
        a.f_2.g = null;
    }

    @After
    public void formOff() {
        a.setFormNeeded(false);
    }

    /** Launches the splash and waits until its flow has reached the (failing) splash ad. */
    private static SplashScreenActivity launchSettled() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Waits up to 20 s, so later asserts start once the splash flow has gone through its ad
        // step.
        TestSupport.waitFor(() -> SplashScreenActivity.adFinished, 20_000);
        return splash;
    }

    @Test
    public void consentFormHoldsTheSplashUntilChosenThenIsNotAskedAgain() {
        a.setFormNeeded(true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TestSupport.waitFor(() -> a.f_2.g != null && a.f_2.g.isShowing(), 20_000);

        // Nothing moves on while the form waits, not even the 9 s fallback (it is not armed yet).
        TestSupport.advance(10_000);
        assertFalse(SplashScreenActivity.adFinished);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Accepting hides the form and stores isDone in consentpreff, after which the flow goes on
        // to MainActivity.
        a.f_2.g.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.advance(0);
        assertFalse(a.f_2.g.isShowing());
        assertTrue(splash.getSharedPreferences("consentpreff", 0).getBoolean("isDone", false));
        TestSupport.waitFor(() -> SplashScreenActivity.adFinished, 20_000);
        // 3 s of clock pass after the ad before MainActivity is expected.
        TestSupport.advance(3_000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The saved consent keeps the form away on the next launch.
        a.f_2.g = null;
        // Cleared again for a second launch in the same test; with isDone stored, the field stays
        // null.
        SplashScreenActivity.adFinished = false;
        launchSettled();
        assertNull(a.f_2.g);
    }

    @Test
    public void grantedPermissionsRestartTheSplash() {
        SplashScreenActivity splash = launchSettled();
        SplashScreenActivity.adFinished = false;

        // Both results 0 (granted) run the flow again, so the wait sees adFinished set anew.
        splash.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, 0});
        TestSupport.waitFor(() -> SplashScreenActivity.adFinished, 20_000);
    }

    @Test
    public void deniedWithRationaleAsksAgainOnGrantAndFinishesOnExit() {
        SplashScreenActivity splash = launchSettled();
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);

        // One grant and one denial (-1) with a rationale showing bring up a dialog; its positive
        // button requests again with code 100 and leaves the splash open.
        splash.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, -1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.advance(0);
        assertFalse(dialog.isShowing());
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertFalse(splash.isFinishing());

        // Both denied this time; the negative button of the new dialog finishes the splash.
        splash.onRequestPermissionsResult(100, PERMISSIONS, new int[]{-1, -1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.advance(0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedWithoutRationaleOnlyToasts() {
        SplashScreenActivity splash = launchSettled();

        // An interrupted request (no results) counts as denied.
        splash.onRequestPermissionsResult(100, PERMISSIONS, new int[0]);
        assertEquals("Unable to get Permission", ShadowToast.getTextOfLatestToast());
        // The rationale flag is not set here, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void exitShowsOkWithoutAnAdAndOkClosesTheApp() {
        MainActivity.nativeAd = null;
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Exit is built from the intent MainActivity started on back press.
        Exit exit = Robolectric.buildActivity(Exit.class, next).setup().get();
        TestSupport.advance(0);

        // The native ad never fills, so its frame stays hidden and only OK shows.
        assertEquals(View.GONE, exit.findViewById(R.id.flNativeAds).getVisibility());
        View ok = exit.findViewById(R.id.ivok);
        assertTrue(ok.isShown());
        ok.performClick();
        assertTrue(exit.isFinishing());
    }
}
