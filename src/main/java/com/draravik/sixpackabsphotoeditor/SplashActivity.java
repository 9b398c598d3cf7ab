/*
 * An editor screen that shows a base image with a BrushView layer stacked over it inside
 * canvasFrame, and returns the finished picture through ImageHolder. The input is
 * ImageHolder.sourceBitmap. Half a second after onCreate, the frame is resized to fit that image,
 * and GrayscaleTask builds the static grayBitmap. That task then installs the brush layer showing
 * it. Every tool button except undo and redo replaces the brush layer with a new BrushView, and
 * most of them first snapshot the frame so earlier strokes stay visible. OK and back both show the
 * loaded interstitial first, if there is one, before finishing. ImageHolder.brushSize is shared
 * between the seek bar and each new brush layer.
 */
package com.draravik.sixpackabsphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.draravik.sixpackabsphotoeditor.appopenad.AppOpenManager;
import com.draravik.splash.screen.SplashScreenActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.splash.BrushView;
import com.splash.ZoomingLayout;

import java.util.ArrayList;

import e.c.a.a;
import helper.image.ImageHolder;

public class SplashActivity extends Activity {
	LinearLayout sliderLayout;
	ZoomingLayout zoomLayout;
	DisplayMetrics displayMetrics;

	FrameLayout canvasFrame;
	/**
	 * Snapshot of canvasFrame (base image plus strokes) taken just before a tool switch, then
	 * handed to the replacement BrushView as its picture.
	 */
	Bitmap drawingCacheBitmap;
	private SeekBar brushSeekBar;

	LinearLayout myImagesLayout;
	/**
	 * Static, written only by toGrayscale and read by the gray and reset buttons and by
	 * GrayscaleTask; it is null until the background conversion has run.
	 */
	static Bitmap grayBitmap;

	/**
	 * Taken from ImageHolder.sourceBitmap in onCreate and kept at its own size; getFittedBitmap
	 * makes scaled copies from it rather than replacing it.
	 */
	Bitmap sourceBitmap;
	private ProgressDialog progressDialog;
	BrushView brushView;
	SharedPreferences prefs;
	ImageView resetButton, undoButton, redoButton, grayButton, sizeButton,
			originalButton, colorEffectButton, doneButton,zoomButton;
	LinearLayout mainSlider, colorLinear;
	ImageView glowImageView, okButton, backButton;
	TypedArray colorArray;
	/**
	 * One slot per entry of R.array.colors, filled as swatches are built and refreshed when a
	 * swatch is tapped.
	 */
	int[] colorValues;
	int screenHeight;
	/**
	 * Swatch counter advanced inside the posted UI runnables rather than taken from the loop
	 * variable, because those runnables run later on the UI thread; it is reset to 0 at the start
	 * of each swatch load.
	 */
	int colorIndex = 0;
	ProgressDialog colorLoadingDialog;
	ArrayList<LinearLayout> colorLayouts = new ArrayList<LinearLayout>();
	InterstitialAd interstitialAd;

	/**
	 * Walks every pixel with getPixel/setPixel and keeps alpha while replacing R, G and B with a
	 * weighted luminance. Because the cost grows with width times height, it is run from
	 * GrayscaleTask. Besides returning the result, it also stores it in the static grayBitmap.
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();

		grayBitmap = Bitmap.createBitmap(bmpOriginal.getWidth(),
				bmpOriginal.getHeight(), bmpOriginal.getConfig());
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int col = bmpOriginal.getPixel(x, y);
				int alpha = Color.alpha(col);
				int red = Color.red(col);
				int green = Color.green(col);
				int blue = Color.blue(col);

				// The cast truncates; for example, opaque pure red (255, 0, 0) gives 0.299 * 255 =
				// 76.245, stored as 76 in all three channels.
				int lum = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
				grayBitmap.setPixel(x, y, Color.argb(alpha, lum, lum, lum));
			}
		}
		return grayBitmap;
	}

	private void initAds() {

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(SplashScreenActivity.fullscreenSplash);
		interstitialAd.loadAd(a.a(this));

	}

	/**
	 * Must run after layout, since it reads the frame's current size. Integer division truncates
	 * each scaled side. Example: frame 1080x1500 with source 2000x1000 takes the first branch,
	 * where scaledH = 1000*1080/2000 = 540 fits, giving 1080x540. A 1000x3000 source gives scaledW
	 * = 1000*1500/3000 = 500, giving 500x1500.
	 */
	public Bitmap getFittedBitmap() {
		int screenWidth = canvasFrame.getWidth();
		int screenHeight = canvasFrame.getHeight();
		int srcWidth = sourceBitmap.getWidth();
		int srcHeight = sourceBitmap.getHeight();

		// landscape source: fit to the frame width first
		if (srcWidth >= srcHeight) {
			int scaledH = srcHeight * screenWidth / srcWidth;
			// Overflow case, with square sources going through this branch: frame 1080x900 and
			// source 1000x1000 give scaledH 1080 > 900, so the width shrinks to 1080*900/1080 =
			// 900, giving 900x900.
			if (scaledH > screenHeight) {
				screenWidth = screenWidth * screenHeight / scaledH;
			} else {
				screenHeight = scaledH;
			}
		} else {
			int scaledW = srcWidth * screenHeight / srcHeight;
			if (scaledW > screenWidth) {
				screenHeight = screenHeight * screenWidth / scaledW;
			} else {
				screenWidth = scaledW;
			}
		}

		return Bitmap.createScaledBitmap(sourceBitmap, screenWidth,
				screenHeight, true);
	}

