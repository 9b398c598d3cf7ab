/*
 * Central edit screen. onCreate shows the image from the "ImagePath" extra, or else whatever
 * ImageHolder.sourceBitmap already holds, and wires every tool button. Each tool is opened for a
 * result after currentBitmap is copied into ImageHolder.sourceBitmap. On return, tools supply
 * ImageHolder.resultBitmap, which becomes the shown image, while sticker pickers return a path
 * that is decoded into a new SingleFingerView over the frame. Saving renders editFrame, stickers
 * included, to a PNG and opens ShareImageActivity on it.
 */
package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draravik.stickers.SingleFingerView;
import com.draravik.stickers.StickerGridActivity;

import helper.image.ImageHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Editor hub: shows the current image, opens each tool and sticker picker, and saves the edited
 * frame for the share screen.
 */
public class EditorActivity extends Activity {

    /**
     * Static, so it outlives this activity. SingleFingerView removes entries from it and renumbers
     * their tags, which must equal their index here.
     */
    public static ArrayList<SingleFingerView> stickerViews = new ArrayList<>();
    public static int selectedStickerIndex;
    /**
     * Assigned by saveImage before the write, so it names the target file even when writing fails.
     */
    public static File savedImage;

    /**
     * onActivityResult treats any code of STICKERS (20) or more as a sticker picker, and any lower
     * code as a tool that leaves resultBitmap. A new tool needs a code below 20, and a new picker
     * needs one from 20 up.
     */
    static final int CROP = 10, ADJUST = 11, SPLASH = 12, FREE_CROP = 13, ORIENTATION = 14, PHOTO = 15;
    static final int STICKERS = 20, ONLINE_STICKERS = 21, CROWNS = 22;

    FrameLayout editArea, editFrame;
    ImageView editImage;
    /**
     * The image on screen and the one each tool receives; only showImage replaces it.
     */
    Bitmap currentBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        editArea = (FrameLayout) findViewById(R.id.editArea);
        editFrame = (FrameLayout) findViewById(R.id.editFrame);
        editImage = (ImageView) findViewById(R.id.editImage);
        // Clears views left from an earlier editor instance, since the list is static.
        stickerViews.clear();

        // The share screen's edit button passes the saved file.
        String imagePath = getIntent().getStringExtra("ImagePath");
        // With no extra, the existing sourceBitmap is shown; decodeFile returns null for an
        // unreadable file.
        if (imagePath != null) {
            ImageHolder.sourceBitmap = BitmapFactory.decodeFile(imagePath);
        }
        showImage(ImageHolder.sourceBitmap);

