/*
 * Exercises each editing screen under Robolectric: a test puts a bitmap it made into
 * ImageHolder.sourceBitmap, builds the activity, advances the clock so its posted setup runs,
 * drives it with clicks, touches and seek bars, and reads what the tool wrote to
 * ImageHolder.resultBitmap. The Before method clears resultBitmap and CropResult.hasCrop because
 * both are static and would carry one test's result into the next.
 */
package com.draravik.sixpackabsphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.splash.BrushView;

import common.crop.CropResult;
import helper.image.ImageHolder;
import stickers.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Each tool screen works on a bitmap the test makes and hands back its result. */
@RunWith(RobolectricTestRunner.class)
public class EditingToolsTest {

    @Before
    public void reset() {
        ImageHolder.resultBitmap = null;
        CropResult.hasCrop = false;
    }

    /**
     * Fills a new ARGB_8888 bitmap with one colour, so any pixel read back shows whether a tool
     * changed it.
     */
    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static void touch(View v, int action, float x, float y) {
        // Down and event time are both now; the event is recycled after dispatch because obtain
        // takes it from a pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Coordinates come as x, y pairs: the first is the down, each further pair a move, and the
     * last pair is repeated as the up, so drag(v, 1, 2, 3, 4) sends down at (1, 2), then move and
     * up at (3, 4). A single pair gives a tap.
     */
    static void drag(View v, float... xy) {
        touch(v, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(v, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(v, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        TestSupport.advance(0);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.advance(0);
    }

    static void assertColor(int expected, int actual) {
        // Each channel difference is divided by 4 in integer division, so the sum is 0 only when
        // every channel is within 3: 200 against 203 passes, 200 against 204 fails.
        assertEquals(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), 0,
                Math.abs(Color.red(expected) - Color.red(actual)) / 4
                        + Math.abs(Color.green(expected) - Color.green(actual)) / 4
                        + Math.abs(Color.blue(expected) - Color.blue(actual)) / 4
                        + Math.abs(Color.alpha(expected) - Color.alpha(actual)) / 4);
    }

    @Test
    public void adjustBrightnessFromSeekBar() {
        ImageHolder.sourceBitmap = solid(60, 40, Color.rgb(100, 100, 100));
        AdjustActivity a = Robolectric.buildActivity(AdjustActivity.class).setup().get();
        TestSupport.advance(1600);
        click(a, R.id.brightness);
        View bar = a.findViewById(R.id.bright_seek_bar);
        // A tap at the right end of the bar, at mid-height, moves it to its maximum, which the
        // last assert expects to turn grey 100 into 200.
        drag(bar, bar.getWidth(), bar.getHeight() / 2f);
        // Next is pressed only once a new adjusted bitmap exists and the progress dialog has
        // closed.
        TestSupport.waitFor(() -> ImageHolder.adjustedBitmap != ImageHolder.sourceBitmap
                && !ShadowDialog.getLatestDialog().isShowing(), 10000);
        click(a, R.id.btnNext);
        assertTrue(a.isFinishing());
        Bitmap r = ImageHolder.resultBitmap;
        assertColor(Color.rgb(200, 200, 200), r.getPixel(r.getWidth() / 2, r.getHeight() / 2));
    }

    static SplashActivity startSplash() {
        return startSplash(solid(100, 100, Color.RED));
    }

    static SplashActivity startSplash(Bitmap source) {
        ImageHolder.sourceBitmap = source;
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.advance(600);
        // brushView having a parent marks the canvas as ready to paint.
        TestSupport.waitFor(() -> a.brushView.getParent() != null, 10000);
        TestSupport.advance(0);
        return a;
    }

    /** A horizontal stroke through the middle of the canvas, given through the zooming layout. */
    static void strokeAcross(SplashActivity a) {
        strokeAcross(a, 0.5f);
    }

    /** The same at the given fraction of the canvas height. */
    static void strokeAcross(SplashActivity a, float at) {
        View zoom = a.findViewById(R.id.zoomble);
        // y is the canvas frame's top plus that fraction of its height, so 0.5 is the middle row;
        // x runs from 5 px inside each side.
        float y = a.canvasFrame.getTop() + a.canvasFrame.getHeight() * at;
        drag(zoom, a.canvasFrame.getLeft() + 5, y, a.canvasFrame.getRight() - 5, y);
    }

    @Test
    public void colourSplashStrokeRevealsColour() {
        SplashActivity a = startSplash();
        strokeAcross(a);
        click(a, R.id.okbtn);
        Bitmap r = ImageHolder.resultBitmap;
        assertColor(Color.RED, r.getPixel(r.getWidth() / 2, r.getHeight() / 2));
        // Under the stroke red stays; the untouched corner at (3, 3) reads as grey 76.
        assertColor(Color.rgb(76, 76, 76), r.getPixel(3, 3));
    }

    /** The swatch row is taller than the tool row: opening it must not squeeze the canvas. */
    @Test
    public void colourSwatchOnTallImageTintsStrokesOnly() {
        Bitmap src = solid(90, 120, Color.WHITE);
        int[] green = new int[90 * 60];
        java.util.Arrays.fill(green, Color.GREEN);
        // Top half white, bottom half green: the 90 x 60 green array is written from row 60.
        src.setPixels(green, 0, 90, 0, 60, 90, 60);
        SplashActivity a = startSplash(src);
        click(a, R.id.colorEffect);
        TestSupport.waitFor(() -> a.colorLayouts.size() == 10 && !a.colorLoadingDialog.isShowing(), 10000);
        int swatch = Color.rgb(0x21, 0x96, 0xF3);
        a.colorLayouts.get(4).getChildAt(0).performClick();
        TestSupport.advance(0);
        // One stroke a quarter down in the white half, one three quarters down in the green half.
        strokeAcross(a, 0.25f);
        strokeAcross(a, 0.75f);
        click(a, R.id.don);
        click(a, R.id.okbtn);
        Bitmap r = ImageHolder.resultBitmap;
        int w = r.getWidth(), h = r.getHeight();
        // The result is as tall as the canvas frame after the swatch row opened.
        assertEquals(a.canvasFrame.getHeight(), h);
        assertColor(Color.WHITE, r.getPixel(3, 3));
        // Unstroked green turns grey 149. The stroked values match a per-channel multiply by the
        // swatch: white times 2196F3 gives the swatch itself, green (0, 255, 0) gives (0, 0x96,
        // 0).
        assertColor(Color.rgb(149, 149, 149), r.getPixel(3, h - 3));
        assertColor(swatch, r.getPixel(w / 2, h / 4));
        assertColor(Color.rgb(0, 0x96, 0), r.getPixel(w / 2, h * 3 / 4));
    }

    @Test
    public void brushUndoRedoAndZoomMode() {
        SplashActivity a = startSplash();
        strokeAcross(a);
        // The centre of the frame, which the middle stroke crossed.
        int w = a.canvasFrame.getWidth() / 2, h = a.canvasFrame.getHeight() / 2;
        click(a, R.id.undo);
        assertColor(Color.rgb(76, 76, 76), a.captureCanvas().getPixel(w, h));
        click(a, R.id.redo);
        assertColor(Color.RED, a.captureCanvas().getPixel(w, h));
        // After undo, a new stroke drops what could be redone.
        click(a, R.id.undo);
        BrushView brush = a.brushView;
        drag(brush, 3, 3, 4, 4);
        click(a, R.id.redo);
        assertColor(Color.rgb(76, 76, 76), a.captureCanvas().getPixel(w, h));
        // While zooming, a stroke pans the canvas instead of painting it.
        click(a, R.id.zoom);
        strokeAcross(a);
        assertColor(Color.rgb(76, 76, 76), a.captureCanvas().getPixel(w, h));
        // The pan shows as a translation of the canvas frame, while its pixels stay grey.
        assertTrue(a.canvasFrame.getTranslationX() != 0);
    }

    @Test
    public void brushSizeStaysWhenTheSliderOpensAgain() {
        SplashActivity a = startSplash();
        click(a, R.id.size);
        ((SeekBar) a.findViewById(R.id.slider_view_seek_bar)).setProgress(30);
        // Progress 30 reads back as brush size 40, and opening the slider again leaves that size
        // alone.
        assertEquals(40, ImageHolder.brushSize);
        click(a, R.id.size);
        assertEquals(40, ImageHolder.brushSize);
    }

    static FreeCrop startFreeCrop() {
        ImageHolder.sourceBitmap = solid(200, 100, Color.GREEN);
        FreeCrop a = Robolectric.buildActivity(FreeCrop.class).setup().get();
        TestSupport.advance(600);
        // A right triangle with its right angle at (10, 10) and legs of 50 px.
        drag(a.cropView, 10, 10, 60, 10, 10, 60);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_container).getVisibility());
        return a;
    }

    @Test
    public void freeCropReturnsCutOut() {
        FreeCrop a = startFreeCrop();
        click(a, R.id.button1);
        assertEquals(View.GONE, a.findViewById(R.id.btn_container).getVisibility());
        click(a, R.id.btnNext);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap r = ImageHolder.resultBitmap;
        // The cut is trimmed to the triangle's bounds, 50 px wide for 50 px legs; (5, 5) lies near
        // the right angle, while (45, 45) is past the hypotenuse, since 45 + 45 > 50, and stays
        // transparent.
        assertEquals(50, r.getWidth());
        assertColor(Color.GREEN, r.getPixel(5, 5));
        assertEquals(0, Color.alpha(r.getPixel(45, 45)));
    }

    @Test
    public void freeCropClearedSelectionShowsDialog() {
        FreeCrop a = startFreeCrop();
        // button2 drops the outline, so there is no cropped bitmap and Next shows a dialog instead
        // of finishing.
        click(a, R.id.button2);
        assertEquals(View.GONE, a.findViewById(R.id.btn_container).getVisibility());
        assertNull(a.cropView.getCropedBitmap());
        click(a, R.id.btnNext);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(R.id.button1) != null);
        assertFalse(a.isFinishing());
        assertNull(ImageHolder.resultBitmap);
    }

