/*
 * Robolectric tests that write PNG and text fixtures into the StubServerHarness folder and the
 * app's files directory, launch the sticker, crown and share screens, wait for their grids to
 * fill, then click cells and check the started intents and result extras. The helpers build the
 * fixtures and wait on the grids. pickFromHearts chains the category screen into SubCategory and
 * feeds SubCategory's result back by hand. Each test depends on the served folder and the files
 * directory holding exactly the files it wrote before the screen starts.
 */
package com.draravik.sixpackabsphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Online categories, sub category, crowns and the more-apps grid, all served by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineStickersTest {

    /**
     * Encodes an 8×8 bitmap of one solid colour as PNG bytes. The crown test compares downloaded
     * bytes with a fresh png(Color.YELLOW), so the same colour has to encode to the same bytes
     * within a run.
     */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Creates the parent folders first, because the stored paths nest a folder named after the
     * file (for example "Hearts/tulip.png/tulip.png"). The File is returned so tests can build
     * expected absolute paths from it.
     */
    static File write(File root, String path, byte[] data) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Waits until the adapter reports count items and the grid has laid out count child views;
     * getChildAt and performClick need the child views, not just the adapter items.
     */
    static GridView filledGrid(Activity screen, int id, int count) {
        GridView grid = screen.findViewById(id);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count
                && grid.getChildCount() == count, 15_000);
        return grid;
    }

    /**
     * setup() drives the activity through its start-up lifecycle, so the screen begins its loading
     * before any waits run.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Serves categories Hearts and Stars, Hearts holding rose and tulip; tulip is also stored on the device. */
    static File serveCategories() throws Exception {
        File served = StubServerHarness.folder();
        for (String name : new String[]{"Hearts", "Stars"}) {
            write(served, "FlowerCrownSticker/category/" + name + "/" + name + ".jpg", png(Color.RED));
        }
        write(served, "FlowerCrownSticker/Hearts/rose.png", png(Color.GREEN));
        write(served, "FlowerCrownSticker/Hearts/tulip.png", png(Color.BLUE));
        return served;
    }

    static OnlineCategory openCategories() {
        return start(OnlineCategory.class, new Intent(RuntimeEnvironment.getApplication(), OnlineCategory.class));
    }

    @Test
    public void onlineCategoryListsServedCategoriesWithThumbnailsAndOpensOne() throws Exception {
        serveCategories();
        OnlineCategory screen = openCategories();
        GridView grid = filledGrid(screen, R.id.PipGrid, 2);
        assertEquals("Hearts", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_category)).getText().toString());
        assertEquals("Stars", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_category)).getText().toString());
        ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.iv_category);
        // The thumbnail fills in after the text, so the test waits for a drawable before taking
        // the screenshot.
        TestSupport.waitFor(() -> thumbnail.getDrawable() != null, 15_000);
        TestSupport.screenshot(screen, "online_category");

        // Tapping a category starts SubCategory for a result, with the category's name in the
        // "nam" extra.
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SubCategory.class.getName(), next.getComponent().getClassName());
        assertEquals("Stars", next.getStringExtra("nam"));
    }

    /** Opens Hearts from the category screen, taps sticker cell i and returns the "nam" the category screen passes on. */
    static String pickFromHearts(int cell, boolean download) {
        OnlineCategory categories = openCategories();
        GridView grid = filledGrid(categories, R.id.PipGrid, 2);
        // Cell 0 is Hearts. Robolectric only records started activities, so the recorded intent is
        // used to build SubCategory by hand.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult next = shadowOf(categories).getNextStartedActivityForResult();
        SubCategory sub = start(SubCategory.class, next.intent);

        GridView stickers = filledGrid(sub, R.id.PipGrid, 2);
        stickers.getChildAt(cell).performClick();
        // A stored sticker finishes the screen inside the click. A download finishes it later. So
        // right after the click, isFinishing is the opposite of download.
        assertEquals(!download, sub.isFinishing());
        TestSupport.waitFor(sub::isFinishing, 15_000);
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());

        // Delivers SubCategory's result to the category screen as its activity result; that screen
        // then finishes and hands "nam" on in its own result.
        shadowOf(categories).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        assertTrue(categories.isFinishing());
        return shadowOf(categories).getResultIntent().getStringExtra("nam");
    }

    @Test
    public void subCategoryDownloadsRemoteStickerAndReturnsIt() throws Exception {
        File served = serveCategories();
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Only tulip is stored, so the Hearts grid must list two cells: tulip and rose.
        write(files, "Hearts/tulip.png/tulip.png", png(Color.BLUE));

        // Stored tulip first, then the served rose (the served tulip is skipped as already stored).
        String nam = pickFromHearts(1, true);
        File rose = new File(files, "Hearts/rose.png/rose.png");
        assertEquals("file://" + rose.getAbsolutePath(), nam);
        // The saved rose must hold the served bytes unchanged.
        assertArrayEquals(Files.readAllBytes(new File(served, "FlowerCrownSticker/Hearts/rose.png").toPath()),
                Files.readAllBytes(rose.toPath()));
    }

    @Test
    public void storedStickerReturnsWithoutDownload() throws Exception {
        serveCategories();
        File tulip = write(RuntimeEnvironment.getApplication().getFilesDir(), "Hearts/tulip.png/tulip.png",
                png(Color.BLUE));
        assertEquals("file://" + tulip.getAbsolutePath(), pickFromHearts(0, false));
    }

    /** Serves crowns gold and rose; rose is also stored in files/cakeandroid. */
    static OnlineCrown openCrowns(File files) throws Exception {
        String main = RuntimeEnvironment.getApplication().getString(R.string.main_category);
        write(StubServerHarness.folder(), main + "/" + main + "/gold.png", png(Color.YELLOW));
        write(StubServerHarness.folder(), main + "/" + main + "/rose.png", png(Color.MAGENTA));
        write(files, "cakeandroid/rose.png/rose.png", png(Color.MAGENTA));
        return start(OnlineCrown.class, new Intent(RuntimeEnvironment.getApplication(), OnlineCrown.class));
    }

    @Test
    public void onlineCrownDownloadsRemoteCrownAndReturnsIt() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        OnlineCrown screen = openCrowns(files);
        GridView grid = filledGrid(screen, R.id.CrownGrid, 2);
        TestSupport.screenshot(screen, "online_crown");
        // Cell 1 is gold, which is not stored, so the screen stays open until the download ends.
        grid.getChildAt(1).performClick();
        assertFalse(screen.isFinishing());
        TestSupport.waitFor(screen::isFinishing, 15_000);

        Intent result = shadowOf(screen).getResultIntent();
        // The result splits the location into a folder (dirPath) and a file name (imagName);
        // joined, they give files/cakeandroid/gold.png/gold.png.
        File gold = new File(result.getStringExtra("dirPath"), result.getStringExtra("imagName"));
        assertEquals(new File(files, "cakeandroid/gold.png/gold.png").getAbsolutePath(), gold.getAbsolutePath());
        assertArrayEquals(png(Color.YELLOW), Files.readAllBytes(gold.toPath()));
    }

    @Test
    public void storedCrownReturnsWithoutDownload() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        OnlineCrown screen = openCrowns(files);
        // Cell 0 is the stored rose, so the click finishes the screen at once.
        filledGrid(screen, R.id.CrownGrid, 2).getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // dirPath is the folder named after the file, not files/cakeandroid itself.
        assertEquals(new File(files, "cakeandroid/rose.png").getAbsolutePath(), result.getStringExtra("dirPath"));
        assertEquals("rose.png", result.getStringExtra("imagName"));
    }

    @Test
    public void moreAppsGridListsAppsNotInstalledAndReportsTheClick() throws Exception {
        File served = StubServerHarness.folder();
        String own = RuntimeEnvironment.getApplication().getString(R.string.packagename2);
        // The more-apps list is moreapps/<own package>.txt, one "package title" per line. Icons
        // are served at icons/<package>.png.
        write(served, "moreapps/" + own + ".txt",
                "com.example.installed Installed App\ncom.example.fresh Fresh App\n".getBytes(StandardCharsets.UTF_8));
        write(served, "icons/com.example.fresh.png", png(Color.CYAN));
        // Registering com.example.installed as installed leaves only Fresh App, so the grid should
        // hold one cell.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // ShareImageActivity is given a real saved image through the "ImagePath" extra.
        File image = write(RuntimeEnvironment.getApplication().getFilesDir(), "saved.png", png(Color.GRAY));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class)
                .putExtra("ImagePath", image.getAbsolutePath());
        ShareImageActivity screen = start(ShareImageActivity.class, intent);
        GridView grid = filledGrid(screen, R.id.gridViewapps, 1);
        assertEquals("Fresh App", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        TestSupport.screenshot(screen, "share_more_apps");

        grid.getChildAt(0).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.example.fresh", store.getDataString());
        // The click is reported to the server apart from the store intent, so the test polls the
        // recorded clicks. A checked exception from clicks() is rethrown as an AssertionError so
        // the lambda can throw it and the test fails.
        TestSupport.waitFor(() -> {
            try {
                return StubServerHarness.clicks().contains("app=com.example.fresh&from=" + own + "&kind=icon");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 15_000);
    }
}