	/**
	 * Called from a swatch tap. It clears every tool icon's selected state, keeps the painted
	 * strokes by snapshotting the frame into a new brush layer, and finally sets the base image to
	 * ImageHolder.changeColor(sourceBitmap, color).
	 */
	public void applyBrushColor(int color) {
		originalButton.setImageResource(R.drawable.ic_original);
		colorEffectButton.setImageResource(R.drawable.ic_color);
		sizeButton.setImageResource(R.drawable.ic_size);
		grayButton.setImageResource(R.drawable.ic_gray);
		resetButton.setImageResource(R.drawable.ic_reset);
		zoomButton.setImageResource(R.drawable.ic_zoom);
		// Turning the cache off and on again discards the old cache, so buildDrawingCache captures
		// the frame as it looks now.
		canvasFrame.setDrawingCacheEnabled(false);
		canvasFrame.setDrawingCacheEnabled(true);
		canvasFrame.buildDrawingCache();
		drawingCacheBitmap = Bitmap.createBitmap(canvasFrame.getDrawingCache());
		// The snapshot must be taken before the old BrushView is removed, or its strokes would be
		// missing from the new layer's picture.
		canvasFrame.removeView(brushView);
		brushView = new BrushView(SplashActivity.this);
		canvasFrame.addView(brushView);
		glowImageView.setImageBitmap(sourceBitmap);
		brushView.setImageBitmap(drawingCacheBitmap);
		brushView.setBrushSize(ImageHolder.brushSize);
		Bitmap shirtBitmap = ImageHolder.changeColor(sourceBitmap, color);
		glowImageView.setImageBitmap(shirtBitmap);
	}

	/**
	 * Same cache cycle as the tool buttons. The returned bitmap holds both the base image and the
	 * brush layer, and the cache is destroyed afterwards.
	 */
	public Bitmap captureCanvas() {
		canvasFrame.setDrawingCacheEnabled(false);
		canvasFrame.setDrawingCacheEnabled(true);
		canvasFrame.buildDrawingCache();
		Bitmap canvasBitmap = Bitmap.createBitmap(canvasFrame
				.getDrawingCache());
		canvasFrame.destroyDrawingCache();
		return canvasBitmap;
	}

