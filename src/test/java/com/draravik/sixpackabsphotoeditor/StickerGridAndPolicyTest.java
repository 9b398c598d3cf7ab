package com.draravik.sixpackabsphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.draravik.stickers.StickerGridActivity;
import com.draravik.stickers.StickerGridActivity_NEw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The sticker grids from the assets and the privacy policy page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetFolders.class)
public class StickerGridAndPolicyTest {

    /** The asset paths the grid should list: the first folder under root, in listing order. */
    static String[] assetStickers(String root) throws Exception {
        // Only entry [0] of the root listing is used, in the order the asset listing gives; an
        // empty root throws ArrayIndexOutOfBoundsException.
        String folder = RuntimeEnvironment.getApplication().getAssets().list(root)[0];
        String[] names = RuntimeEnvironment.getApplication().getAssets().list(root + "/" + folder);
        for (int i = 0; i < names.length; i++) {
            names[i] = "assets://" + root + "/" + folder + "/" + names[i];
        }
        return names;
    }

    /** Checks the grid lists the given stickers, then taps the last cell; returns the "nam" sent back. */
    static String tapLast(Activity activity, String[] expected, String screen) throws Exception {
        GridView grid = activity.findViewById(R.id.gridView1);
        // The adapter count can be checked at once, but the cells exist only after layout, which
        // the next line waits for.
        assertEquals(expected.length, grid.getAdapter().getCount());
        // waitFor idles the main looper until every sticker has its own child view, or fails after
        // 5 s.
        TestSupport.waitFor(() -> grid.getChildCount() == expected.length, 5_000);
        TestSupport.screenshot(activity, screen);
        int last = expected.length - 1;
        // getChildAt(last) matches position last only because the line above ensured every cell,
        // from position 0, is a laid-out child.
        grid.performItemClick(grid.getChildAt(last), last, last);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("nam");
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup() runs create, start and resume, so the views can be found right after start
        // returns.
        return Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void stickerGridListsAssetStickersAndReturnsTheTappedOne() throws Exception {
        String[] expected = assetStickers("stickers");
        String nam = tapLast(start(StickerGridActivity.class), expected, "sticker_grid");
        assertEquals(expected[expected.length - 1], nam);
    }

    @Test
    public void crownButtonOpensSecondGridAndItsPickIsPassedOn() throws Exception {
        StickerGridActivity grid = start(StickerGridActivity.class);
        grid.findViewById(R.id.download_crown).performClick();
        // Pops the intent that the crown tap started for a result, so a second call would not see
        // it again.
        ShadowActivity.IntentForResult next = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(StickerGridActivity_NEw.class.getName(), next.intent.getComponent().getClassName());

        // Building the second screen from that same intent carries over whatever extras the first
        // screen set.
        StickerGridActivity_NEw second = Robolectric.buildActivity(StickerGridActivity_NEw.class, next.intent)
                .setup().get();
        String[] expected = assetStickers("sticks");
        String nam = tapLast(second, expected, "sticker_grid_2");
        assertEquals(expected[expected.length - 1], nam);

        // Hands the second screen's result intent to the first screen's activity-result path,
        // which must finish it and pass the same "nam" on.
        shadowOf(grid).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertTrue(grid.isFinishing());
        assertEquals(nam, shadowOf(grid).getResultIntent().getStringExtra("nam"));
    }

    @Test
    public void privacyPolicyLoadsItsPageAndHidesTheProgressBarWhenDone() throws Exception {
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class);
        WebView webView = policy.findViewById(R.id.wv_privacy_policy);
        ProgressBar progress = policy.findViewById(R.id.progress_bar);
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://"));
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Robolectric's WebView records the URL but fetches nothing, so the test calls
        // onPageFinished on the client the activity installed.
        shadow.getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, progress.getVisibility());
        TestSupport.screenshot(policy, "privacy_policy");

        // The back frame must finish the screen without any further step.
        policy.findViewById(R.id.frame_back).performClick();
        assertTrue(policy.isFinishing());
    }
}