        openOnClick(R.id.btnCrop, CropImageActivity.class, CROP);
        openOnClick(R.id.btnAdjust, AdjustActivity.class, ADJUST);
        openOnClick(R.id.btnSplash, SplashActivity.class, SPLASH);
        openOnClick(R.id.btnFreeCrop, FreeCrop.class, FREE_CROP);
        openOnClick(R.id.btnOrientation, OrientationActivity.class, ORIENTATION);
        openOnClick(R.id.btnPhoto, PhotoActivity.class, PHOTO);
        openOnClick(R.id.btnStickers, StickerGridActivity.class, STICKERS);
        openOnClick(R.id.btnOnlineStickers, OnlineCategory.class, ONLINE_STICKERS);
        openOnClick(R.id.btnCrowns, OnlineCrown.class, CROWNS);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    /**
     * Each tool starts with the current image in ImageHolder.sourceBitmap.
     */
    private void openOnClick(int buttonId, final Class<?> screen, final int requestCode) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageHolder.sourceBitmap = currentBitmap;
                Intent intent = new Intent(EditorActivity.this, screen);
                if (requestCode == CROP) {
                    // CropImageActivity decodes the selected uri, else temp.jpg, before it takes
                    // sourceBitmap for isFromCropper, so temp.jpg must hold an image.
                    writeBitmap(currentBitmap, MainActivity.tempFile(EditorActivity.this), Bitmap.CompressFormat.JPEG);
                    intent.putExtra("isFromCropper", true);
                }
                startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Shows the bitmap in editFrame, sized to fit editArea with the bitmap's aspect.
     */
    void showImage(Bitmap bitmap) {
        currentBitmap = bitmap;
        editImage.setImageBitmap(bitmap);
        // Posting waits until editArea has been laid out; during onCreate its width and height are
        // still 0.
        editArea.post(new Runnable() {
            @Override
            public void run() {
                // Fits the bitmap inside the area without distortion. An area of 1080x1500 and a
                // bitmap of 2000x1000 give min(0.54, 1.5) = 0.54, so the frame becomes 1080x540.
                float scale = Math.min((float) editArea.getWidth() / currentBitmap.getWidth(),
                        (float) editArea.getHeight() / currentBitmap.getHeight());
                ViewGroup.LayoutParams params = editFrame.getLayoutParams();
                params.width = (int) (currentBitmap.getWidth() * scale);
                params.height = (int) (currentBitmap.getHeight() * scale);
                editFrame.setLayoutParams(params);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled tool or picker leaves the image and stickers unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode >= STICKERS) {
            // StickerGridActivity and OnlineCategory return "nam"; OnlineCrown dirPath and imagName.
            String path = data.getStringExtra("nam");
            if (path == null) {
                // Used when "nam" is absent; the folder and file name arrive in two separate
                // extras.
                path = data.getStringExtra("dirPath") + "/" + data.getStringExtra("imagName");
            }
            addSticker(loadSticker(path));
        } else {
            showImage(ImageHolder.resultBitmap);
        }
    }

    /**
     * Paths come as assets://..., file://... or a plain file path.
     */
    Bitmap loadSticker(String path) {
        if (path.startsWith("assets://")) {
            try (InputStream in = getAssets().open(path.substring("assets://".length()))) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return BitmapFactory.decodeFile(path.replace("file://", ""));
    }

    void addSticker(Bitmap bitmap) {
        // A failed decode adds nothing.
        if (bitmap == null) return;
        // Hides the handles on older stickers so that only the new one shows controls.
        for (SingleFingerView view : stickerViews) {
            view.hideControls();
        }
        SingleFingerView sticker = new SingleFingerView(this, bitmap, editFrame.getWidth(), editFrame.getHeight());
        // Taking the size before add makes the index equal the new position, which keeps tag equal
        // to index.
        selectedStickerIndex = stickerViews.size();
        sticker.setTag(selectedStickerIndex);
        stickerViews.add(sticker);
        editFrame.addView(sticker, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Writes the frame without sticker controls to external storage/app_name and opens the share
     * screen on it.
     */
    void saveImage() {
        // Hides the handles so they do not appear in the rendered image.
        for (SingleFingerView view : stickerViews) {
            view.hideControls();
        }
        // The output matches the frame's on-screen size, not the bitmap's original resolution; a
        // 1080x540 frame gives a 1080x540 PNG.
        Bitmap bitmap = Bitmap.createBitmap(editFrame.getWidth(), editFrame.getHeight(), Bitmap.Config.ARGB_8888);
        editFrame.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // An existing folder is fine; if the file cannot be created, writeBitmap returns false and
        // the screen stays open.
        dir.mkdirs();
        savedImage = new File(dir, "Image-" + System.currentTimeMillis() + ".png");
        if (!writeBitmap(bitmap, savedImage, Bitmap.CompressFormat.PNG)) return;
        Intent intent = new Intent(this, ShareImageActivity.class);
        intent.putExtra("ImagePath", savedImage.getAbsolutePath());
        startActivity(intent);
    }

    static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 95 matters for JPEG only; PNG is lossless and ignores it.
            return bitmap.compress(format, 95, out);
        } catch (IOException e) {
            // A failure to open, write or close the file gives false instead of throwing.
            e.printStackTrace();
            return false;
        }
    }
}
