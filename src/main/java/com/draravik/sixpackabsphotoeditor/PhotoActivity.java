/*
 * Places picked gallery images as movable stickers over a shared base image and hands the composed
 * frame back to the caller. The base comes from ImageHolder.sourceBitmap and is scaled to fit the
 * frame after a 500 ms delay. Each image picked through request 212 passes via
 * ImageHolder.pickedUri and loadPickedImage to addSticker, which adds a StickerView with the next
 * numeric id to the frame and the stickers list. Next deselects the stickers, captures the frame
 * into ImageHolder.resultBitmap and returns RESULT_OK, possibly after an interstitial during which
 * AppOpenManager.isShowingAd is raised.
 */
package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import e.c.a.a;
import helper.image.ImageHolder;
import stickers.view.StickerView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Overlays picked images as StickerViews on ImageHolder.sourceBitmap. On Next, the frame is captured
 * into ImageHolder.resultBitmap.
 */
public class PhotoActivity extends Activity implements View.OnClickListener{
	FrameLayout editFrame;
	ImageView editImage;
	ImageView hideShowButton;
	ImageView addNewButton;
	ImageView nextButton;
	ImageView backButton;
	LinearLayout bottomBar;
	Bitmap sourceBitmap;
	StickerView selectedSticker;
	Uri imageUri;
	Bitmap editBitmap;
	private int nextId;
	public DisplayImageOptions displayOptions;
	ArrayList<StickerView> stickers = new ArrayList<StickerView>();
	AdView adView;
	private FrameLayout adContainer;
	InterstitialAd interstitialAd;

	/**
	 * Walks the frame's children rather than the stickers list; each StickerView child is looked
	 * up again by the id addSticker gave it.
	 */
	private void deselectStickers() {
		for(int i = 0; i < editFrame.getChildCount(); i++) {
			if(editFrame.getChildAt(i) instanceof StickerView) {
				((StickerView) findViewById(editFrame.getChildAt(i).getId())).deselect();
			}
		}
	}