	public void saveAndFinish() {
		// AppOpenManager.isShowingAd stays true from just before show() until onAdClosed. The
		// capture is deferred to onAdClosed only in the ad path; otherwise it happens at once. The
		// result Intent carries no extras either way.
		if (interstitialAd.isLoaded()) {
			AppOpenManager.isShowingAd = true;

			interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdClosed() {
					AppOpenManager.isShowingAd = false;
					// The edited image is handed back through ImageHolder.resultBitmap, not the
					// Intent. It is captured only after the ad closes, just before finish().
					ImageHolder.resultBitmap = captureCanvas();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			interstitialAd.show();
		} else {
			ImageHolder.resultBitmap = captureCanvas();
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	public void colorclick(View view) {
	}

	@Override
	public void onBackPressed() {
		// Same ad gating as saveAndFinish, but no result is set, so the caller receives
		// RESULT_CANCELED.
		if (interstitialAd.isLoaded()) {
			AppOpenManager.isShowingAd = true;

			interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_splash);

		initAds();

		colorLinear = (LinearLayout) findViewById(R.id.colorlinear);
		mainSlider = (LinearLayout) findViewById(R.id.mainslider);
		brushView = new BrushView(this);
		brushView.setScaleType(ScaleType.FIT_XY);
		canvasFrame = (FrameLayout) findViewById(R.id.frame);
		sourceBitmap = ImageHolder.sourceBitmap;
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		// Every launch starts with brush size 20, which the seek bar shows as progress 10.
		ImageHolder.brushSize = 20;
		prefs = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		glowImageView = (ImageView) findViewById(R.id.imglow);
		FrameLayout mainFrame = (FrameLayout) findViewById(R.id.frame);
		resetButton = (ImageView) findViewById(R.id.reset_button);
		undoButton = (ImageView) findViewById(R.id.undo);
		redoButton = (ImageView) findViewById(R.id.redo);
		grayButton = (ImageView) findViewById(R.id.gray);

		originalButton = (ImageView) findViewById(R.id.original);
		colorEffectButton = (ImageView) findViewById(R.id.colorEffect);
		sizeButton = (ImageView) findViewById(R.id.size);
		doneButton = (ImageView) findViewById(R.id.don);
		backButton = (ImageView) findViewById(R.id.btn_back_back);
		okButton = (ImageView) findViewById(R.id.okbtn);
		brushSeekBar = (SeekBar) findViewById(R.id.slider_view_seek_bar);
		originalButton.setImageResource(R.drawable.ic_original_select);
		zoomLayout = (ZoomingLayout) findViewById(R.id.zoomble);
		zoomButton=(ImageView) findViewById(R.id.zoom);
		int color = prefs.getInt("color", Color.RED);

		myImagesLayout = (LinearLayout) findViewById(R.id.myImages);
		colorArray = getResources().obtainTypedArray(R.array.colors);
		colorValues = new int[colorArray.length()];
		// Zoom mode is held in two flags, one on the current BrushView and one on the zooming
		// layout, and both are flipped together.
		zoomButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// toggle zoom mode on both the brush view and the zooming layout
				if (brushView.zoomMode) {
					brushView.zoomMode = false;
					zoomLayout.zoomEnabled=false;
				} else {
					brushView.zoomMode = true;
					zoomLayout.zoomEnabled=true;

				}
				originalButton.setImageResource(R.drawable.ic_original);
				colorEffectButton.setImageResource(R.drawable.ic_color);
				sizeButton.setImageResource(R.drawable.ic_size);
				grayButton.setImageResource(R.drawable.ic_gray);
				resetButton.setImageResource(R.drawable.ic_reset);
				zoomButton.setImageResource(R.drawable.ic_zoom_select);
			}
		});
		// Takes a snapshot into a fresh brush layer like the other tools, then shows the size
		// slider.
		sizeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				originalButton.setImageResource(R.drawable.ic_original);
				colorEffectButton.setImageResource(R.drawable.ic_color);
				sizeButton.setImageResource(R.drawable.ic_size_select);
				grayButton.setImageResource(R.drawable.ic_gray);
				resetButton.setImageResource(R.drawable.ic_reset);
				zoomButton.setImageResource(R.drawable.ic_zoom);
				canvasFrame.setDrawingCacheEnabled(false);
				canvasFrame.setDrawingCacheEnabled(true);
				canvasFrame.buildDrawingCache();
				drawingCacheBitmap = Bitmap.createBitmap(canvasFrame.getDrawingCache());
				canvasFrame.removeView(brushView);// Remove BrushView
				brushView = new BrushView(SplashActivity.this);
				canvasFrame.addView(brushView);
				brushView.setImageBitmap(drawingCacheBitmap);

				sliderLayout = (LinearLayout) findViewById(R.id.sliderlinear);

				sliderLayout.setVisibility(ViewGroup.VISIBLE);
				// Slider progress p means brush size p + 10; size 20 shows as 10, and dragging to
				// 25 sets size 35.
				int pro = ImageHolder.brushSize - 10;
				brushSeekBar.setProgress(pro);

				// Each tap registers a new listener, replacing the previous one. The slider hides
				// again when the drag ends.
				brushSeekBar
						.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar arg0) {

								sliderLayout.setVisibility(LinearLayout.GONE);

							}

							@Override
							public void onStartTrackingTouch(SeekBar arg0) {
							}

