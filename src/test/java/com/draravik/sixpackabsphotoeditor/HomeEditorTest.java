/*
 * Follows an image from MainActivity through CropImageActivity into EditorActivity and on to
 * ShareImageActivity under Robolectric. Images come from a ContentResolver stream registered for a
 * content uri, from a JPEG written through the camera intent's output uri, or from sticker PNGs
 * written to the files dir; screens hand them over through ImageHolder's static fields and the
 * intents Robolectric records. The Before method clears selectedUri, sourceBitmap and resultBitmap
 * because they outlive each activity. Sticker tests touch the editor's decor view and read each
 * SingleFingerView's layout margins to check movement.
 */
package com.draravik.sixpackabsphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draravik.stickers.SingleFingerView;
import com.draravik.stickers.StickerGridActivity;

import helper.image.ImageHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Home, crop into the editor, the editor hub and stickers on the editor. */
@RunWith(RobolectricTestRunner.class)
public class HomeEditorTest {

    @Before
    public void reset() {
        ImageHolder.selectedUri = null;
        ImageHolder.sourceBitmap = ImageHolder.resultBitmap = null;
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * PNG is lossless, so decoded pixels match the source colour exactly.
     */
    private static byte[] png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Each call takes the next recorded start, so calls must follow the order the activity started
     * things in.
     */
    private static Intent started(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Clicks the button and checks that its request for a result targets the given class.
     */
    private static IntentForResult startedForResult(Activity from, int button, Class<?> to) {
        from.findViewById(button).performClick();
        IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(to.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    @Test
    public void homeGalleryPickIsCroppedIntoTheEditor() {
        // No real file sits at this uri; the registered supplier opens a fresh stream of a 24 x 16
        // red PNG each time.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = png(solid(24, 16, Color.RED));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(bytes));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The gallery result records the uri and starts the cropper with isFromMain set.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, ImageHolder.selectedUri);
        Intent crop = started(main, CropImageActivity.class);
        assertTrue(crop.getBooleanExtra("isFromMain", false));
        // The privacy button and back each start their own screen, checked in start order.
        main.findViewById(R.id.btnPrivacy).performClick();
        started(main, PrivacyPolicyActivity.class);
        main.onBackPressed();
        started(main, Exit.class);

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // 1.6 s lets the cropper's posted loading run before Done.
        TestSupport.advance(1600);
        cropper.findViewById(R.id.btnDone).performClick();
        // Done clears selectedUri and leaves one bitmap in both sourceBitmap and resultBitmap.
        assertNull(ImageHolder.selectedUri);
        // Robolectric's MediaStore.getBitmap gives a blank bitmap: only the hand-over is checked.
        assertNotNull(ImageHolder.sourceBitmap);
        assertSame(ImageHolder.sourceBitmap, ImageHolder.resultBitmap);
        assertTrue(started(cropper, EditorActivity.class).getBooleanExtra("isFromMain", false));
    }

    @Test
    public void cameraPhotoIsReadFromTempJpg() throws IOException {
        // An earlier pick's uri, which the camera result must clear.
        ImageHolder.selectedUri = Uri.parse("content://media/external/images/media/1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes through the FileProvider uri it was given.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 200 x 300 blue JPEG through the output uri before the result arrives.
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            solid(200, 300, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        // Null data: the photo is found through the output uri, not in the result.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        assertNull(ImageHolder.selectedUri);
        Intent crop = started(main, CropImageActivity.class);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        assertEquals(200, cropper.bitmap.getWidth());
        // JPEG is lossy, so the pixel is checked loosely: blue above 200, red below 50.
        int pixel = cropper.bitmap.getPixel(100, 150);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    private EditorActivity editor(Bitmap image) {
        ImageHolder.sourceBitmap = image;
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // 50 ms of clock lets the editor's posted setup run.
        TestSupport.advance(50);
        return editor;
    }

    /**
     * Picks through the button, answers with the given result and returns the newest sticker, the
     * last in the static stickerViews list.
     */
    private static SingleFingerView addSticker(EditorActivity editor, int button, Class<?> picker, Intent result) {
        IntentForResult request = startedForResult(editor, button, picker);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        TestSupport.advance(50);
        return EditorActivity.stickerViews.get(EditorActivity.stickerViews.size() - 1);
    }

    /**
     * Writes a 60 x 60 PNG of one colour to the files dir and returns its absolute path.
     */
    private static String stickerFile(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(solid(60, 60, color)));
        }
        return file.getAbsolutePath();
    }

    @Test
    public void cropToolStickersAndSave() throws IOException {
        Bitmap blue = solid(300, 200, Color.BLUE);
        EditorActivity editor = editor(blue);
        // The crop tool from the editor returns RESULT_OK; its result replaces the shown image.
        IntentForResult crop = startedForResult(editor, R.id.btnCrop, CropImageActivity.class);
        assertTrue(crop.intent.getBooleanExtra("isFromCropper", false));
        // Starting the cropper leaves sourceBitmap as it was.
        assertSame(blue, ImageHolder.sourceBitmap);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        TestSupport.advance(1600);
        cropper.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's own result intent goes back to the editor.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        TestSupport.advance(50);
        ImageView shown = editor.findViewById(R.id.editImage);
        // The editor now shows exactly the crop result bitmap.
        assertSame(ImageHolder.resultBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        SingleFingerView grid = addSticker(editor, R.id.btnStickers, StickerGridActivity.class,
                new Intent().putExtra("nam", "file://" + stickerFile("s.png", Color.YELLOW)));
        String crown = stickerFile("crown.png", Color.MAGENTA);
        SingleFingerView crownView = addSticker(editor, R.id.btnCrowns, OnlineCrown.class, new Intent()
                .putExtra("dirPath", new File(crown).getParent()).putExtra("imagName", "crown.png"));
        // The crown is tagged 1 and sits in the edit frame, and the grid sticker's corner hides
        // once the crown is added.
        assertEquals(1, crownView.getTag());
        assertSame(editor.findViewById(R.id.editFrame), crownView.getParent());
        assertEquals(View.INVISIBLE, grid.cornerView.getVisibility());

        editor.findViewById(R.id.btnSave).performClick();
        // Saving hides the selected sticker's corner as well.
        assertEquals(View.INVISIBLE, crownView.cornerView.getVisibility());
        Intent share = started(editor, ShareImageActivity.class);
        assertEquals(EditorActivity.savedImage.getAbsolutePath(), share.getStringExtra("ImagePath"));
        Bitmap saved = BitmapFactory.decodeFile(EditorActivity.savedImage.getPath());
        // The saved file has the edit frame's width, the blue photo at its corner and the magenta
        // crown at its centre.
        assertEquals(editor.findViewById(R.id.editFrame).getWidth(), saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(2, 2));
        assertEquals(Color.MAGENTA, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));

        // The share screen's edit button reopens the editor on the saved file.
        Robolectric.buildActivity(EditorActivity.class, new Intent()
                .putExtra("ImagePath", share.getStringExtra("ImagePath"))).setup().get();
        // Opening the editor with ImagePath loads the saved file as sourceBitmap and starts with
        // no stickers.
        assertEquals(Color.MAGENTA, ImageHolder.sourceBitmap.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertTrue(EditorActivity.stickerViews.isEmpty());
    }

    private static void touch(Activity activity, int action, float x, float y) {
        // Down time 0 with the current event time; sending through the decor view routes the touch
        // through the whole window as a finger would.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's centre, the space decor-view events use.
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    @Test
    public void stickersDragScaleRotateAndSelect() throws IOException {
        EditorActivity editor = editor(solid(300, 300, Color.GRAY));
        String path = stickerFile("t.png", Color.RED);
        SingleFingerView first = addSticker(editor, R.id.btnStickers, StickerGridActivity.class,
                new Intent().putExtra("nam", path));
        SingleFingerView second = addSticker(editor, R.id.btnStickers, StickerGridActivity.class,
                new Intent().putExtra("nam", path));
        View image = second.findViewById(R.id.sticker_image);
        View handle = second.findViewById(R.id.sticker_push);
        FrameLayout.LayoutParams imageAt = (FrameLayout.LayoutParams) image.getLayoutParams();
        // Margins and the handle position before the drag, for comparing after it.
        int left = imageAt.leftMargin, top = imageAt.topMargin, handleLeft =
                ((FrameLayout.LayoutParams) handle.getLayoutParams()).leftMargin;

        // Drag the top sticker 40 left and 30 up: its controls move with it.
        float[] c = centre(image);
        // Down at the top sticker's centre, a move 40 left and 30 up, then up there.
        touch(editor, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(editor, MotionEvent.ACTION_MOVE, c[0] - 40, c[1] - 30);
        touch(editor, MotionEvent.ACTION_UP, c[0] - 40, c[1] - 30);
        TestSupport.advance(50);
        assertEquals(left - 40, imageAt.leftMargin);
        assertEquals(top - 30, imageAt.topMargin);
        assertEquals(handleLeft - 40, ((FrameLayout.LayoutParams) handle.getLayoutParams()).leftMargin);
        // The corner view's left margin equals the image's left margin plus its width, so it stays
        // on the image's right edge.
        assertEquals(imageAt.leftMargin + imageAt.width,
                ((FrameLayout.LayoutParams) second.cornerView.getLayoutParams()).leftMargin);

        // Touching the uncovered corner of the first sticker selects it and hides the second's controls.
        float corner = imageAt.width / 2f - 8;
        // c plus corner is 8 px in from the bottom-right of the second sticker's old spot; after
        // its move of 40 and 30 it no longer covers that point, so the touch reaches the first.
        touch(editor, MotionEvent.ACTION_DOWN, c[0] + corner, c[1] + corner);
        touch(editor, MotionEvent.ACTION_UP, c[0] + corner, c[1] + corner);
        // Index 0 is the first sticker added.
        assertEquals(0, EditorActivity.selectedStickerIndex);
        assertEquals(View.INVISIBLE, handle.getVisibility());
        assertEquals(View.VISIBLE, first.cornerView.getVisibility());

        // The handle, taken from the corner to twice as far a quarter turn on, doubles and turns it.
        View firstImage = first.findViewById(R.id.sticker_image);
        int width = firstImage.getLayoutParams().width;
        // h is the handle's centre and m the image's.
        float[] h = centre(first.findViewById(R.id.sticker_push)), m = centre(firstImage);
        touch(editor, MotionEvent.ACTION_DOWN, h[0], h[1]);
        // The handle goes to m + 2(−dy, dx), where (dx, dy) runs from m to h: that vector turned a
        // quarter turn clockwise on screen and doubled, so a handle at (+50, +50) from the centre
        // moves to (−100, +100).
        touch(editor, MotionEvent.ACTION_MOVE, m[0] - 2 * (h[1] - m[1]), m[1] + 2 * (h[0] - m[0]));
        // 2 px of width and 1 degree are allowed for rounding.
        assertEquals(2 * width, firstImage.getLayoutParams().width, 2);
        assertEquals(90, firstImage.getRotation(), 1);
    }
}
