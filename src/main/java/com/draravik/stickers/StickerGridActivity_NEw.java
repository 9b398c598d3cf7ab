/*
 * Shows a grid of sticker thumbnails and returns the tapped one's path as the result. The list
 * joins the assets in the first subfolder of sticks with the files in the app's
 * Stickers/<folderName> directory, and Universal Image Loader draws each cell. A banner loads at
 * start. When an interstitial has loaded, it is shown before leaving on back or on a pick, and the
 * activity finishes from the ad's close callback; AppOpenManager.isShowingAd is set while the ad
 * shows. The grid gets its adapter only when a network is connected.
 */
package com.draravik.stickers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draravik.sixpackabsphotoeditor.R;
import com.draravik.sixpackabsphotoeditor.ScreenUtils;
import com.draravik.sixpackabsphotoeditor.appopenad.AppOpenManager;
import com.draravik.splash.screen.SplashScreenActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;


import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StickerGridActivity_NEw extends Activity
        implements AdapterView.OnItemClickListener {
    GridView gridView;
    String[] stickerPaths;
    StickerAdapter adapter;
    String[] stickerFolders;
    String folderName;
    private ImageLoader imageLoader;
    DisplayMetrics displayMetrics;
    ImageView backButton;
    ProgressDialog pd;
    ArrayList<StickerItem> stickers = new ArrayList<>();

    DisplayImageOptions defaultOptions;
    DisplayImageOptions exactOptions;
    InterstitialAd interstitialAd;
    AdView adView;
    private FrameLayout adContainer;
    ImageView downloadCrown;

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner: 1080 pixels at
     * density 3.0 give 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Prefixes each name with the folder so entries are full asset paths: folder sticks/a and name
     * x.png give sticks/a/x.png.
     */
    private String[] listAssetPaths(String dir) {
        String[] files = null;
        try {
            files = getAssets().list(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < files.length; i++) {
            files[i] = dir + "/" + files[i];
        }
        return files;
    }
    /**
     * Assets are drawn unscaled with defaultOptions, and other items are scaled EXACTLY with
     * exactOptions, which is also the loader's default. ARGB_4444 uses 2 bytes per pixel instead
     * of the 4 used by ARGB_8888, and the weak memory cache lets the garbage collector reclaim
     * cached bitmaps.
     */
    private void initImageLoader(){

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.NONE);
        builder.showImageOnLoading(0);
        builder.bitmapConfig(Bitmap.Config.ARGB_4444);
        defaultOptions = builder.build();


        DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
        builder2.cacheOnDisk(true);
        builder2.imageScaleType(ImageScaleType.EXACTLY);
        builder2.bitmapConfig(Bitmap.Config.ARGB_4444);
        exactOptions = builder2.build();


        ImageLoaderConfiguration.Builder builder3 = new ImageLoaderConfiguration.Builder(this);

        builder3.defaultDisplayImageOptions(exactOptions);
        builder3.memoryCache(new WeakMemoryCache());


        ImageLoaderConfiguration config = builder3.build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * True only when an active network exists and reports connected; with no active network the
     * info is null.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void setupBannerAd() {
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(SplashScreenActivity.bannerStickerGridNew);
        adContainer.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(e.c.a.a.a(this));
    }

    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        // Loading starts in onCreate, so isLoaded in onBackPressed and onItemClick stays false
        // until this request finishes.
        interstitialAd.setAdUnitId(SplashScreenActivity.fullscreenStickerGridNew);

        interstitialAd.loadAd(e.c.a.a.a(this));
    }

    @Override
    public void onBackPressed() {
        // isShowingAd is set before the ad is shown and cleared in the listener just
        // before finish(). In this branch the activity closes from the listener, not here.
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
            // With no ad ready, the activity closes right away.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // requestWindowFeature must run before setContentView; Android throws if a window feature
        // is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_gridn___neew);

        pd = new ProgressDialog(this);

        setupBannerAd();
        setupInterstitialAd();

        // The shared ScreenUtils dimensions are refreshed from this activity's display before
        // views are scaled below.
        ScreenUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        ScreenUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;

        downloadCrown = findViewById(R.id.download_crown);
        ScreenUtils.scaleView(downloadCrown, 828 ,148, true);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        try {
            // Only the first folder name listed here is used, for the bundled stickers.
            stickerFolders = getAssets().list("sticks");
        } catch (IOException e) {
        }
        // Names the subfolder of downloaded stickers; a missing extra makes that folder name the
        // text null.
        folderName = getIntent().getStringExtra("folderName");

        backButton = (ImageView) findViewById(R.id.btnBack);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular_0.ttf");
        TextView galleryText = findViewById(R.id.txt_gallery);
        Button btnOk = findViewById(R.id.btnApply);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        // Cleared first so the list holds only what this pass finds.
        stickers.clear();
        stickerPaths = listAssetPaths("sticks/" + stickerFolders[0]);
        for (String s : stickerPaths) {
            stickers.add(new StickerItem("assets://" + s, true));
        }

        File stickerDirectory = new File(getFilesDir() + "/Stickers/" + folderName);
        // The folder is created if absent so listFiles has a directory to read; a fresh folder
        // adds no entries.
        if (!stickerDirectory.exists()){
            stickerDirectory.mkdirs();
        }
        File[] downloadedStickers = stickerDirectory.listFiles();

        for (File sticker : downloadedStickers) {
            stickers.add(new StickerItem("file://" + sticker.getAbsolutePath(), true));
        }

        initImageLoader();

        imageLoader = ImageLoader.getInstance();


        gridView = (GridView) findViewById(R.id.gridView1);
        pd.setMessage("Please Wait...");
        pd.setCancelable(false);
        pd.show();

        // Without a connection no adapter is set, so even the bundled stickers stay hidden and a
        // toast asks the user to connect. The dialog is dismissed on both branches.
        if(isNetworkAvailable()){
            adapter = new StickerAdapter(this);
            gridView.setAdapter(adapter);
            pd.dismiss();
        }else{
            pd.dismiss();
            Toast.makeText(getApplicationContext(),
                    "Connect To Internet", Toast.LENGTH_SHORT)
                    .show();
        }

        gridView.setOnItemClickListener(this);


    }

    /**
     * Feeds the stickers list to the grid as square cells one third of the screen width wide,
     * reusing cell views through a ViewHolder.
     */
    private class StickerAdapter extends BaseAdapter {
        public Activity activity;
        private LayoutInflater inflater = null;

        public StickerAdapter(Activity a) {
            activity = a;
            inflater = LayoutInflater.from(activity);
            inflater = activity.getLayoutInflater();
            itemWidth = a.getResources().getDisplayMetrics().widthPixels / 3;
        }

        @Override
        public int getCount() {
            return stickers.size();
        }

        @Override
        public Object getItem(int position) {
            return stickers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            ImageView thumbnail;
        }

        int itemWidth;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // A new cell is inflated only when there is no view to recycle; the holder stored in
            // its tag saves looking up the thumbnail again.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent drops the layout's root params, so square GridView
                // params are set on the next line.
                vi = inflater.inflate(R.layout.sub_sticker_imge_raw, null);
                vi.setLayoutParams(new GridView.LayoutParams(itemWidth, itemWidth));
                LinearLayout rl = (LinearLayout) vi.findViewById(R.id.ll_border);
                holder.thumbnail = (ImageView) vi.findViewById(R.id.ivpip_tiny);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                vi.setTag(holder);


            } else
                holder = (ViewHolder) vi.getTag();


                // This is not part of the else: it runs for new and recycled cells alike, so a
                // recycled cell shows the image for its current position.
                StickerItem item = stickers.get(position);
                if (item.isAsset) {
                    imageLoader.displayImage(item.path, holder.thumbnail, defaultOptions);
                } else {
                    imageLoader.displayImage(item.path, holder.thumbnail, exactOptions);
                }


                // The path stored on the thumbnail is read back in onItemClick.
                holder.thumbnail.setTag(item.path);


            return vi;
        }

    }

    /**
     * Returns the tapped sticker's path, scheme prefix included, under the extra nam with
     * RESULT_OK. This happens after the interstitial closes if one is loaded, and otherwise at
     * once.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        StickerItem item = stickers.get(position);
        String stickerName = new File(item.path).getName();
        adapter.notifyDataSetChanged();

        // The cell's root must be a LinearLayout for this cast to succeed.
        ImageView thumbnail = (ImageView) ((LinearLayout) v).findViewById(R.id.ivpip_tiny);
        String taggedPath = thumbnail.getTag().toString();

        if (interstitialAd.isLoaded()) {
            AppOpenManager.isShowingAd = true;
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AppOpenManager.isShowingAd = false;
                    // The listener captures item, so the result still carries the tapped sticker
                    // when the ad closes later.
                    Intent data = new Intent(StickerGridActivity_NEw.this, StickerGridActivity.class);
                    data.putExtra("nam", item.path);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            Intent data = new Intent(this, StickerGridActivity.class);
            data.putExtra("nam", item.path);
            setResult(RESULT_OK, data);
            finish();
        }

    }


}