							@Override
							public void onProgressChanged(SeekBar arg0,
														  int arg1, boolean arg2) {
								brushView.setBrushSize(brushSeekBar.getProgress() + 10);
								ImageHolder.brushSize = brushSeekBar.getProgress() + 10;

							}
						});

			}
		});
		// Keeps the strokes via the snapshot and puts the unmodified source image back as the
		// base.
		originalButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				originalButton.setImageResource(R.drawable.ic_original_select);
				colorEffectButton.setImageResource(R.drawable.ic_color);
				sizeButton.setImageResource(R.drawable.ic_size);
				grayButton.setImageResource(R.drawable.ic_gray);
				resetButton.setImageResource(R.drawable.ic_reset);
				zoomButton.setImageResource(R.drawable.ic_zoom);
				canvasFrame.setDrawingCacheEnabled(false);
				canvasFrame.setDrawingCacheEnabled(true);
				canvasFrame.buildDrawingCache();
				drawingCacheBitmap = Bitmap.createBitmap(canvasFrame.getDrawingCache());
				canvasFrame.removeView(brushView);// Remove BrushView
				brushView = new BrushView(SplashActivity.this);
				canvasFrame.addView(brushView);

				glowImageView.setImageBitmap(sourceBitmap);
				brushView.setImageBitmap(drawingCacheBitmap);
				brushView.setBrushSize(ImageHolder.brushSize);
			}
		});
		colorEffectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mainSlider.setVisibility(ViewGroup.GONE);
				colorLinear.setVisibility(ViewGroup.VISIBLE);

				// executeOnExecutor exists from API 11. Using the thread pool means this task does
				// not queue behind tasks started with execute(), such as GrayscaleTask, which
				// share the default serial executor.
				if (Build.VERSION.SDK_INT >= 11) {
					new LoadColorSwatchesTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				} else {
					new LoadColorSwatchesTask().execute(new Void[0]);
				}
			}
		});
		// Uses the static grayBitmap as the base image, so it depends on GrayscaleTask having
		// finished.
		grayButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				originalButton.setImageResource(R.drawable.ic_original);
				colorEffectButton.setImageResource(R.drawable.ic_color);
				sizeButton.setImageResource(R.drawable.ic_size);
				grayButton.setImageResource(R.drawable.ic_gray_select);
				resetButton.setImageResource(R.drawable.ic_reset);
				zoomButton.setImageResource(R.drawable.ic_zoom);
				canvasFrame.setDrawingCacheEnabled(false);
				canvasFrame.setDrawingCacheEnabled(true);
				canvasFrame.buildDrawingCache();
				drawingCacheBitmap = Bitmap.createBitmap(canvasFrame.getDrawingCache());

				canvasFrame.removeView(brushView);// Remove BrushView

				brushView = new BrushView(SplashActivity.this);
				canvasFrame.addView(brushView);

				glowImageView.setImageBitmap(grayBitmap);
				brushView.setImageBitmap(drawingCacheBitmap);
				brushView.setBrushSize(ImageHolder.brushSize);
			}
		});
		// Acts on whichever BrushView is installed at the moment of the tap.
		undoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				brushView.undo();
			}
		});
		redoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				brushView.redo();
			}
		});
		// Unlike the other tools, no snapshot is taken, so painted strokes are dropped. The layers
		// return to the starting state, with gray on the brush layer and the source image as the
		// base.
		resetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				originalButton.setImageResource(R.drawable.ic_original_select);
				colorEffectButton.setImageResource(R.drawable.ic_color);
				sizeButton.setImageResource(R.drawable.ic_size);
				grayButton.setImageResource(R.drawable.ic_gray);
				resetButton.setImageResource(R.drawable.ic_reset);
				zoomButton.setImageResource(R.drawable.ic_zoom);
				canvasFrame.removeView(brushView);

				brushView = new BrushView(SplashActivity.this);
				canvasFrame.addView(brushView);
				brushView.setScaleType(ScaleType.FIT_XY);
				brushView.setImageBitmap(grayBitmap);
				glowImageView.setImageBitmap(sourceBitmap);
				brushView.setBrushSize(ImageHolder.brushSize);
			}
		});
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
              saveAndFinish();
			}
		});
		// Leaves the color picker and restores the main toolbar.
		doneButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mainSlider.setVisibility(ViewGroup.VISIBLE);
				colorLinear.setVisibility(ViewGroup.GONE);

			}
		});

		// Delayed 500 ms so that canvasFrame has been laid out and has a size when getFittedBitmap
		// reads it.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				Bitmap fittedBitmap = getFittedBitmap();
				// Frame and base view take the fitted size; the brush view's FIT_XY scale type
				// stretches its image to that frame.
				canvasFrame.setLayoutParams(new RelativeLayout.LayoutParams(
						fittedBitmap.getWidth(), fittedBitmap.getHeight()));
				glowImageView.setLayoutParams(new FrameLayout.LayoutParams(
						fittedBitmap.getWidth(), fittedBitmap.getHeight()));
				LinearLayout topLayout = (LinearLayout) findViewById(R.id.toplinear);
				// The grayscale is computed from sourceBitmap at full size, not from the fitted
				// copy.
				new GrayscaleTask().execute(fittedBitmap);
			}
		}, 500);

	}

	/**
	 * Shows dialog 0 while running, builds grayBitmap off the UI thread, then attaches the initial
	 * brush layer. brushView is added to the frame for the first time only here, after being
	 * created in onCreate.
	 */
	public class GrayscaleTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			toGrayscale(sourceBitmap);
			return null;
		}

		@SuppressLint("ShowToast")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(0);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			dismissDialog(0);
			progressDialog.dismiss();

			glowImageView.setImageBitmap(sourceBitmap);
			canvasFrame.addView(brushView);
			brushView.setImageBitmap(grayBitmap);

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Loading");
				progressDialog.setProgress(2);
				progressDialog.setMax(100);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getVolumeControlStream();
				progressDialog.show();
				return progressDialog;
			default:
				return null;
		}
	}

	/**
	 * The constructor runs on the calling UI thread and shows the loading dialog at once.
	 * onPreExecute then clears the old swatches, so repeated taps rebuild the list instead of
	 * appending to it.
	 */
	private class LoadColorSwatchesTask extends AsyncTask<Void, Void, Bitmap> {

		public LoadColorSwatchesTask() {

			colorLoadingDialog = new ProgressDialog(SplashActivity.this);
			colorLoadingDialog
					.setMessage("Loading...");
			colorLoadingDialog.setCancelable(false);

			colorLoadingDialog.show();
		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {

			colorIndex = 0;

			for (int i = 0; i < colorArray.length(); i++) {
				// Views must be created on the UI thread, so the background loop only posts one
				// runnable per color.
				runOnUiThread(new Runnable() {

					public void run() {
						LinearLayout colorImageLayout = new LinearLayout(
								SplashActivity.this);

						int layout_dimens = 0;

						// Swatch side is 200 px when screenHeight exceeds 720, otherwise 100. The
						// wrapper is 3 px larger and has 2 px margins.
						if (screenHeight > 720) {
							layout_dimens = 200;
						} else {
							layout_dimens = 100;
						}

						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								layout_dimens + 3, layout_dimens + 3);

						lp.setMargins(2, 2, 2, 2);

						colorImageLayout.setLayoutParams(lp);
						colorImageLayout.setGravity(Gravity.CENTER);
						colorImageLayout.setPadding(1, 1, 1, 1);

						ImageView colorImage = new ImageView(
								SplashActivity.this);
						colorImage.setLayoutParams(new ViewGroup.LayoutParams(
								layout_dimens, layout_dimens));
						colorImage.setScaleType(ScaleType.FIT_XY);

						colorValues[colorIndex] = colorArray.getColor(
								colorIndex, 0);

						// Each swatch is a 100x100 solid bitmap that FIT_XY stretches to the
						// swatch size.
						Bitmap mEmptyBitmap = Bitmap.createBitmap(100, 100,
								Bitmap.Config.ARGB_8888);
						mEmptyBitmap.eraseColor(colorValues[colorIndex]);

						colorImage.setImageBitmap(mEmptyBitmap);
						// The index tag is how colorClickListener finds the swatch's color.
						colorImage.setTag(Integer.valueOf(colorIndex));
						colorIndex++;
						colorImageLayout.addView(colorImage);

						colorImage.setOnClickListener(colorClickListener);
						myImagesLayout.addView(colorImageLayout);
						colorLayouts.add(colorImageLayout);
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			colorLoadingDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			myImagesLayout.removeAllViewsInLayout();
			myImagesLayout.refreshDrawableState();
			colorLayouts.clear();
		}

	}

	/**
	 * Re-reads the tapped color from the typed array, with 0 as the default for a missing entry,
	 * and passes it to applyBrushColor.
	 */
	View.OnClickListener colorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int colorImageTag = (Integer) view.getTag();
			colorValues[colorImageTag] = colorArray
					.getColor(colorImageTag, 0x0);
			applyBrushColor(colorValues[colorImageTag]);

		}
	};
}
