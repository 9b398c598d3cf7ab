/*
 * Shows online sticker categories in a grid with a banner ad and routes the user's pick onward.
 * When a connected network is present, onCreate starts a CategoryFetcher whose onCategoriesLoaded
 * callback appends one thumbnail entry per new category name and rebinds the grid. openCategory
 * stores the picked entry's value in the static categoryName and starts SubCategory for request
 * 555. onActivityResult turns that result into a file URI and returns it to this activity's own
 * caller, while onSuccess opens EditorActivity directly on a downloaded folder.
 */
package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.draravik.splash.screen.SplashScreenActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import stickers.adapter.CategoryAdapter;
import e.c.a.a;
import stickers.net.CategoryCallback;
import stickers.net.CategoryFetcher;
import stickers.net.DownloadCallback;
import stickers.net.ImageEntry;

import java.io.File;
import java.util.ArrayList;

public class OnlineCategory extends Activity implements CategoryCallback,DownloadCallback {
    GridView gridView;
    public CategoryAdapter adapter;
    ArrayList<ImageEntry> categories = new ArrayList<ImageEntry>();
    int page=0;
    ImageView backButton;
    boolean hasInternet;
    AdView adView;
    private FrameLayout adContainer;
    public static String categoryName ;

    /**
     * Converts the screen width from pixels to density-independent units, which the adaptive
     * banner call takes; for example 1080 px at density 3.0 gives 360, and the cast drops any
     * fraction.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_category);
        setupAdView();

        gridView=(GridView) findViewById(R.id.PipGrid);

        hasInternet=isNetworkAvailable();

        // Categories are fetched only if a connection exists at creation; otherwise the toast
        // shows and the grid stays empty, with no retry in this class.
        if(hasInternet){
            new CategoryFetcher(this,page,this).execute();
        }else{
            Toast.makeText(this,"No internet! Please turn on internet",Toast.LENGTH_SHORT).show();
        }
        // The Glide instance is process-wide, so this memory setting also applies to other screens
        // that use Glide.
        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);

        backButton =(ImageView)findViewById(R.id.btnBack);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * The banner is built in code: created, given the unit id held in a static field of
     * SplashScreenActivity, put in the container, sized from createAdSize and then loaded.
     */
    private void setupAdView() {


        adContainer =(FrameLayout)findViewById(R.id.ad_view_container);

        // INSTANTIATE ADVIEW
        adView = new AdView(this);

        // SET AD UNIT ID
        adView.setAdUnitId(SplashScreenActivity.bannerOnlineCategory);

        // ADD ADVIEW TO CONTAINER

        adContainer.addView(adView);



        // GET AD SIZE
        AdSize adSize = createAdSize();

        // SET THE ADAPTIVE AD SIZE
        adView.setAdSize(adSize);

        // NOW, LOAD THE ADVIEW
        adView.loadAd(a.a(this));
    }

    /**
     * position indexes categories, the same list the adapter was built over, so it must be in
     * range; 555 is the request code onActivityResult checks.
     */
    public void openCategory(int position){
        OnlineCategory.categoryName=categories.get(position).value;
        Intent in=new Intent(this,SubCategory.class);
        in.putExtra("nam",categoryName);
        startActivityForResult(in,555);
    }


    @Override
    public void onFailure() { }


    /**
     * Receives a folder path through DownloadCallback and opens EditorActivity on it as a new
     * screen rather than returning it to the caller.
     */
    @Override
    public void onSuccess(String dirPath) {
        Intent returnIntent=new Intent(this,EditorActivity.class);
        returnIntent.putExtra("dirPath",dirPath);
        startActivity(returnIntent);
    }

    @Override
    public void onStatus(boolean result) {

    }

    @Override
    public void onCategoriesLoaded(String[] names) {
        Boolean found=false;
        // A name counts as listed when some entry's key, read as a file path, has a parent folder
        // with exactly that name; for example a key ending in /category/Roses/Roses.jpg matches
        // Roses. The inner loop breaks on the first match, so found tells whether any entry
        // matched.
        for (int i = 0; i < names.length; i++) {
            // Skip categories that are already in the list
            for(ImageEntry e: categories){
                File file=new File(e.key);
                File parent=file.getParentFile();

                if(parent.getName().equals(names[i])){
                    found=true;break;
                }else found=false;
            }
            if (!found) {
                // The thumbnail URL uses the category name twice, once as the folder and once as
                // the file name with a .jpg suffix.
                String imgUrl ="http://www.stickerhost.example/FlowerCrownSticker/category/"+names[i]+"/"+names[i]+".jpg";
                Log.d("name",""+names[i]);
                categories.add(new ImageEntry(imgUrl,names[i],false));
            }
        }
        // The adapter is rebuilt over the whole list on every load and kept in the field.
        adapter=new CategoryAdapter(this,this,categories);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onError() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the SubCategory result started by openCategory is handled; a cancelled result
        // leaves this screen open. The returned intent must carry a dirPath extra.
        if (resultCode == RESULT_OK && requestCode==555) {
            String dirPath=data.getStringExtra("dirPath");
            String imgName=data.getStringExtra("imagName");
            Intent returnIntent=new Intent();

            returnIntent.putExtra("dirPath",dirPath);
            returnIntent.putExtra("imagName",imgName);
            String nam="file://" + dirPath.replace("/file:","");

            nam+="/"+imgName;
            returnIntent.putExtra("nam",nam);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        return;
    }
}
