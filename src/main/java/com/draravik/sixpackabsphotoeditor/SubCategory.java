/*
 * Shows a grid of sticker images for one category and returns the chosen image to the caller as a
 * result. onCreate builds the layout and banner ad, then lists files already stored for the
 * category as active entries. It then starts CategoryLoader, whose onCategoriesLoaded callback
 * appends remote image URLs as inactive entries and binds the grid. openItem returns an active
 * entry at once, or starts ImageDownloader for an inactive one, whose onSuccess returns the
 * downloaded path. The imageName field carries the chosen file name from openItem to onSuccess.
 */
package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravik.splash.screen.SplashScreenActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import lib.adapter.GridAdapter;
import e.c.a.a;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import stickers.net.CategoryCallback;
import stickers.net.CategoryLoader;
import stickers.net.DownloadCallback;
import stickers.net.ImageDownloader;
import stickers.net.StatusEntry;

import java.io.File;
import java.util.ArrayList;

public class SubCategory extends Activity implements CategoryCallback, DownloadCallback
{
    /**
     * Static, so it holds the progress view of whichever instance ran onCreate last.
     */
    public static ProgressBar progressBar;
    TextView titleView;
    GridView gridView;
    GridAdapter adapter;
    ArrayList<StatusEntry> items = new ArrayList<>();

    int pageIndex = 0;
    String imageName;
    ImageView backButton;
    private FrameLayout adContainer;
    AdView adView;
    /**
     * Set from OnlineCategory.categoryName in onCreate; after onCategoriesLoaded it holds the form
     * with spaces encoded, which openItem then passes to ImageDownloader.
     */
    public static String category = "";

    // Banner size computed from the screen width in dp
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp, e.g. 1080 px at density 3.0 gives a 360 dp wide banner.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }
    /**
     * Looks up the ad container, so it must run after setContentView.
     */
    private void setupAds() {
        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(SplashScreenActivity.bannerSubCategory);
        this.adContainer.addView(this.adView);
        AdSize adSize = createAdSize();
        this.adView.setAdSize(adSize);
        this.adView.loadAd(a.a(this));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void openItem(int position) {
        StatusEntry entry = items.get(position);
        // entry.name is either a local file path or a remote URL, depending on how the entry was
        // added.
        final File file = new File(entry.name);

        if(entry.active){
            Intent intent=new Intent(SubCategory.this, EditorActivity.class);
            imageName = file.getName();
            // The directory and file name go in separate extras; onSuccess uses the same "dirPath"
            // and "imagName" keys, so the caller reads both cases alike.
            intent.putExtra("dirPath", file.getParentFile().getAbsolutePath());
            intent.putExtra("imagName", imageName);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            imageName=file.getName();
            // imageName is set before the download starts so onSuccess can put it in the result.
            new ImageDownloader(this, this, entry.name, category, imageName).execute();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sub_category);
        setupAds();
        gridView = findViewById(R.id.PipGrid);
        progressBar = findViewById(R.id.pbHeaderProgress);
        titleView = findViewById(R.id.txt_edit_title);
        progressBar.setVisibility(View.VISIBLE);

        category = OnlineCategory.categoryName;
        titleView.setText(category);

        // Each category has its own folder under internal storage; creating it up front lets
        // listFiles return an array for a new category.
        File dir = new File(getFilesDir()+"/"+category);
        if(!dir.exists()){
            dir.mkdirs();
        }

        File[] files = dir.listFiles();
        if(files!=null){
            for (File file: files) {
                items.add(new StatusEntry("file://"+file.getAbsolutePath()+"/"+file.getName(), true));
            }
        }

        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
        // Runs asynchronously; the list arrives in onCategoriesLoaded, which builds the adapter.
        new CategoryLoader(this,pageIndex,this).execute();

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * A failed download does nothing, so the grid stays open.
     */
    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(String path) {
        Intent intent=new Intent();
        intent.putExtra("dirPath", path);
        intent.putExtra("imagName", imageName);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onStatus(boolean status) {

    }

    @Override
    public void onCategoriesLoaded(String[] categories) {
       // After the inner loop this is true only if it broke on a match; otherwise it holds the
       // result for the last entry checked.
       Boolean duplicate=false;
        for (int i=0;i<categories.length;i++) {
            // Skip stickers that are already stored locally
            for (StatusEntry entry : items) {
                final File file = new File(entry.name);
                if(file.getParentFile().getName().equals(categories[i]+".png")){
                    duplicate=true;
                    break;
                }else{
                    duplicate=false;
                }
            }
            if(!duplicate){

                // Spaces become %20 for the URL, e.g. "Gold Crown" gives "Gold%20Crown"; later
                // calls change nothing.
                category=category.replaceAll(" ","%20");
                String url = "http://www.stickers.example/FlowerCrownSticker/"+category+"/"+categories[i]+".png";
                Log.d("name",""+categories[i]);
                items.add(new StatusEntry(url, false));
            }
        }
        // A new adapter is built over the whole list, local and remote entries together.
        adapter = new GridAdapter(this, SubCategory.this, items);
        gridView.setAdapter(adapter);
        adapter.setItems(items);

    }

    @Override
    public void onError() {

    }
}
