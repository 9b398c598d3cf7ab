package com.draravik.sixpackabsphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.draravik.splash.screen.SplashScreenActivity;

import extras.moreapps.PromoApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Values that were set under one name and read under another (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class MendedNamesTest {

    @Test
    public void relaunchOfflineKeepsTheFetchedNativeIds() {
        Context context = RuntimeEnvironment.getApplication();
        // What an earlier launch's fetch wrote back.
        context.getSharedPreferences("bdcPref", 0).edit()
                .putString("nativeid_exit", "native-exit-id")
                .putString("nativeid_start", "native-start-id").commit();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenActivity.nativeExit = "11";
        SplashScreenActivity.nativeMain = "11";

        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        assertEquals("native-exit-id", SplashScreenActivity.nativeExit);
        assertEquals("native-start-id", SplashScreenActivity.nativeMain);
    }

    @Test
    public void moreAppsTitlesStayBesideTheirPackagesWhenOneIsInstalled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File list = new File(StubServerHarness.folder(), "moreapps/" + context.getString(R.string.packagename2) + ".txt");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), "com.example.first First Game\ncom.example.second Second Game\n"
                .getBytes(StandardCharsets.UTF_8));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.first";
        shadowOf(context.getPackageManager()).installPackage(installed);
        // A later visit: the lists were loaded before, the task refreshes them.
        PromoApps.loaded = true;
        PromoApps.packages = new ArrayList<>();
        PromoApps.titles = new ArrayList<>();

        final ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class).setup().get();
        final View promo = share.findViewById(R.id.add_scroll);
        TestSupport.waitFor(() -> promo.getVisibility() == View.VISIBLE, 20000);

        GridView grid = share.findViewById(R.id.gridViewapps);
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Second Game", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("Second Game"), PromoApps.titles);
    }

    @Test
    public void downloadedCrownIsHandedBackThroughOnlineCrown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String category = context.getString(R.string.main_category);
        File crown = new File(StubServerHarness.folder(), category + "/" + category + "/gold.png");
        crown.getParentFile().mkdirs();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        Files.write(crown.toPath(), png);

        ActivityController<OnlineCrown> controller = Robolectric.buildActivity(OnlineCrown.class).setup();
        final OnlineCrown screen = controller.get();
        final GridView grid = screen.findViewById(R.id.CrownGrid);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() > 0, 20000);

        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        TestSupport.waitFor(screen::isFinishing, 20000);

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        File stored = new File(result.getStringExtra("dirPath"), result.getStringExtra("imagName"));
        assertEquals("gold.png", stored.getName());
        assertTrue(stored.getPath().startsWith(screen.getFilesDir() + "/cakeandroid/"));
        assertArrayEquals(png, Files.readAllBytes(stored.toPath()));
    }
}
