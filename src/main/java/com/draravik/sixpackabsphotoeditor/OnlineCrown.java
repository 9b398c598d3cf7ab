/*
 * Lists crown images in a grid, merging folders already stored under the app's cakeandroid
 * directory with names returned by a CategoryFetcher. onCreate seeds items from local folders,
 * starts the fetch, configures the process-wide Universal Image Loader and binds a CrownAdapter to
 * that list. onCategoriesLoaded appends remote URLs for names with no local match and passes the
 * list to the adapter again. onSuccess returns a folder path and imageName to the caller as
 * RESULT_OK, and onDestroy wipes the loader's caches.
 */
package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravik.stickers.StickerGridActivity;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import stickers.net.CategoryCallback;
import stickers.net.CategoryFetcher;
import stickers.net.DownloadCallback;
import stickers.net.StatusEntry;

import java.io.File;
import java.util.ArrayList;

public class OnlineCrown extends Activity implements CategoryCallback,DownloadCallback {
    GridView gridView;
    String imageName;
    ArrayList<StatusEntry> items=new ArrayList<StatusEntry>();
    int page=0;
    CrownAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_online_crown);

        initViews();
        // mkdirs creates the folder on first run so listFiles has a directory to read; listFiles
        // can still return null on an I/O error, hence the check below.
        File folder=new File(this.getFilesDir()+"/cakeandroid");
        if(!folder.exists()) folder.mkdirs();

        File[] files=folder.listFiles();
        if(files!=null){
            for(File child :files){
                items.add(new StatusEntry("file://"+child.getAbsolutePath()+"/"+child.getName(),true));
            }
        }
        new CategoryFetcher(this,page).execute();
        // initImageLoader must run before the adapter is built, because it assigns the imageLoader
        // field the adapter receives.
        initImageLoader();
        adapter =new CrownAdapter(this,items, imageLoader);
        gridView.setAdapter(adapter);

    }

    private void initImageLoader() {
        DisplayImageOptions.Builder b=new DisplayImageOptions.Builder();
        // Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel, no
        // alpha) and faded in over 400 ms; the weak memory cache lets entries be reclaimed under
        // memory pressure.
        b.cacheInMemory();
        b.cacheOnDisc();
        b.bitmapConfig(Bitmap.Config.RGB_565);

        b.displayer(new FadeInBitmapDisplayer(400));
        DisplayImageOptions options=b.build();
        ImageLoaderConfiguration.Builder builder=new ImageLoaderConfiguration.Builder(getApplicationContext());
        builder.memoryCache(new WeakMemoryCache());
        builder.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration config=builder.build();
        // ImageLoader is a singleton, so this configuration is shared with any other screen that
        // initialises it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    ImageLoader imageLoader;
    void initViews(){
       Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular_0.ttf");
       TextView text_cr = (TextView) findViewById(R.id.txt_crown_title);

        gridView = (GridView) findViewById(R.id.CrownGrid);

        TextView titleText = (TextView) findViewById(R.id.txt_crown_title);

        ImageView backButton =(ImageView)findViewById(R.id.btnBack);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(String dirPath) {
        Intent returnIntent=new Intent(this,StickerGridActivity.class);
        returnIntent.putExtra("dirPath",dirPath);
        returnIntent.putExtra("imagName",imageName);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public void onStatus(boolean result) {

    }

    @Override
    public void onCategoriesLoaded(String[] names) {
        Boolean found=false;
        for (int i = 0; i < names.length; i++) {
            for(StatusEntry e:items){
                File file=new File(e.name);
                File parent=file.getParentFile();

                // Matches when an entry's parent folder is the name plus .png, the shape the local
                // entries above produce; a local folder Gold.png thus suppresses the remote entry
                // for Gold.
                if(parent.getName().equals(names[i]+".png")){
                    found=true;break;
                }else found=false;
            }
            if (!found) {
                String imgUrl = "http://www.stickerhost.example/"+getResources().getString(R.string.main_category)+"/"+getResources().getString(R.string.main_category)+"/"+names[i]+".png";
                items.add(new StatusEntry(imgUrl,false));
            }
        }
        // Hands the same, now longer, list back to the adapter.
        adapter.setItems(items);
    }

    @Override
    public void onError() {

    }


    @Override
    public void onBackPressed()
    {
        // Finishes without the default back handling and asks the runtime for a garbage
        // collection, which it may ignore.
        finish();
        Runtime.getRuntime().gc();
    }




    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (imageLoader != null) {
            // Clearing the shared loader's disk and memory caches means every image is fetched
            // again on the next visit, here or in any other screen using the singleton.
            imageLoader.clearDiscCache();
            imageLoader.clearMemoryCache();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Drops keep-screen-on once the screen is hidden; onDestroy clears it again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();

    }
}
