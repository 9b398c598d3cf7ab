/*
 * Lets the user mark a crop region on the bitmap held in ImageHolder.sourceBitmap and returns the
 * cropped bitmap through static fields. onCreate sets up the window, a banner and an interstitial
 * ad, and a fallback dialog, then after a 500 ms delay builds a CropView from getScaledBitmap and
 * adds it to mainLayout. showMenuAt and hideMenu place or hide the confirm and clear buttons over
 * the crop area. Next stores the crop in CropResult.bitmap and ImageHolder.resultBitmap, then
 * finishes with RESULT_OK, after the interstitial closes if one is loaded.
 * AppOpenManager.isShowingAd stays true while that interstitial is on screen.
 */
package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.draravik.sixpackabsphotoeditor.appopenad.AppOpenManager;
import com.draravik.splash.screen.SplashScreenActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import e.c.a.a;
import common.crop.CropResult;
import common.crop.CropView;
import helper.image.ImageHolder;

import java.io.File;

public class FreeCrop extends Activity {
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance of this activity.
	 */
	public static FreeCrop instance;

	AdView adView;

	InterstitialAd interstitialAd;
	CropView cropView;
	RelativeLayout myLayout;
	RelativeLayout mainLayout;
	RelativeLayout buttonContainer;
	int screenWidth;
	int screenHeight;


