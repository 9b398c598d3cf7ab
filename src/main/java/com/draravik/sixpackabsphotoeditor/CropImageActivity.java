/*
 * Shows an image in a free-form crop view and, when Done is tapped, stores the crop as
 * ImageHolder.sourceBitmap. The image comes from ImageHolder.selectedUri or a temp.jpg file, or
 * from ImageHolder.sourceBitmap when the activity is started with isFromCropper. The isFromMain
 * extra decides whether Done opens EditorActivity or returns RESULT_OK to the caller. An adaptive
 * banner is added to ad_view_container.
 */
package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draravik.sixpackabsphotoeditor.appopenad.AppOpenManager;
import com.draravik.splash.screen.SplashScreenActivity;
import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import e.c.a.a;
import helper.image.BitmapLoader;
import helper.image.ImageHolder;

import java.io.File;
import java.io.IOException;

public class CropImageActivity extends Activity {

    ImageView backButton, doneButton;
    CropImageView cropView;
    Bitmap bitmap;
    int screenWidth, screenHeight;
    Uri imageUri;
    private File tempFile;
    private FrameLayout adContainer;
    AdView adView;

    /**
     * Adaptive banners take a width in dp, so the pixel width is divided by density. For example,
     * 1080 px at density 2.75 gives 392 dp after truncation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The AdView is created in code with the crop-screen unit id, added to its container, and
     * sized by getAdSize before loadAd is called.
     */
    private void setupAdView() {
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(SplashScreenActivity.bannerCropImage);
        adContainer.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(a.a(this));
    }

    Boolean isFromMain = false;
    Boolean isFromCropper = false;


    /**
     * getBitmap decodes the full image through the content resolver. ImageHolder.prepareBitmap
     * also receives the uri, and its result replaces the decoded bitmap. An IOException propagates
     * to onCreate.
     */
    public Bitmap loadBitmapFromUri(Uri uri) throws IOException {
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        bitmap = ImageHolder.prepareBitmap(getApplicationContext(), bitmap, uri);
        return bitmap;
    }

    /**
     * Initialize the layout components.
     */
    void setupViews() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular_0.ttf");
        TextView head = (TextView) findViewById(R.id.txt_crop);
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        cropView.setFixedAspectRatio(false);
        // Done is found and wired only after 1500 ms, so taps before then do nothing.
        // setAspectRatio reads screenWidth and screenHeight, which onCreate assigns only after
        // setupViews returns; the delay means they are set by the time it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cropView.setAspectRatio(screenWidth, screenHeight);
                doneButton = (ImageView) findViewById(R.id.btnDone);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The crop is stored in ImageHolder.sourceBitmap first, and the same
                        // bitmap is then passed to updateBitmap.
                        ImageHolder.updateBitmap(ImageHolder.sourceBitmap = cropView.getCroppedImage());
                        if (isFromMain) {
                            // With selectedUri cleared, the next open of this screen falls back to
                            // temp.jpg unless a new uri is set.
                            ImageHolder.selectedUri = null;
                            Intent intent = new Intent(CropImageActivity.this, EditorActivity.class);
                            intent.putExtra("isFromMain", true);
                            startActivity(intent);
                        } else {
                            // Returns to the caller with an empty intent; the cropped image
                            // travels only through ImageHolder.
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                });
            }
        }, 1500);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and requestWindowFeature come before setContentView, which the no-title
        // feature requires.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lay_crop_image);
        setupViews();
        final RelativeLayout topbg = (RelativeLayout) findViewById(R.id.topbg);
        ScreenUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        ScreenUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Clears the shared ad flag on entry to this screen.
        AppOpenManager.isShowingAd = false;
        setupAdView();
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        isFromMain = getIntent().getBooleanExtra("isFromMain", false);
        isFromCropper = getIntent().getBooleanExtra("isFromCropper", false);
        // Source order: the selected uri, else temp.jpg on external storage when it is mounted,
        // else in the app files dir. isFromCropper then replaces either with
        // ImageHolder.sourceBitmap. On IOException the screen says so and closes.
        if (ImageHolder.selectedUri != null) {
            imageUri = ImageHolder.selectedUri;
            try {
                bitmap = loadBitmapFromUri(imageUri);
                // The copy gives the crop view a mutable ARGB_8888 bitmap; the temp.jpg branch
                // does the same.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to open the image", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            tempFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                    new File(
                            Environment.getExternalStorageDirectory(),
                            "temp.jpg") : new File(getFilesDir(), "temp.jpg");
            // The decoder receives the file together with the screen height and width.
            // adjustBitmap then takes the same file and the decoded bitmap.
            bitmap = BitmapLoader.decodeFile(tempFile, screenHeight, screenWidth);
            bitmap = BitmapLoader.adjustBitmap(tempFile, bitmap);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (isFromCropper) {
            bitmap = ImageHolder.sourceBitmap;
        }

        cropView.setImageBitmap(bitmap);
        // super.onCreate runs last, after the crop view has its bitmap.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
