package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.draravik.sixpackabsphotoeditor.appopenad.AppOpenManager;
import com.draravik.splash.screen.SplashScreenActivity;
import com.customImageView.ImageAdjuster;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import e.c.a.a;
import helper.image.ImageHolder;

/**
 * Lets the user tune brightness, contrast, saturation or sharpening of ImageHolder.sourceBitmap
 * and hands back a capture of the edited view. A tool button sets mode, resets the shared seek bar
 * and creates a new ImageAdjuster. Releasing the seek bar starts ApplyAdjustTask, which calls
 * applyAdjustment off the main thread and then shows ImageHolder.adjustedBitmap. Next captures the
 * container into ImageHolder.resultBitmap and finishes with RESULT_OK, after an interstitial if
 * one has loaded. Bitmaps pass between steps through static ImageHolder fields rather than return
 * values.
 */
public class AdjustActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * 0 until a tool is picked; then 1 brightness, 2 contrast, 3 saturation, 4 sharpen. onClick
     * sets it and applyAdjustment reads it.
     */
    int mode;
    Bitmap originalBitmap;
    ImageAdjuster imageProcessor;
    LinearLayout brightnessPanel;
    SeekBar brightSeekBar;
    ImageView saturationButton, contrastButton, brightnessButton, nextButton, backButton, brightnessCloseButton, sharpenButton;
    ImageView editImage;
    FrameLayout editContainer;
    InterstitialAd interstitialAd;
    private void loadAds(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(SplashScreenActivity.fullscreenAdjust);
        interstitialAd.loadAd(a.a(this));
    }
    /**
     * Runs on the AsyncTask worker thread. In mode 0, before any tool is chosen, it returns
     * without touching ImageHolder.adjustedBitmap.
     */
    public void applyAdjustment(int progress) {
        Bitmap b = null;
        switch (mode) {
            case 1:
                b = imageProcessor.applyBrightness(progress);
                break;
            case 2:
                b = imageProcessor.applyContrast(progress);
                break;
            case 3:
                // use more fine grain change for saturation
                // it's right shift by 8 so from 0 to 512 will give change from 0 to 2
                b = imageProcessor.applySaturation((progress / 256f));
                // The initial progress 256 gives a factor of 1.0f, and 384 gives 1.5f.
                break;
            case 4:
                b = imageProcessor.applySharpen(progress);
                break;
            default:
                return;
        }
        ImageHolder.adjustedBitmap = b;
    }

    /**
     * Fits the source bitmap inside editContainer while keeping its aspect ratio. Example: a
     * 1080x600 container and a 4000x3000 image first give 1080x810. That is taller than 600, so
     * the width becomes 1080*600/810 = 800 and the result is 800x600. Integer division truncates
     * every step.
     */
    public Bitmap getScaledBitmap() {
        Bitmap b = null;
        int targetW = editContainer.getWidth();
        int targetH = editContainer.getHeight();
        int imgW = originalBitmap.getWidth();
        int imgH = originalBitmap.getHeight();
        int newW, newH;
        // Landscape or square images are fitted to the width first and portrait images to the
        // height. The inner check re-fits to the other side when the first result overflows.
        if (imgW >= imgH) {
            newW = targetW;
            newH = (imgH * newW) / imgW;
            if (newH > targetH) {
                newW = (newW * targetH) / newH;
                newH = targetH;
            }
        } else {
            newH = targetH;
            newW = (imgW * newH) / imgH;
            if (newW > targetW) {
                newH = (newH * targetW) / newW;
                newW = targetW;
            }
        }
        // The container must already be laid out. If its width or height is zero, newW or newH is
        // zero and createScaledBitmap throws IllegalArgumentException.
        b = Bitmap.createScaledBitmap(originalBitmap, newW, newH, true);
        return b;
    }

    // Init views
    public void initViews() {
        // The adjustment panel starts hidden and appears only once a tool button is tapped.
        brightnessPanel = (LinearLayout) findViewById(R.id.rl_bightness);
        brightnessPanel.setVisibility(View.GONE);
        brightnessCloseButton = (ImageView) findViewById(R.id.bright_close);
        editContainer = (FrameLayout) findViewById(R.id.fl_edit);
        editImage = (ImageView) findViewById(R.id.image_edit);
        nextButton = (ImageView) findViewById(R.id.btnNext);
        backButton = (ImageView) findViewById(R.id.btnBack);
        brightnessButton =  findViewById(R.id.brightness);
        contrastButton =  findViewById(R.id.contrast);
        saturationButton = (ImageView) findViewById(R.id.saturation);
        sharpenButton = (ImageView) findViewById(R.id.sharpen);
        brightSeekBar = (SeekBar) findViewById(R.id.bright_seek_bar);
        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        sharpenButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        brightnessCloseButton.setOnClickListener(this);
        // On this listener only onStopTrackingTouch does any work, so an adjustment runs when the
        // finger lifts, not on every progress step.
        brightSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Captures the container as drawn, so the result has the on-screen scaled size, not the source
     * bitmap's resolution. The bitmap is created from the cache before destroyDrawingCache
     * releases it.
     */
    public Bitmap captureBitmap() {
        editContainer.postInvalidate();
        editContainer.setDrawingCacheEnabled(true);
        editContainer.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(editContainer.getDrawingCache());
        editContainer.destroyDrawingCache();
        return b;
    }

    /**
     * If the interstitial branch is taken, the capture and finish run in the listener callback
     * instead of immediately. isShowingAd is cleared only there.
     */
    public void saveAndFinish() {
        if (interstitialAd.isLoaded()) {
            // The static AppOpenManager flag stays true while the interstitial is on screen. The
            // listener is set before show() so the close callback is not missed.
            AppOpenManager.isShowingAd = true;
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AppOpenManager.isShowingAd = false;
                    ImageHolder.resultBitmap = captureBitmap();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            // With no ad loaded, the same capture, result and finish steps run straight away.
            ImageHolder.resultBitmap = captureBitmap();
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Follows the same ad pattern as saveAndFinish, but closing the ad only finishes. No
        // capture is made and no result is set, so the caller receives the default canceled
        // result.
        if (interstitialAd.isLoaded()) {
            AppOpenManager.isShowingAd = true;
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AppOpenManager.isShowingAd = false;
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tool case shows the panel, sets mode, resets the seek bar range and starting point,
        // and replaces imageProcessor, so switching tools discards the previous ImageAdjuster.
        switch (v.getId()) {
            case R.id.btnNext:
                saveAndFinish();
                break;
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.saturation:
                brightnessPanel.setVisibility(View.VISIBLE);
                mode = 3;
                // Saturation uses the range 0..512 for finer steps; the midpoint 256 maps to a
                // factor of 1.0f in applyAdjustment.
                brightSeekBar.setMax(256 * 2);
                brightSeekBar.setProgress(256);  // initial state for saturation
                imageProcessor = new ImageAdjuster(this);
                break;
            case R.id.contrast:
                brightnessPanel.setVisibility(View.VISIBLE);
                mode = 2;
                // Brightness, contrast and sharpen share the range 0..100 starting at 50. Setting
                // progress here runs no adjustment, because onProgressChanged is empty.
                brightSeekBar.setMax(100);
                brightSeekBar.setProgress(50);  // initial state for Brightness and Contrast
                imageProcessor = new ImageAdjuster(this);
                break;
            case R.id.brightness:
                brightnessPanel.setVisibility(View.VISIBLE);
                mode = 1;
                brightSeekBar.setMax(100);
                brightSeekBar.setProgress(50);  // initial state for Brightness and Contrast
                imageProcessor = new ImageAdjuster(this);
                break;
            case R.id.bright_close:
                // Closing hides the panel but keeps mode, imageProcessor and any adjustment
                // already applied.
                brightnessPanel.setVisibility(View.GONE);
                break;
            case R.id.sharpen:
                brightnessPanel.setVisibility(View.VISIBLE);
                mode = 4;
                brightSeekBar.setMax(100);
                brightSeekBar.setProgress(50);  // initial state for sharpen as well
                imageProcessor = new ImageAdjuster(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView. These calls make the editor full
        // screen with no title bar and keep the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_adjust);
        initViews();
        loadAds();
        // Both fields start as the untouched source, so adjustedBitmap has a value even if no
        // adjustment is ever applied.
        originalBitmap = ImageHolder.sourceBitmap;
        ImageHolder.adjustedBitmap = originalBitmap;
        // getScaledBitmap reads editContainer's size, which is zero until layout has run. The 500
        // ms delay moves that work to after onCreate returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap scBmp = getScaledBitmap();
                // The container and the image are resized to the scaled bitmap, so captureBitmap
                // later grabs exactly the image area. The image then fades in over 1000 ms.
                editContainer.setLayoutParams(new RelativeLayout.LayoutParams(scBmp.getWidth(), scBmp.getHeight()));
                editImage.setLayoutParams(new FrameLayout.LayoutParams(scBmp.getWidth(), scBmp.getHeight()));
                editImage.setImageBitmap(scBmp);
                editImage.setAlpha(0f);
                editImage.setVisibility(View.VISIBLE);
                editImage.animate().alpha(1f).setDuration(1000).start();
            }
        }, 500);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is read at release time and passed to the task. Each release starts a new task.
        new ApplyAdjustTask(seekBar.getProgress()).execute();
    }

    /**
     * Runs the adjustment off the main thread behind a ProgressDialog. Back presses and outside
     * taps cannot dismiss the dialog, so it stays until onPostExecute dismisses it.
     */
    private class ApplyAdjustTask extends AsyncTask<Void, Void, Bitmap> {
        int progress;
        ProgressDialog progressDialog;

        public ApplyAdjustTask(int progress) {
            this.progress = progress;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AdjustActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The result reaches the main thread through ImageHolder.adjustedBitmap rather than
            // the return value, which is always null.
            applyAdjustment(progress);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Shows whatever applyAdjustment stored. In mode 0 that is still the original bitmap
            // set in onCreate.
            editImage.setImageBitmap(ImageHolder.adjustedBitmap);
            progressDialog.dismiss();
        }
    }

}
