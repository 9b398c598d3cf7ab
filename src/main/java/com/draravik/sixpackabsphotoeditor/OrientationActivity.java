/*
 * Lets the user rotate and mirror one image before passing it on. onCreate reads the shared source
 * bitmap, hands it to an ImageFlipper and, after a 500 ms delay, sizes the frame to fit it. Rotate
 * buttons turn the image view in 90-degree steps; flip buttons toggle a flag on the flipper and
 * redisplay its bitmap. Next and Back may first show an interstitial, with
 * AppOpenManager.isShowingAd raised while it is on screen.
 */
package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draravik.sixpackabsphotoeditor.appopenad.AppOpenManager;
import com.draravik.splash.screen.SplashScreenActivity;
import com.customImageView.ImageFlipper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import e.c.a.a;
import helper.image.ImageHolder;

/**
 * Rotates and flips ImageHolder.sourceBitmap. On Next, the drawn frame is stored in
 * ImageHolder.resultBitmap and RESULT_OK is returned.
 */
public class OrientationActivity extends Activity implements View.OnClickListener {
	FrameLayout editFrame;
	ImageView editImage;
	ImageView nextButton;
	ImageView backButton;
	ImageView rotateLeftButton;
	ImageView rotateRightButton;
	ImageView flipHorizontalButton;
	ImageView flipVerticalButton;
	ImageFlipper imageEditor;
	Bitmap sourceBitmap;
	InterstitialAd interstitialAd;

	private void setupInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(SplashScreenActivity.fullscreenOrientation);

		interstitialAd.loadAd(a.a(this));
	}

	/**
	 * Fits the bitmap inside the frame keeping its aspect ratio; the frame must already be laid
	 * out, since a zero side gives a zero target size, which createScaledBitmap rejects. For
	 * example a 1080x1500 frame and a 2000x3000 bitmap give width 2000*1500/3000 = 1000, which
	 * fits, so 1000x1500; a 4000x3000 bitmap gives height 810 and so 1080x810. Integer division
	 * truncates, and a square bitmap takes the landscape branch.
	 */
	public Bitmap getScaledBitmap() {
		int w1 = editFrame.getWidth();
		int h1 = editFrame.getHeight();

		int w2 = sourceBitmap.getWidth();
		int h2 = sourceBitmap.getHeight();

		int newW, newH;

		if(w2 < h2) {
			newW = w2 * h1 / h2;

			if(newW > w1) {
				newH = h1 * w1 / newW;
				newW = w1;
			} else {
				newH = h1;
			}
		} else {
			newH = h2 * w1 / w2;

			if(newH > h1) {
				newW = w1 * h1 / newH;
				newH = h1;
			} else {
				newW = w1;
			}
		}

		return Bitmap.createScaledBitmap(sourceBitmap, newW, newH, true);
	}

	public void initViews() {
		imageEditor = new ImageFlipper(this);

		rotateLeftButton = (ImageView) findViewById(R.id.image_rotate_left);
		rotateRightButton = (ImageView) findViewById(R.id.image_rotate_right);
		flipHorizontalButton = (ImageView) findViewById(R.id.flip_horizontal);
		flipVerticalButton = (ImageView) findViewById(R.id.flip_vertical);
		editFrame = (FrameLayout) findViewById(R.id.fl_edit);
		editImage = (ImageView) findViewById(R.id.image_edit);
		nextButton = (ImageView) findViewById(R.id.btnNext);
		backButton = (ImageView) findViewById(R.id.btnBack);

		rotateLeftButton.setOnClickListener(this);
		rotateRightButton.setOnClickListener(this);
		flipHorizontalButton.setOnClickListener(this);
		flipVerticalButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Renders the frame, including the image's current rotation and flips, through its drawing
	 * cache; createBitmap copies the cache so the returned bitmap outlives destroyDrawingCache.
	 */
	public Bitmap captureEditedBitmap() {
		Bitmap returnedBitmap;

		editFrame.postInvalidate();
		editFrame.setDrawingCacheEnabled(true);
		editFrame.buildDrawingCache();
		returnedBitmap = Bitmap.createBitmap(editFrame.getDrawingCache());
		editFrame.destroyDrawingCache();

		return returnedBitmap;
	}

	public void saveAndFinish() {
		// When interstitialAd.isLoaded() is true, isShowingAd stays set until the listener runs. The
		// result is then set and the activity finished only from that listener.
		if(interstitialAd.isLoaded()) {
			AppOpenManager.isShowingAd = true;
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					AppOpenManager.isShowingAd = false;
					ImageHolder.resultBitmap = captureEditedBitmap();

					Intent returnIntent = new Intent();
					setResult(Activity.RESULT_OK, returnIntent);
					finish();
				}
			});

			interstitialAd.show();
		} else {
			ImageHolder.resultBitmap = captureEditedBitmap();

			Intent returnIntent = new Intent();
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// When an interstitial is ready the activity closes only from onAdClosed; no result is set
		// on either path, so the caller receives RESULT_CANCELED.
		if(interstitialAd.isLoaded()) {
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
		switch (v.getId()) {
			case R.id.btnNext:
				saveAndFinish();
				break;

			case R.id.btnBack:
				onBackPressed();
				break;

			case R.id.image_rotate_left:
				// Rotation accumulates without wrapping: two left presses from 0 give -180, four
				// give -360, which looks the same as 0.
				float rotateTo = editImage.getRotation();

				rotateTo -= 90;

				editImage.setRotation(rotateTo);
				break;

			case R.id.image_rotate_right:
				rotateTo = editImage.getRotation();

				rotateTo += 90;

				editImage.setRotation(rotateTo);
				break;

			case R.id.flip_horizontal:
				// Each press toggles the flag, then the view is given whatever bitmap the flipper
				// now returns.
				if(imageEditor.isFlippedHorizontal()) {
					imageEditor.setFlippedHorizontal(false);
				} else {
					imageEditor.setFlippedHorizontal(true);
				}

				editImage.setImageBitmap(imageEditor.getBitmap());
				break;

			case R.id.flip_vertical:
				if(imageEditor.isFlippedVertical()) {
					imageEditor.setFlippedVertical(false);
				} else {
					imageEditor.setFlippedVertical(true);
				}

				editImage.setImageBitmap(imageEditor.getBitmap());
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_orientation);

		initViews();

		setupInterstitialAd();

		// ImageHolder.sourceBitmap must already be set before this activity starts.
		sourceBitmap = ImageHolder.sourceBitmap;

		// imageEditor is created in initViews, so initViews must run before this call.
		imageEditor.setBitmap(sourceBitmap);

		// Delayed so the frame has been measured before getScaledBitmap reads its size. The scaled
		// bitmap supplies only the new bounds; the view itself is given the full-size source
		// bitmap.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Bitmap scaledBitmap = getScaledBitmap();

				editFrame.setLayoutParams(new RelativeLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
				editImage.setLayoutParams(new FrameLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
				editImage.setImageBitmap(sourceBitmap);
			}
		}, 500);
	}
}