	/**
	 * Converts screen width to density-independent units for the adaptive banner; 720 px at
	 * density 2.0 gives 360.
	 */
	private AdSize createAdSize(){
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adwidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adwidth);
	}

	private void setupAdView() {
		adContainer =(FrameLayout)findViewById(R.id.ad_view_container);

		adView = new AdView(this);
		adView.setAdUnitId(SplashScreenActivity.bannerPhoto);
		adContainer.addView(adView);

		AdSize adSize = createAdSize();
		adView.setAdSize(adSize);

		adView.loadAd(a.a(this));
	}

	private void setupInterstitialAd(){
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(SplashScreenActivity.fullscreenPhoto);

		interstitialAd.loadAd(a.a(this));
	}

	/**
	 * Binds a tap handler to one sticker: it becomes selectedSticker, is raised above its siblings
	 * in the frame's drawing order, and deselectStickers then runs over every sticker child.
	 */
	class StickerClickListener implements View.OnClickListener {
		final StickerView sticker;

		StickerClickListener(StickerView sticker) {
			this.sticker = sticker;
		}

		@Override
		public void onClick(View v) {
			selectedSticker = sticker;
			sticker.bringToFront();

			deselectStickers();
		}
	}

	/**
	 * Re-initialises the process-wide ImageLoader on each call: low thread priority (MIN_PRIORITY
	 * + 2 = 3), newest request first, a 50 MB disk cache (52,428,800 bytes) with MD5 file names,
	 * and debug logs. Stickers load in full ARGB_8888 colour, follow EXIF orientation and show the
	 * launcher icon while loading.
	 */
	public void addSticker(Uri path) {
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
		configBuilder.threadPriority(Thread.MIN_PRIORITY + 2);
		configBuilder.denyCacheImageMultipleSizesInMemory();
		configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		configBuilder.diskCacheSize(50 * 1024 * 1024);
		configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
		configBuilder.writeDebugLogs();
		ImageLoader.getInstance().init(configBuilder.build());

		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.showImageOnLoading(R.mipmap.ic_launcher);
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.considerExifParams(true);
		optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
		displayOptions = optionsBuilder.build();

		String uri = path.toString();

		deselectStickers();

		// Ids start at 1 and rise by one per sticker, so each sticker added during this activity
		// gets a distinct id.
		nextId++;

		StickerView newSticker = new StickerView(this, displayOptions, uri);
		newSticker.setOpacity(255.0F);
		newSticker.setId(nextId);
		editFrame.addView(newSticker);

		stickers.add(newSticker);

		newSticker.setOnClickListener(new StickerClickListener(newSticker));
	}

	public Bitmap loadBitmap(Uri selectedImagePath) throws IOException {
		Bitmap yourBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImagePath);

		return yourBitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 212 is the request code the add_new button starts the picker with.
		if (resultCode == RESULT_OK && requestCode == 212) {
			// Stored in ImageHolder because onCreate also calls loadPickedImage, so a uri left there
			// adds a sticker when the activity is created.
			ImageHolder.pickedUri = data.getData();
			loadPickedImage();
		}
	}

	/**
	 * Fits the bitmap inside the frame keeping its aspect ratio; for example a 1080x1400 frame and
	 * a 3000x2000 bitmap give height 2000*1080/3000 = 720, so 1080x720. The frame must already
	 * have a size.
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
		ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
		SeekBar seekBar = (SeekBar) findViewById(R.id.alpha_seek_bar);

		bottomBar = (LinearLayout) findViewById(R.id.bottom);
		addNewButton = (ImageView) findViewById(R.id.add_new);
		hideShowButton = (ImageView) findViewById(R.id.hide_show);
		editFrame = (FrameLayout) findViewById(R.id.fl_edit);
		editImage = (ImageView) findViewById(R.id.image_edit);
		nextButton = (ImageView) findViewById(R.id.btnNext);
		backButton = (ImageView) findViewById(R.id.btnBack);

		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		addNewButton.setOnClickListener(this);
		hideShowButton.setOnClickListener(this);
	}

	/**
	 * Runs from onCreate and after each pick; with no stored uri it does nothing. The full image
	 * is read and a mutable ARGB_8888 copy kept in editBitmap, while the sticker loads again from
	 * the uri; a read failure is only logged and no sticker is added.
	 */
	public void loadPickedImage() {
		Uri imagePicked;

		imagePicked = ImageHolder.pickedUri;

		if (imagePicked != null) {
			imageUri = imagePicked;

			try {
				editBitmap = loadBitmap(imageUri);
				editBitmap = editBitmap.copy(Bitmap.Config.ARGB_8888, true);

				addSticker(imageUri);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the frame's drawing cache, base image and visible stickers included, so the result
	 * outlives destroyDrawingCache.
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

	/**
	 * The capture is taken before any ad shows, so the saved image does not depend on when the ad
	 * closes.
	 */
	public void saveAndFinish() {
	    ImageHolder.resultBitmap = captureEditedBitmap();

		if(interstitialAd.isLoaded()) {
			AppOpenManager.isShowingAd = true;
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					AppOpenManager.isShowingAd = false;

					Intent returnIntent = new Intent();
					setResult(Activity.RESULT_OK, returnIntent);
					finish();
				}
			});

			interstitialAd.show();
		} else {
			Intent returnIntent = new Intent();
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The chosen image's uri comes back through onActivityResult with code 212.
			case R.id.add_new:
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),212);

				break;
			case R.id.btnNext:
				// Deselects first so the capture is taken with no sticker selected.
				deselectStickers();

				saveAndFinish();

				break;
			case R.id.btnBack:
				onBackPressed();

				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_photo);

		setupAdView();
		setupInterstitialAd();

		initViews();

		sourceBitmap = ImageHolder.sourceBitmap;

		// The delay lets the frame be measured first; here the view shows the scaled copy rather
		// than the source.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Bitmap scaledBitmap = getScaledBitmap();

				editFrame.setLayoutParams(new RelativeLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
				editImage.setLayoutParams(new FrameLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
				editImage.setImageBitmap(scaledBitmap);
			}
		}, 500);

		DisplayMetrics device = getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = device.widthPixels;
		int screenHeight = device.heightPixels;

		// Must follow initViews, because addSticker adds views to editFrame.
		loadPickedImage();

		// Touching the base image clears any selection and hides the bottom bar; returning false
		// lets the view still handle the event.
		editImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				deselectStickers();
				bottomBar.setVisibility(View.GONE);

				return false;
			}
		});

		// Pressing hides every sticker and releasing shows them again, so the base can be viewed
		// alone; returning true consumes the event, so the button's click listener does not fire.
		hideShowButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					for(StickerView sticker : stickers) {
						sticker.show();
					}
				}

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					for(StickerView sticker : stickers) {
						sticker.hide();
						deselectStickers();
					}
				}

				return true;
			}
		});
	}
}
