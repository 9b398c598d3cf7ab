/*
 * Shows a full-screen exit screen that offers a native ad and an OK image that closes the app.
 * onCreate sets the layout, then setUpNativeAd binds the ad's asset views and either reuses the ad
 * cached in MainActivity.nativeAd or requests a new one through loadNativeAd. Both paths end in
 * populateNativeAdView, which fills the shared nativeAdView and reveals adContainer. setUpNativeAd
 * must run after setContentView, because it looks its views up in that layout.
 */
package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravik.splash.screen.SplashScreenActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import e.c.a.a;

import java.util.ArrayList;

public class Exit extends Activity {

    private FrameLayout adContainer;
    private AdLoader adLoader;
    private UnifiedNativeAdView nativeAdView;
    ImageView okButton;


    ArrayList<Integer> staggeredGridArray = new ArrayList<>();

    private void setUpNativeAd() {

        adContainer = (FrameLayout) findViewById(R.id.flNativeAds);
        // The container stays hidden until an ad has been filled in, so a failed or pending load
        // shows no empty ad frame.
        adContainer.setVisibility(View.GONE);


        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);

        // Set the media view.
        nativeAdView.setMediaView((com.google.android.gms.ads.formats.MediaView) nativeAdView.findViewById(R.id.ad_media));

        // Set other ad assets.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));

        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        // A cached ad is shown at once; only when none exists is a network request made.
        if(MainActivity.nativeAd == null) {
            loadNativeAd();
        }else {
            adContainer.setVisibility(View.VISIBLE);
            populateNativeAdView(MainActivity.nativeAd, nativeAdView);
        }

    }

    /**
     * Headline, body and call-to-action are always set, while icon, rating and advertiser are
     * optional and made INVISIBLE when absent, so the layout keeps their space. setNativeAd is
     * called last so the view is registered with the ad only after every asset is filled.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

               vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
               @Override
               public void onVideoEnd() {
                   super.onVideoEnd();
               }


            });

        // Populate the Native Ad View with the data from the admob.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the native ad with its populated view.
        adView.setNativeAd(nativeAd);

    }

    private void loadNativeAd() {
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video ads in this slot play with sound from the start.
        videoOptionsBuilder.setStartMuted(false);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        NativeAdOptions adOptions = adOptionsBuilder.build();
        // The ad unit used here is the one held in SplashScreenActivity.nativeExit.
        AdLoader.Builder builder = new AdLoader.Builder(this, SplashScreenActivity.nativeExit);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Populates and shows the container only when adLoader.isLoading() returns false.
                if (!adLoader.isLoading()) {
                    adContainer.setVisibility(View.VISIBLE);
                    populateNativeAdView(unifiedNativeAd, nativeAdView);
                }
            }
        });


        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged, and the container stays hidden.
                Log.e("ExitActivity", "The previous native ad failed to load. Attempting to load another.");
                adLoader.isLoading();
            }
        });
        builder.withNativeAdOptions(adOptions);
        // adLoader must be assigned before loadAd runs, because the loaded callback reads this
        // field to check isLoading.
        adLoader = builder.build();
        // The request passed to loadAd comes from a.a, built with this activity.
        adLoader.loadAd(a.a(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is added before setContentView so the window opens without the
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.exit_dialog);

        setUpNativeAd();
        // okButton is looked up after setUpNativeAd, and both lookups need the layout set just
        // above.
        okButton = findViewById(R.id.ivok);

        // The button is sized in proportion to a 1080×1920 reference screen. It takes 600/1080 of
        // the width and 120/1920 of the height, so a 720×1280 screen gives 600*720/1080 = 400 by
        // 120*1280/1920 = 80 pixels. Multiplying before dividing keeps integer rounding to one
        // step.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(600*getResources().getDisplayMetrics().widthPixels/1080,
                120*getResources().getDisplayMetrics().heightPixels/1920);
        lp1.gravity = Gravity.CENTER;
        okButton.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(600*getResources().getDisplayMetrics().widthPixels/1080,
                120*getResources().getDisplayMetrics().heightPixels/1920);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, which exits the app rather than just leaving this screen.
                finishAffinity();
            }
        });
    }
}
