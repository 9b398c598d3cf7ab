/*
 * Shows a just-saved edited image and lets the user share it through a chooser, delete it after
 * confirming, or reopen it in EditorActivity. It also shows a banner ad and a grid of promoted
 * apps that are not installed on the device. onCreate reads the ImagePath extra, and Glide decodes
 * that file into the bitmap field. Two seconds later getScaledBitmap uses that bitmap to resize
 * the preview to fit its frame. For the promo grid, InstalledAppsTask fills the static PromoApps
 * lists on a background thread, and onPostExecute attaches an AppsAdapter that reads those same
 * static lists.
 */
package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.draravik.splash.screen.SplashScreenActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import e.c.a.a;
import extras.moreapps.AppListFetcher;
import extras.moreapps.ClickReporter;
import extras.moreapps.ConnectionDetector;
import extras.moreapps.PromoApps;
import extras.moreapps.PromoConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class ShareImageActivity extends Activity {
    private ImageView backButton;
    ImageView deleteButton, editButton, shareButton, previewImage;
    /**
     * Set only by the Glide callback in onCreate and null until then; getScaledBitmap depends on
     * it.
     */
    Bitmap bitmap;
    /**
     * Read from the ImagePath extra in onCreate; the share and edit listeners read it at click
     * time, not when they are created.
     */
    String imagePath;
    FrameLayout imageContainer;
    AppsAdapter adapter;
    GridView appGrid;
    ImageLoader imageLoader;
    RelativeLayout scrollLayout;
    DisplayImageOptions displayOptions;
    ProgressBar headerProgress;
    private FrameLayout adContainer;
    AdView adView;
    DisplayMetrics displayMetrics;



    /**
     * getPackageInfo throws when the package is not installed, and any exception counts as not
     * installed. The GET_META_DATA flag is passed, but the returned info is discarded; only
     * whether the call succeeds matters.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception unused) {
        }
        return false;
    }




//    ADMOB ADS

    private AdSize createAdSize() {
        // Adaptive banners need the width in density-independent pixels. For example, 1080 px at
        // density 3.0 gives 360 dp, and the cast truncates any fraction.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
    }

    /**
     * Configures the shared ImageLoader singleton. Images are cached in memory and on disc,
     * decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), and faded in over 100 ms.
     * The memory cache holds weak references, so cached bitmaps can be reclaimed under memory
     * pressure.
     */
    private void initImageLoader() {
        Log.d("test", "init image loader");
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory();
        builder.cacheOnDisc();
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new FadeInBitmapDisplayer(100));
        DisplayImageOptions options = builder.build();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        configBuilder.memoryCache(new WeakMemoryCache());
        configBuilder.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration config = configBuilder.build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);
    }


    // ADMOB ADS
    private void initAdView() {
        // Needs setContentView to have run already, which is why onCreate calls this right after
        // it.
        this.adContainer = findViewById(R.id.ad_view_container);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(SplashScreenActivity.bannerShareImage);
        this.adContainer.addView(this.adView);
        // The ad unit id and size are both set before loadAd, which the ads library requires.
        this.adView.setAdSize(createAdSize());
        this.adView.loadAd(a.a(this));
    }



    /**
     * Fits the loaded bitmap inside imageContainer's current size while keeping its aspect ratio.
     * It first fills the width for landscape or square images, or the height for portrait ones,
     * then shrinks the other side if it overflows. For a 1000x800 container and a 1200x1000
     * bitmap, newHeight = 1000*1000/1200 = 833, which exceeds 800. So newWidth = 1000*800/833 =
     * 960 and newHeight = 800. Integer division truncates. The bitmap must be loaded and the
     * container laid out: a null bitmap throws, and so does a zero target size.
     */
    public Bitmap getScaledBitmap() {
        int width = imageContainer.getWidth();
        int height = imageContainer.getHeight();

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        int newWidth = width;
        int newHeight = height;

        // Square images take this branch, so a 500x500 bitmap in a 1000x800 frame gets height
        // 1000, overflows, and ends up 800x800.
        if (originalWidth >= originalHeight) {
            newHeight = (originalHeight * width) / originalWidth;
            if (newHeight > height) {
                newWidth = (width * height) / newHeight;
                newHeight = height;
            }
        } else {
            newWidth = (originalWidth * height) / originalHeight;
            if (newWidth > width) {
                newHeight = (height * width) / newWidth;
                newWidth = width;
            }
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
    /**
     * Configures the same ImageLoader singleton that initImageLoader uses. Only one decoded size
     * per URI is kept in memory, disc cache file names are MD5 hashes of the URI, and LIFO
     * ordering loads the most recently requested images (the rows just scrolled into view) first.
     */
    public void configureImageLoader(Context context) {

        // ImageConfig
        ImageLoaderConfiguration.Builder ilConfig = new ImageLoaderConfiguration.Builder(context);
        ilConfig.threadPriority(3);
        ilConfig.denyCacheImageMultipleSizesInMemory();
        ilConfig.discCacheFileNameGenerator(new Md5FileNameGenerator());
        ilConfig.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Init ImageLoader with configuration.
        ImageLoaderConfiguration ImageLoaderConfig = ilConfig.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfig);
    }
    /**
     * Deletes the file at EditorActivity.savedImage, which is not necessarily imagePath. On
     * success it shows a toast and opens MainActivity. The final finish() runs in every case, so a
     * missing file or a failed delete still closes this screen, with no message.
     */
    public void deleteImageFile() {

        // Get the file

        String filepath = EditorActivity.savedImage.getPath();
        File fdelete = new File(filepath);
        if (fdelete.exists()) {
            if (fdelete.delete()) {
                Log.e("-->", "file Deleted :" + filepath);
                Toast.makeText(getApplicationContext(), "Delete Successfully..", Toast.LENGTH_LONG).show();

                finish();
                startActivity(new Intent(this, MainActivity.class));


            } else {
                Log.e("-->", "file not Deleted :" + filepath);
            }
        }
        finish();
    }

    void initViews() {
        // Called from onCreate before imagePath is read, which works because the listeners below
        // read imagePath only when tapped.
        this.headerProgress = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        this.previewImage = (ImageView) findViewById(R.id.iv_image);
        this.editButton = (ImageView) findViewById(R.id.iv_view);
        this.shareButton = (ImageView) findViewById(R.id.btn_Final_Share);
        this.imageContainer = (FrameLayout) findViewById(R.id.flIImgEditor);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String mApplicationName = getResources().getString(R.string.app_name);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mApplicationName);
                // The authority must match a FileProvider declared in the manifest, and the file
                // must lie under one of its configured paths; otherwise getUriForFile throws and
                // the share fails.
                Uri photoURI = FileProvider.getUriForFile(ShareImageActivity.this, "com.example.sixpackabsphotoeditor.provider",new File(imagePath));
                shareIntent.setType("image/jpg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });

        deleteButton=(ImageView) findViewById(R.id.btn_Final_Delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative case does nothing; the dialog dismisses itself after either
                        // button.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Deletion

                                deleteImageFile();

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:

                                break;
                        }
                    }
                };

                AlertDialog.Builder builder1 = new AlertDialog.Builder(ShareImageActivity.this);
                builder1.setMessage("Delete this Photo?").setPositiveButton("Yes", dialogClickListener1)
                        .setNegativeButton("No", dialogClickListener1).show();
            }
        });




        this.editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Passes the same image path on to EditorActivity, with just_check set to true.
                Intent intent = new Intent(ShareImageActivity.this, EditorActivity.class);
                intent.putExtra("ImagePath", imagePath);
                intent.putExtra("just_check", true);
                startActivity(intent);
            }
        });
    }








    /**
     * Does not call super. It always opens MainActivity and then finishes, so Back from here never
     * returns to the editor that launched this screen.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is shown; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // requestWindowFeature must come before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int font_width_logo = displayMetrics.heightPixels;

        int font_width_logo2 = displayMetrics.widthPixels;
        setContentView(R.layout.share_img);

        initAdView();
        Typeface nfont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular_0.ttf");
        TextView textView = (TextView) findViewById(R.id.share_title);

        this.backButton = (ImageView) findViewById(R.id.btnBack);


        this.backButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {

                onBackPressed();
            }
        });


        initViews();
        this.imagePath = getIntent().getStringExtra("ImagePath");
        Log.i("SSS", "onCreate: "+imagePath);

        // Glide decodes the file off the main thread and calls onResourceReady on the main thread,
        // which is the only place the bitmap field is set.
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(this).asBitmap();
        bitmapRequest.load(this.imagePath);
        bitmapRequest.into(new CustomTarget<Bitmap>() {
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                headerProgress.setVisibility(View.GONE);
                bitmap = resource;
                previewImage.setImageBitmap(bitmap);
                previewImage.setVisibility(View.VISIBLE);
            }

            // Nothing to release, because the bitmap is also kept in the field and the ImageView.
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        // Waits 2000 ms on the assumption that by then the image has loaded and the frame has been
        // laid out. If either is not true, getScaledBitmap throws, the empty catch swallows it,
        // and the preview stays at its unscaled layout.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    Bitmap scaledBitmap = getScaledBitmap();
                    // The same centred params go to both the frame and the ImageView, so both take
                    // exactly the scaled bitmap's size.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight());
                    layoutParams.gravity = Gravity.CENTER;
                    imageContainer.setLayoutParams(layoutParams);
                    previewImage.setLayoutParams(layoutParams);
                    previewImage.setImageBitmap(scaledBitmap);
                    imageContainer.setBackgroundColor(Color.parseColor("#540099"));
                    headerProgress.setVisibility(View.GONE);
                    // Starts fully transparent so the animation fades the preview in over one
                    // second.
                    previewImage.setAlpha(0.0f);
                    previewImage.setVisibility(View.VISIBLE);
                    previewImage.animate().alpha(1.0f).setDuration(1000).start();

                } catch (Exception e) {
                }
            }
        }, 2000);
        // Must run before any AppsAdapter row calls displayImage on the loader.
        initImageLoader();
        scrollLayout = findViewById(R.id.add_scroll);
        // Hidden until InstalledAppsTask reports at least one promoted app.
        scrollLayout.setVisibility(View.GONE);
        appGrid = findViewById(R.id.gridViewapps);
        // Without a connection, no promo work starts and only the toast is shown.
        if (ConnectionDetector.getInstance(this).isConnected(this)) {
            try {
                // PromoApps.loaded is static, so it lives across activity instances. Once it is
                // true, a new instance builds the adapter directly from the static lists that an
                // earlier task filled.
                if (PromoApps.loaded) {
                    this.adapter = new AppsAdapter();
                    this.appGrid.setAdapter(this.adapter);
                } else {
                    new InstalledAppsTask().execute(new Void[0]);
                    PromoApps.loaded = true;
                }

                // INITIALIZING IMAGELOADER BEFORE STARTING ASYNCTASK
                configureImageLoader(ShareImageActivity.this);
                new InstalledAppsTask().execute(new Void[0]);
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onDestroy();
    }

    protected void onPause() {

        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }



    /**
     * onPreExecute runs on the UI thread and stores the package-name string in PromoConfig.
     * doInBackground fetches package and app names, keeps only entries whose package is not
     * installed, and returns whether any remain. onPostExecute then shows the grid on the UI
     * thread.
     */
    public class InstalledAppsTask extends AsyncTask<Void, Void, Boolean> {
        public Boolean doInBackground(Void... params) {
            try {
                AppListFetcher fetcher = new AppListFetcher();
                PromoConfig.packageNames = fetcher.fetchPackageNames();
                PromoConfig.appNames = fetcher.fetchAppNames();
                // Each run replaces the static lists instead of appending to them, so rows never
                // show duplicates left from an earlier run.
                PromoApps.titles = new ArrayList<>();
                PromoApps.packages = new ArrayList<>();
                if (PromoConfig.packageNames != null) {
                    for (int i = 0; i < PromoConfig.packageNames.length; i++) {
                        if (!isPackageInstalled(PromoConfig.packageNames[i])) {
                            PromoApps.packages.add(PromoConfig.packageNames[i]);
                        }
                    }
                    // Titles go through the same installed check, indexed by the matching package,
                    // so titles[i] stays paired with packages[i]. For example, packages p1, p2, p3
                    // with p2 installed give packages [p1, p3] and titles [n1, n3]. If appNames is
                    // longer than packageNames, the index throws and the catch returns false.
                    if (PromoConfig.appNames != null) {
                        for (int i2 = 0; i2 < PromoConfig.appNames.length; i2++) {
                            if (!isPackageInstalled(PromoConfig.packageNames[i2])) {
                                PromoApps.titles.add(PromoConfig.appNames[i2]);
                            }
                        }
                    }
                    // Returns false when the fetched list was empty or every listed app is already
                    // installed, so the grid stays hidden.
                    if (PromoApps.packages.size() <= 0) {
                        return false;
                    }
                    return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Only a true result shows the grid; any failure leaves it hidden and unattached.
         */
        protected void onPostExecute(Boolean hasApps) {
            if (hasApps) {
                scrollLayout.setVisibility(View.VISIBLE);
                adapter = new AppsAdapter();
                appGrid.setAdapter(adapter);

            }
        }

        protected void onPreExecute() {
            PromoConfig.packageName = getResources().getString(R.string.packagename2);

        }
    }

    /**
     * Reads the static PromoApps lists directly, so its row count is packages.size() and each
     * row's title comes from titles at the same position.
     */
    class AppsAdapter extends BaseAdapter {
        private AppsAdapter() {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.mipmap.ic_launcher);
            builder.cacheInMemory();
            builder.cacheOnDisc();
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            // Writes the outer activity's displayOptions field, which getView passes to
            // displayImage; rows show the launcher icon while a remote icon loads.
            displayOptions = builder.build();
            int width = getResources().getDisplayMetrics().widthPixels / 3;
        }

        public int getCount() {
            return PromoApps.packages.size();
        }

        public Object getItem(int position) {
            return PromoApps.packages.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call picks a random index from 0 to 2 and decodes the drawable named frm0, frm1 or
         * frm2 by name, so a row's preview can change whenever the row is redrawn.
         */
        public View getView(final int position, View view, ViewGroup viewGroup) {

            int nRandom = 0;


            ViewHolder viewHolder;
            Random rand = new Random();
            nRandom = rand.nextInt(3);
            String pkgName = getPackageName();

            int imgResID = getResources().getIdentifier(pkgName + ":drawable/frm" + nRandom, null, null);

            final Bitmap ghostImg = BitmapFactory.decodeResource(getResources(), imgResID);
            // A new row is inflated only when there is no recycled view; its child views are
            // cached in a ViewHolder stored as the tag and reused on later calls.
            if (view == null) {

                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                view = layoutInflater.inflate(R.layout.java_row_online_applist_home, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) view.findViewById(R.id.icon);

                viewHolder.iv_preview = (ImageView) view.findViewById(R.id.img);
                viewHolder.textView = (TextView) view.findViewById(R.id.title);
                viewHolder.installButton = (Button) view.findViewById(R.id.btn_install);
                LinearLayout ll_row = view.findViewById(R.id.ll_row);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            try {

                // The icon URL is the addUrl1icon string resource followed by the package name and
                // ".png".
                String url = getResources().getString(R.string.addUrl1icon) + PromoApps.packages.get(position) + ".png";
                imageLoader.displayImage(url, viewHolder.imageView, displayOptions);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_anim);
                viewHolder.imageView.startAnimation(animation);
                viewHolder.textView.setSelected(true);
                // Assumes titles has an entry at every package position; otherwise the get throws
                // and the catch leaves the rest of the row unfilled.
                viewHolder.textView.setText("" + PromoApps.titles.get(position));
                viewHolder.iv_preview.setImageBitmap(ghostImg);
            } catch (Exception e) {

            }
            // Listeners are attached on every call so a recycled row opens the package at its
            // current position, not the one it was first built for.
            viewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        StringBuilder sb = new StringBuilder();
                        sb.append("market://details?id=");
                        sb.append(PromoApps.packages.get(position));
                        intent.setData(Uri.parse(sb.toString()));
                        // The click is reported before startActivity, so it is recorded even if no
                        // app can handle the market link and the empty catch swallows the failure.
                        new ClickReporter(PromoApps.packages.get(position), getPackageName(), "icon").execute(new Void[0]);
                        startActivity(intent);
                    } catch (Exception unused) {
                    }
                }
            });
            // Tapping anywhere on the row does the same as the install button, including the
            // "icon" label sent with the click report.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        StringBuilder sb = new StringBuilder();
                        sb.append("market://details?id=");
                        sb.append(PromoApps.packages.get(position));
                        intent.setData(Uri.parse(sb.toString()));
                        new ClickReporter(PromoApps.packages.get(position), getPackageName(), "icon").execute(new Void[0]);
                        startActivity(intent);
                    } catch (Exception unused) {
                    }
                }
            });
            return view;
        }

        /**
         * Holds a row's child views so recycled rows skip repeated findViewById lookups.
         */
        private class ViewHolder {
            ImageView imageView;
            Button installButton;
            TextView textView;
            ImageView iv_preview;

        }
    }



}