    @Test
    public void freeCropButtonsBeforeTheCanvasIsReadyCutNothing() {
        ImageHolder.sourceBitmap = solid(200, 100, Color.GREEN);
        // hasCrop is set before the canvas has an outline; erase and Next must still leave the
        // screen open with a dialog.
        CropResult.hasCrop = true;
        FreeCrop a = Robolectric.buildActivity(FreeCrop.class).setup().get();
        click(a, R.id.btn_erase);
        click(a, R.id.btnNext);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void orientationFlipsAndAFlipTwiceUndoes() {
        Bitmap src = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                // Quadrants: red top-left, green top-right, blue bottom-left, yellow bottom-right.
                src.setPixel(x, y, x < 20 ? (y < 20 ? Color.RED : Color.BLUE) : (y < 20 ? Color.GREEN : Color.YELLOW));
            }
        }
        ImageHolder.sourceBitmap = src;
        OrientationActivity a = Robolectric.buildActivity(OrientationActivity.class).setup().get();
        TestSupport.advance(600);
        click(a, R.id.flip_horizontal);
        // The two vertical flips cancel, so the result is one horizontal flip: green moves to
        // top-left, red to top-right, yellow to bottom-left.
        click(a, R.id.flip_vertical);
        click(a, R.id.flip_vertical);
        click(a, R.id.btnNext);
        Bitmap r = ImageHolder.resultBitmap;
        int w = r.getWidth(), h = r.getHeight();
        assertColor(Color.GREEN, r.getPixel(w / 4, h / 4));
        assertColor(Color.RED, r.getPixel(w * 3 / 4, h / 4));
        assertColor(Color.YELLOW, r.getPixel(w / 4, h * 3 / 4));
    }

    @Test
    public void photoOverlayAddsDraggedSticker() throws Exception {
        ImageHolder.sourceBitmap = solid(90, 60, Color.BLUE);
        // The image to pick: a 50 x 50 red PNG in the cache dir, returned as a file uri.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            solid(50, 50, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        TestSupport.advance(600);
        click(a, R.id.add_new);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        StickerView sticker = a.stickers.get(0);
        // Universal Image Loader shows the launcher icon until the picked file has loaded.
        TestSupport.waitFor(() -> sticker.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) sticker.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED, 10000);
        // A drag from (5, 5) to (35, 35) moves the sticker 30 px each way, so its centre is
        // expected at 30 + size / 2.
        int size = sticker.getWidth();
        drag(sticker, 5, 5, 35, 35);
        click(a, R.id.btnNext);
        Bitmap r = ImageHolder.resultBitmap;
        // (10, 10) is left of the moved sticker and still shows the blue photo.
        assertColor(Color.BLUE, r.getPixel(10, 10));
        assertColor(Color.RED, r.getPixel(30 + size / 2, 30 + size / 2));
    }
}