	/**
	 * Converts the screen width to dp for the adaptive banner; for example 1080 px at density
	 * 2.625 gives 411 dp.
	 */
	private AdSize getAdSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
	}

	/**
	 * The AdView is added to its container before its size is set and the ad request is made.
	 */
	private void loadBanner() {
		this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
		this.adView = new AdView(this);
		this.adView.setAdUnitId(SplashScreenActivity.bannerFreeCrop);
		this.adContainer.addView(this.adView);
		this.adView.setAdSize(getAdSize());
		this.adView.loadAd(a.a(this));
	}

	/**
	 * Loaded during onCreate so that it may be ready by the time back or Next is pressed.
	 */
	private void fullscreen() {
		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId(SplashScreenActivity.fullscreenFreeCrop);
		this.interstitialAd.loadAd(a.a(this));
	}

	private FrameLayout adContainer;
	Bitmap sourceBitmap;

	/**
	 * Scales the source bitmap to fit inside myLayout while keeping its aspect ratio.
	 */
	public Bitmap getScaledBitmap() {
		// The layout must already be measured: a zero width or height gives a zero target size,
		// which createScaledBitmap rejects.
		int layoutWidth = this.myLayout.getWidth();
		int layoutHeight = this.myLayout.getHeight();
		int width = this.sourceBitmap.getWidth();
		int height = this.sourceBitmap.getHeight();
		// Example: layout 1000x800 with bitmap 2000x1000 gives scaledHeight 500, which fits, so
		// the result is 1000x500. A 1000x1000 bitmap gives scaledHeight 1000 > 800, so the width
		// shrinks to 1000*800/1000 = 800 and the result is 800x800. Integer division truncates.
		if (width >= height) {
			int scaledHeight = (height * layoutWidth) / width;
			if (scaledHeight > layoutHeight) {
				layoutWidth = (layoutWidth * layoutHeight) / scaledHeight;
			} else {
				layoutHeight = scaledHeight;
			}
		} else {
			int scaledWidth = (width * layoutHeight) / height;
			if (scaledWidth > layoutWidth) {
				layoutHeight = (layoutHeight * layoutWidth) / scaledWidth;
			} else {
				layoutWidth = scaledWidth;
			}
		}
		return Bitmap.createScaledBitmap(this.sourceBitmap, layoutWidth, layoutHeight, true);
	}

	/**
	 * Shows the button container near the given point, shifted back when it would run off the screen.
	 */
	public void showMenuAt(int x, int y) {
		buttonContainer.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonContainer.getLayoutParams();
		int width = this.screenWidth;
		// The thresholds scale from a 480x800 reference. For width 1080 the cut-off is 1080-337 =
		// 743, so x = 900 moves left by 450 to 450. For height 1920, any y from 1440 on moves up
		// by a fixed 100 px.
		if (x >= width - ((width * 150) / 480)) {
			x -= (width * 200) / 480;
		}
		int height = this.screenHeight;
		if (y >= height - ((height * 200) / 800)) {
			y -= 100;
		}
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		buttonContainer.setVisibility(View.VISIBLE);
		buttonContainer.setLayoutParams(layoutParams);
		((Button) findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				FreeCrop.this.cropView.confirmSelection();
				FreeCrop.this.cropView.clearSelection();
			}
		});
		((Button) findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				FreeCrop.this.cropView.clearSelection();
			}
		});
	}

	public void hideMenu() {
		// The hidden container takes no layout space.
		buttonContainer.setVisibility(View.GONE);
	}

	public void onBackPressed() {
		// When isLoaded() is true, the ad is shown and finishing waits for the listener; otherwise the
		// activity finishes at once. isShowingAd stays true until that listener runs.
		if (this.interstitialAd.isLoaded()) {
			AppOpenManager.isShowingAd = true;
			this.interstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					AppOpenManager.isShowingAd = false;
					FreeCrop.this.finish();
				}
			});
			this.interstitialAd.show();
			return;
		}
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays on and the status bar is hidden. Removing the title must come before
		// setContentView.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_free_crop);
		loadBanner();
		fullscreen();
		// Its size sets the bounds for getScaledBitmap.
		this.myLayout = (RelativeLayout) findViewById(R.id.myLayout);
		// getScaledBitmap dereferences this later, so ImageHolder.sourceBitmap must be set before
		// this activity starts.
		sourceBitmap = ImageHolder.sourceBitmap;
		// Shown by Next when there is no crop to return; its button only dismisses it.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		final View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_crop, null);
		dialog.setContentView(dialogView);
		dialogView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		instance = this;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		buttonContainer = (RelativeLayout) findViewById(R.id.btn_container);
		// These values are overwritten a few lines below by the application resources' display
		// metrics, which are the ones showMenuAt uses.
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		DisplayMetrics displayMetrics2 = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = displayMetrics2.widthPixels;
		screenHeight = displayMetrics2.heightPixels;
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.0f, getApplicationContext().getResources().getDisplayMetrics());
		// wait for the layout to be measured before scaling the bitmap to it
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Bitmap scaledBitmap = FreeCrop.this.getScaledBitmap();
				// cropView stays null until this runs, so the Next and erase handlers check it for
				// null first.
				FreeCrop.this.cropView = new CropView(FreeCrop.this.getApplicationContext(), scaledBitmap);
				FreeCrop.this.mainLayout.addView(FreeCrop.this.cropView);
			}
		}, 500);
		findViewById(R.id.btn_cut).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		findViewById(R.id.btn_undo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		findViewById(R.id.btn_redo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The Crops directory sits under the app's folder in external storage and is
				// created if missing.
				File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + FreeCrop.this.getPackageName() + "/Crops");
				if (!file.exists()) {
					file.mkdirs();
				}
				// Continues when that directory already holds any entry or CropResult.hasCrop is
				// set; otherwise the dialog is shown.
				if (file.list().length > 0 || CropResult.hasCrop) {
					// A crop is returned only if the CropView exists and yields a non-null cropped
					// bitmap.
					if (FreeCrop.this.cropView != null && FreeCrop.this.cropView.getCropedBitmap() != null) {
						// The result reaches the caller through these static fields. The Intent
						// passed to setResult carries no data.
						CropResult.bitmap = FreeCrop.this.cropView.getCropedBitmap();
						ImageHolder.resultBitmap = CropResult.bitmap;
						// Works like onBackPressed: when an ad is loaded, the result and finish
						// wait for it to close.
						if (FreeCrop.this.interstitialAd.isLoaded()) {
							AppOpenManager.isShowingAd = true;
							FreeCrop.this.interstitialAd.setAdListener(new AdListener() {
								public void onAdClosed() {
									AppOpenManager.isShowingAd = false;
									FreeCrop.this.setResult(RESULT_OK, new Intent());
									FreeCrop.this.finish();
								}
							});
							FreeCrop.this.interstitialAd.show();
						} else {
							FreeCrop.this.setResult(RESULT_OK, new Intent());
							FreeCrop.this.finish();
						}
					} else {
						dialog.show();
						// The content view and dismiss listener are set again after each show.
						dialog.setContentView(dialogView);
						dialogView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
					}
				} else {
					dialog.show();
					dialog.setContentView(dialogView);
					dialogView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
				}
			}
		});
		// Finishes directly without the interstitial that onBackPressed may show, and sets no
		// result.
		findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				FreeCrop.this.finish();
			}
		});
		findViewById(R.id.btn_erase).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (FreeCrop.this.cropView != null) FreeCrop.this.cropView.clearSelection();
			}
		});
	}
}
