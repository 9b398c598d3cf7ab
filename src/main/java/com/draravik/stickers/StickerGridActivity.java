/*
 * Shows a three-column grid of stickers and returns the chosen sticker's path to the calling
 * screen as the "nam" extra. onCreate fills the shared stickers list in a fixed order: first the
 * files in the first subfolder of the "stickers" asset folder, then the files saved under
 * stickers/<folderName> in the app's files directory. It then sets up the Universal Image Loader
 * singleton before it creates the adapter, because getView draws each cell with that loader and
 * its display options. Tapping the crown opens StickerGridActivity_NEw for request code 101, and
 * the "nam" value it returns is passed straight back to this screen's caller. A banner ad as wide
 * as the screen is added in setupAdView.
 */
package com.draravik.stickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravik.sixpackabsphotoeditor.R;
import com.draravik.splash.screen.SplashScreenActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerGridActivity extends Activity implements AdapterView.OnItemClickListener{
	
    ArrayList<String> arrList_png=new ArrayList<String>(); 
    ArrayList<String> arrList_colorful_png=new ArrayList<String>();
    ArrayList<String> arrList_dark_png=new ArrayList<String>();
    ArrayList<String> arrList_disney_png=new ArrayList<String>();
    ArrayList<String> arrList_dream_png=new ArrayList<String>();
    ArrayList<String> arrList_hipster_png=new ArrayList<String>();
    ArrayList<String> arrList_moon_png=new ArrayList<String>();
    ArrayList<String> arrList_schwarzer_png=new ArrayList<String>();
    ArrayList<String> arrList_wall_png=new ArrayList<String>();
    ArrayList<String> arrList_colorful_crowns=new ArrayList<String>();
    ArrayList<String> arrList_flowers_hearts_arrows_png=new ArrayList<String>();
    ArrayList<String> arrList_food_png=new ArrayList<String>();
    ArrayList<String> arrList_foods_2_png=new ArrayList<String>();
    ArrayList<String> arrList_grasses_leaves_flowers_png=new ArrayList<String>();
    ArrayList<String> arrList_landscape_png=new ArrayList<String>();
    ArrayList<String> arrList_squirrel_envelopes_png=new ArrayList<String>();
    ArrayList<String> arrList_tea_png=new ArrayList<String>();
	 /**
	  * Backing list for the grid, so adapter positions and click positions index into it directly;
	  * asset items come first, then files.
	  */
	 ArrayList<StickerItem> stickers = new ArrayList<StickerItem>();
    /**
     * Names of the subfolders of the "stickers" asset folder; only the entry at index 0 is read;
     * it stays null if listing throws.
     */
    String[] stickerNames;
	GridView gridView;
	StickerAdapter adapter;
    DisplayImageOptions defaultDisplayOptions;
    DisplayImageOptions exactDisplayOptions;
    private ImageLoader imageLoader;
    /**
     * Asset-relative paths of the first subfolder, indexed the same as the first entries of
     * stickers, which onItemClick relies on.
     */
    String[] stickerPaths;
    /**
     * Taken from the launching intent; it picks the subfolder of the files directory whose images
     * join the grid.
     */
    String folderName;
    /** The view to show the ad. */
    AdView adView;

    /** The FrameLayout in the layout that contains the AdView */
    private FrameLayout adContainer;

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 3.0 gives 360 dp.
     */
    private AdSize buildAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setupAdView() {
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(SplashScreenActivity.bannerStickerGrid);
        adContainer.addView(adView);
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        // Reserve the banner's height in the ad layout
        findViewById(R.id.layADs).getLayoutParams().height = (int) SplashScreenActivity.dpToPx(adSize.getHeight(), this);
        // The ad is requested only after its size and the container height have been set.
        adView.loadAd(e.c.a.a.a(this));
    }
    
    /**
     * The adapter reads the outer activity's stickers list, imageLoader and display options, so
     * those must be ready before it is attached.
     */
    private class StickerAdapter extends BaseAdapter{
		

		private LayoutInflater inflater = null;
		public Activity activity;
		int itemWidth;
		public StickerAdapter(Activity a)
		{
			activity = a;
			inflater = LayoutInflater.from(activity);
			inflater = activity.getLayoutInflater();
			// Each cell is a third of the screen width, so three square cells fill a row; 1080 px
			// gives 360 px cells.
			itemWidth=activity.getResources().getDisplayMetrics().widthPixels/3;
		}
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi=convertView;
			ViewHolder holder;
			// A holder is made only for a newly inflated view and kept in its tag, so recycled
			// views skip the findViewById lookups.
			if(convertView==null){

				holder = new ViewHolder();

				vi = inflater.inflate(R.layout.sub_sticker_imge_raw, null);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						itemWidth,
						itemWidth);
				vi.setLayoutParams(layoutParams);
				
				LinearLayout l=(LinearLayout)vi.findViewById(R.id.ll_border);
				holder.image=(ImageView)vi.findViewById(R.id.ivpip_tiny);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				
				vi.setTag(holder);
			}
			
			else 
			      holder=(ViewHolder)convertView.getTag();

			StickerItem sticker = stickers.get(position);
			// Both loops in onCreate create items with isAsset set to true, so every item here
			// takes the first branch, with no scaling.
			if(sticker.isAsset)
			imageLoader.displayImage(sticker.path, holder.image, defaultDisplayOptions);
			else
				imageLoader.displayImage(sticker.path, holder.image, exactDisplayOptions);
			// The path is kept on the image view so the cell can be matched back to its sticker.
			holder.image.setTag(sticker.path);
			return vi;
		}
		
		public class ViewHolder{
			ImageView  image;
		}
	}
    ImageView downloadCrown;
    ImageView backButton;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Handles the crown screen's result by passing its "nam" path on as this activity's own
    	// result and closing.
    	if(resultCode==RESULT_OK && requestCode==101)
    	{
    		String imgPath1 = data.getStringExtra("nam");
			Intent i=new Intent();
			i.putExtra("nam", imgPath1);
			setResult(RESULT_OK, i);
			finish();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    DisplayMetrics metrics;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Requesting no title must happen before setContentView, which is why it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_sticker_grid);
		 // Must run after setContentView, since it looks up the ad container views.
		 setupAdView();
		downloadCrown=(ImageView)findViewById(R.id.download_crown);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		// Sizes the crown from a 1080x1920 design: 828/1080 of the width and 148/1920 of the
		// height; a 720x1280 screen gives 552x98 px.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*828/1080, getResources().getDisplayMetrics().heightPixels*148/1920);
		downloadCrown.setLayoutParams(params);
		
		
		
		 try {
			stickerNames = getAssets().list("stickers");
		} catch (IOException e1) {
			
		}
		 
		 
		 folderName=getIntent().getStringExtra("folderName");
			
		
			backButton=(ImageView)findViewById(R.id.btnBack);
		
		
		
		
		Typeface tf = Typeface.createFromAsset(this.getAssets(),"fonts/Roboto-Regular_0.ttf");
		
		TextView txtheading=(TextView)findViewById(R.id.txt_gallery);
		Button btnApply=(Button)findViewById(R.id.btnApply);
		backButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
			onBackPressed();
				
				
			}
		});
		
		stickers.clear();
		
			// Only the first asset subfolder is shown; its paths keep the order that AssetManager
			// lists them in.
			stickerPaths = listAssetPaths("stickers/"+stickerNames[0]);
			
		
		for (String path: stickerPaths) {
			stickers.add(new StickerItem("assets://"+path,true));
		}
		
		
		
		
		// The directory is created if missing, so listFiles runs on an existing folder.
		File toCreate1 = new File(getFilesDir()+"/stickers"+"/"+folderName);
		if (!toCreate1.exists()) {
			toCreate1.mkdirs();
		}
		
		File[] newSticker = toCreate1.listFiles();
	
		for (File f : newSticker) {
			
			stickers.add(new StickerItem("file://"+f.getAbsolutePath(), true));
			
		}
		
		
		
			// The loader must be initialised before getInstance is used and before the adapter
			// draws any cells.
			initImageLoader();

            imageLoader = ImageLoader.getInstance();
			gridView = (GridView) findViewById(R.id.gridView1);
			adapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(StickerGridActivity.this);
			
			downloadCrown.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(StickerGridActivity.this, StickerGridActivity_NEw.class);

					startActivityForResult(intent, 101);
					
				}
			});
		
	}
	

	/**
	 * Builds two option sets: NONE keeps the original image size, while EXACTLY scales the image
	 * to the target view. Both use ARGB_4444, which uses half the memory per pixel of ARGB_8888.
	 * WeakMemoryCache lets the garbage collector reclaim cached bitmaps.
	 */
	private void initImageLoader()
	{
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisk(true);
		builder.imageScaleType(ImageScaleType.NONE);
		builder.showImageOnLoading(0);
		builder.bitmapConfig(Bitmap.Config.ARGB_4444);
		defaultDisplayOptions = builder.build();

        builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisk(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.bitmapConfig(Bitmap.Config.ARGB_4444);
		exactDisplayOptions = builder.build();

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(StickerGridActivity.this);
		configBuilder.defaultDisplayImageOptions(exactDisplayOptions);
		configBuilder.memoryCache(new WeakMemoryCache());
		ImageLoaderConfiguration config  = configBuilder.build();
		ImageLoader.getInstance().init(config);

	}
	
	/**
	 * Lists the assets in the given folder, each prefixed with the folder path.
	 */
	private String[] listAssetPaths(String path) {
		// Prefixes each entry with its folder; "stickers/x" holding "a.png" yields
		// "stickers/x/a.png".
		String[] list;
	    try {
	        list = getAssets().list(path);
	    } catch (IOException e) {
	        e.printStackTrace();
	        list = null;
	    }
	    for (int i = 0; i < list.length; i++) {
	    	list[i] = path + "/" + list[i];
	    }
	    return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes stickers directly, since the grid is backed by that list.
		StickerItem sticker = stickers.get(position);
		File source = new File(sticker.path);
		String fileName = source.getName();
		
		adapter.notifyDataSetChanged();
		if(sticker.isAsset)
		{
			Bitmap bit = null;
			try {
				InputStream in =  getAssets().open(stickerPaths[position]);
				bit = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				bit=BitmapFactory.decodeFile(sticker.path.replace("file://", ""));
			}
		@SuppressWarnings("unused")
		String tag = ((ImageView) ((LinearLayout) view).findViewById(R.id.ivpip_tiny)).getTag().toString();
		
		// Returns the path with its scheme prefix under "nam", the same key that onActivityResult
		// forwards.
		String imgPathName = sticker.path;
		
		Intent i=new Intent();
		i.putExtra("nam", imgPathName);
			setResult(RESULT_OK, i);
			finish();
		}
		
	}
}
