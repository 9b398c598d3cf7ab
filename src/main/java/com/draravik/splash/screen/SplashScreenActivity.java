/*
 * Shows a full-screen splash, loads advertising and consent settings, optionally shows a consent
 * form, then shows one interstitial ad before opening MainActivity. loadConfig first fills the
 * public static id fields from the "bdcPref" preferences, then fetches a remote text file in the
 * background, overwrites the matching fields and writes them all back. Every config outcome (no
 * network, request error, failed or successful response) ends in checkConsent, which goes to
 * showSplashAd either directly or after the form completes. showSplashAd races the interstitial's
 * callbacks against a 9-second timer, and the shared adFinished flag decides which side opens
 * MainActivity.
 */
package com.draravik.splash.screen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draravik.sixpackabsphotoeditor.MainActivity;
import com.draravik.sixpackabsphotoeditor.R;
import com.draravik.sixpackabsphotoeditor.appopenad.AppOpenManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import e.c.a.a;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class SplashScreenActivity extends Activity {


    /**
     * Each id starts as "11" and holds that value until loadConfig replaces it with the cached
     * preference, and then with the fetched value if the fetch succeeds.
     */
    public static String bannerCrownFinalScreen = "11", bannerCropImage = "11", bannerFreeCrop = "11", bannerMain = "11", bannerMyCreation = "11", bannerOnlineCategory = "11", bannerPhoto = "11";
    public static String bannerShareImage = "11", bannerStickerGrid = "11", bannerStickerGridNew = "11", bannerStickerLibrary = "11", bannerSubCategory = "11", bannerTextAdd = "11";
    public static String fullscreenSplash = "11", fullscreenAdjust = "11", fullscreenCrownFinalScreen = "11", fullscreenEditor = "11", fullscreenEffects = "11";public static String fullscreenFreeCrop = "11", fullscreenMain = "11", fullscreenMainCrop = "11", fullscreenOrientation = "11", fullscreenPhoto = "11";

    public static String fullscreenSnap = "11", fullscreenSticker = "11", fullscreenStickerGridNew = "11";
    public static String fullscreenStickerLibrary = "11", fullscreenStickerText = "11", fullscreenTextAdd = "11", fullscreenSplashScreen = "11";
    /**
     * Shared between the ad listener and the fallback timer in showSplashAd: any ad callback that
     * takes over navigation sets it to true, so the timer does not also open MainActivity.
     */
    public static boolean adFinished = false;
    public static String nativeExit = "11", nativeMain = "11";
    public static String appOpenId = "11";
    public static String publisherId = "11";
    /**
     * Kept as a field so that onAdLoaded can call show() on the same instance that was loaded.
     */
    InterstitialAd interstitialAd;
    /**
     * Both are assigned in loadConfig before the request is sent, and the network callback later
     * uses the editor to write back the fetched ids.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Rebuilt on every checkConsent call, so it always carries the publisherId current at that
     * moment.
     */
    private a consentForm;
    /**
     * The order matters: the permission checks use index 0 alone, and the rationale check uses
     * both entries.
     */
    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private boolean waitingForPermission = false;

    /**
     * Scales by densityDpi over the 160 dpi baseline; for example, at 480 dpi the factor is 480 /
     * 160 = 3, so 10 dp gives 30 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }

    /**
     * Passes publisherId to the builder, so this must run after loadConfig has settled the id;
     * checkConsent calls it only once the fetch has finished or been skipped.
     */
    private void buildConsentForm(Context context) {
        a.f_2 consentFormBuilder = new a.f_2(this);
        consentFormBuilder.a("CUSTOM_TAG");
        consentFormBuilder.b(getString(R.string.privacy_link));
        consentFormBuilder.c(publisherId);
        consentForm = consentFormBuilder.a();
    }

    /**
     * loadConfig runs straight away on the calling thread; the runnable posted for 2000 ms has an
     * empty body.
     */
    private void startDelayedLoad() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
            }
        }, 2000);
        loadConfig();
    }

    /**
     * Loads cached ids synchronously, then refreshes them over the network when a connection is
     * present; whichever branch is taken, checkConsent is reached exactly once.
     */
    private void loadConfig() {

        // The key names here must match the ones written back after a successful fetch.
        preferences = getSharedPreferences("bdcPref", MODE_PRIVATE);
        this.preferencesEditor = this.preferences.edit();

        // Each read falls back to "11" when no earlier fetch has stored the key, so on a first
        // launch with no network every id stays at its initial value.
        bannerCropImage = this.preferences.getString("banner_admob_cropImage", "11");
        bannerCrownFinalScreen = this.preferences.getString("banner_admob_crownFinalScreen", "11");
        bannerFreeCrop = this.preferences.getString("banner_admob_freeCrop", "11");
        bannerMain = this.preferences.getString("banner_admob_main", "11");
        bannerMyCreation = this.preferences.getString("banner_admob_myCreation", "11");
        bannerOnlineCategory = this.preferences.getString("banner_admob_onlineCategory", "11");
        bannerPhoto = this.preferences.getString("banner_admob_photo", "11");
        bannerShareImage = this.preferences.getString("banner_admob_shareImage", "11");
        bannerStickerGrid = this.preferences.getString("banner_admob_stickerGrid", "11");
        bannerStickerGridNew = this.preferences.getString("banner_admob_stickerGrid_new", "11");
        bannerStickerLibrary = this.preferences.getString("banner_admob_stickerLibrary", "11");
        bannerSubCategory = this.preferences.getString("banner_admob_subCategory", "11");
        bannerTextAdd = this.preferences.getString("banner_admob_textAdd", "11");
        fullscreenAdjust = this.preferences.getString("fullscreen_admob_adjust", "11");
        fullscreenCrownFinalScreen = this.preferences.getString("fullscreen_admob_crownFinalScreen", "11");
        fullscreenEditor = this.preferences.getString("fullscreen_admob_editor", "11");
        fullscreenEffects = this.preferences.getString("fullscreen_admob_effects", "11");
        fullscreenFreeCrop = this.preferences.getString("fullscreen_admob_freeCrop", "11");
        fullscreenMain = this.preferences.getString("fullscreen_admob_main", "11");
        fullscreenMainCrop = this.preferences.getString("fullscreen_admob_mainCrop", "11");
        fullscreenOrientation = this.preferences.getString("fullscreen_admob_orientation", "11");
        fullscreenPhoto = this.preferences.getString("fullscreen_admob_photo", "11");
        fullscreenSnap = this.preferences.getString("fullscreen_admob_snap", "11");
        fullscreenSplash = this.preferences.getString("fullscreen_admob_splash", "11");
        fullscreenSplashScreen = this.preferences.getString("fullscreen_admob_splashScreen", "11");
        fullscreenSticker = this.preferences.getString("fullscreen_admob_sticker", "11");
        // The key uses a capital "N", unlike the lower-case "_new" banner key; the read, the
        // switch case and the write-back all use this exact spelling and must stay in step.
        fullscreenStickerGridNew = this.preferences.getString("fullscreen_admob_stickerGrid_New", "11");
        fullscreenStickerLibrary = this.preferences.getString("fullscreen_admob_stickerLibrary", "11");
        fullscreenStickerText = this.preferences.getString("fullscreen_admob_stickerText", "11");
        fullscreenTextAdd = this.preferences.getString("fullscreen_admob_textAdd", "11");

        nativeExit = this.preferences.getString("nativeid_exit", "11");
        nativeMain = this.preferences.getString("nativeid_start", "11");

        appOpenId = this.preferences.getString("appopen", "11");
        publisherId = this.preferences.getString("pubid", "11");


        // Without a connection the fetch is skipped and the cached values loaded above are used as
        // they are.
        if (isNetworkAvailable()) {
            try {
                OkHttpClient client = new OkHttpClient();


                // The file name is built from the application package name, so each package reads
                // its own config file.
                String url = "https://config.example/" + getPackageName() + ".txt";
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                Request request = requestBuilder.build();

                // enqueue returns at once, and OkHttp calls onResponse or onFailure on a
                // background thread, never on the UI thread.
                client.newCall(request)
                        .enqueue(new Callback() {
                            public void onResponse(Call call, Response response) throws IOException {

                                // A non-2xx status is sent down the same path as a network error,
                                // so the cached ids stay in place and startup still moves on to
                                // consent.
                                if (!response.isSuccessful()) {
                                    // OkHttp does not pass an exception thrown here on to onFailure.
                                    response.close();
                                    onFailure(call, new IOException("Unexpected code " + response));
                                    return;
                                }
                                // Writes each response header to standard output as "name: value",
                                // one per line.
                                Headers responseHeaders = response.headers();
                                for (int i = 0; i < responseHeaders.size(); i++) {
                                    System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                                }

                                // The body can be read only once; trimming removes a trailing
                                // newline that would otherwise become part of the last value.
                                String body = response.body().string().trim();


                                // Entries are separated by '#', each written as key$value
                                String[] str = body.split("#");
                                // For example, the body "banner_admob_main$X#pubid$Y" splits into
                                // two entries that set bannerMain to "X" and publisherId to "Y".
                                // An empty body yields one empty entry that matches no case, and
                                // when a key appears twice the later entry wins.
                                for (int i = 0; i < str.length; i++) {
                                    // The dollar sign is escaped because split takes a regular
                                    // expression; keys that match no case are skipped and leave
                                    // their field unchanged.
                                    switch (str[i].split("\\$")[0].trim()) {

                                        case "banner_admob_main":
                                            SplashScreenActivity.bannerMain = str[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_admob_cropImage":
                                            SplashScreenActivity.bannerCropImage = str[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_admob_crownFinalScreen":
                                            SplashScreenActivity.bannerCrownFinalScreen = str[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_admob_freeCrop":
                                            SplashScreenActivity.bannerFreeCrop = str[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_admob_myCreation":
                                            SplashScreenActivity.bannerMyCreation = str[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_admob_onlineCategory":
                                            SplashScreenActivity.bannerOnlineCategory = str[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_admob_photo":
                                            SplashScreenActivity.bannerPhoto = str[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_admob_shareImage":
                                            SplashScreenActivity.bannerShareImage = str[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_admob_stickerGrid":
                                            SplashScreenActivity.bannerStickerGrid = str[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_admob_stickerGrid_new":
                                            SplashScreenActivity.bannerStickerGridNew = str[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_admob_stickerLibrary":
                                            SplashScreenActivity.bannerStickerLibrary = str[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_admob_subCategory":
                                            SplashScreenActivity.bannerSubCategory = str[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_admob_textAdd":
                                            SplashScreenActivity.bannerTextAdd = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_splash":
                                            SplashScreenActivity.fullscreenSplash = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_adjust":
                                            SplashScreenActivity.fullscreenAdjust = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_crownFinalScreen":
                                            SplashScreenActivity.fullscreenCrownFinalScreen = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_editor":
                                            SplashScreenActivity.fullscreenEditor = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_effects":
                                            SplashScreenActivity.fullscreenEffects = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_freeCrop":
                                            SplashScreenActivity.fullscreenFreeCrop = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_main":
                                            SplashScreenActivity.fullscreenMain = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_mainCrop":
                                            SplashScreenActivity.fullscreenMainCrop = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_orientation":
                                            SplashScreenActivity.fullscreenOrientation = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_photo":
                                            SplashScreenActivity.fullscreenPhoto = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_snap":
                                            SplashScreenActivity.fullscreenSnap = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_splashScreen":
                                            SplashScreenActivity.fullscreenSplashScreen = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_sticker":
                                            SplashScreenActivity.fullscreenSticker = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_stickerGrid_New":
                                            SplashScreenActivity.fullscreenStickerGridNew = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_stickerLibrary":
                                            SplashScreenActivity.fullscreenStickerLibrary = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_stickerText":
                                            SplashScreenActivity.fullscreenStickerText = str[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_admob_textAdd":
                                            SplashScreenActivity.fullscreenTextAdd = str[i].split("\\$")[1].trim();
                                            break;

                                        case "nativeid_start":
                                            SplashScreenActivity.nativeMain = str[i].split("\\$")[1].trim();
                                            break;
                                        case "nativeid_exit":
                                            SplashScreenActivity.nativeExit = str[i].split("\\$")[1].trim();
                                            break;
                                        case "appopen":
                                            SplashScreenActivity.appOpenId = str[i].split("\\$")[1].trim();
                                            break;
                                        case "pubid":
                                            SplashScreenActivity.publisherId = str[i].split("\\$")[1].trim();
                                            break;
                                    }
                                }
                                // Every field is written back, not just the keys that were
                                // fetched, so ids absent from the file keep their previously
                                // cached values in preferences.
                                preferencesEditor.putString("banner_admob_textAdd", bannerTextAdd);
                                preferencesEditor.putString("banner_admob_subCategory", bannerSubCategory);
                                preferencesEditor.putString("banner_admob_stickerLibrary", bannerStickerLibrary);
                                preferencesEditor.putString("banner_admob_stickerGrid_new", bannerStickerGridNew);
                                preferencesEditor.putString("banner_admob_stickerGrid", bannerStickerGrid);
                                preferencesEditor.putString("banner_admob_shareImage", bannerShareImage);
                                preferencesEditor.putString("banner_admob_photo", bannerPhoto);
                                preferencesEditor.putString("banner_admob_onlineCategory", bannerOnlineCategory);
                                preferencesEditor.putString("banner_admob_myCreation", bannerMyCreation);
                                preferencesEditor.putString("banner_admob_freeCrop", bannerFreeCrop);
                                preferencesEditor.putString("banner_admob_crownFinalScreen", bannerCrownFinalScreen);
                                preferencesEditor.putString("banner_admob_cropImage", bannerCropImage);
                                preferencesEditor.putString("banner_admob_main", bannerMain);

                                preferencesEditor.putString("fullscreen_admob_splash", fullscreenSplash);
                                preferencesEditor.putString("fullscreen_admob_adjust", fullscreenAdjust);
                                preferencesEditor.putString("fullscreen_admob_crownFinalScreen", fullscreenCrownFinalScreen);
                                preferencesEditor.putString("fullscreen_admob_editor", fullscreenEditor);
                                preferencesEditor.putString("fullscreen_admob_effects", fullscreenEffects);
                                preferencesEditor.putString("fullscreen_admob_freeCrop", fullscreenFreeCrop);
                                preferencesEditor.putString("fullscreen_admob_main", fullscreenMain);
                                preferencesEditor.putString("fullscreen_admob_mainCrop", fullscreenMainCrop);
                                preferencesEditor.putString("fullscreen_admob_orientation", fullscreenOrientation);
                                preferencesEditor.putString("fullscreen_admob_photo", fullscreenPhoto);
                                preferencesEditor.putString("fullscreen_admob_snap", fullscreenSnap);
                                preferencesEditor.putString("fullscreen_admob_splashScreen", fullscreenSplashScreen);
                                preferencesEditor.putString("fullscreen_admob_sticker", fullscreenSticker);
                                preferencesEditor.putString("fullscreen_admob_stickerGrid_New", fullscreenStickerGridNew);
                                preferencesEditor.putString("fullscreen_admob_stickerLibrary", fullscreenStickerLibrary);
                                preferencesEditor.putString("fullscreen_admob_stickerText", fullscreenStickerText);
                                preferencesEditor.putString("fullscreen_admob_textAdd", fullscreenTextAdd);

                                preferencesEditor.putString("nativeid_exit", nativeExit);
                                preferencesEditor.putString("nativeid_start", nativeMain);
                                preferencesEditor.putString("appopen", appOpenId);
                                preferencesEditor.putString("pubid", publisherId);


                                // commit writes synchronously; that is acceptable here because
                                // this callback already runs off the UI thread, and the values are
                                // stored before consent handling starts.
                                preferencesEditor.commit();

                                // checkConsent builds a form and starts ads, so it is moved onto
                                // the UI thread from the OkHttp worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkConsent();
                                    }
                                });
                            }

                            // Reached on network errors and, through the explicit call above, on
                            // non-success responses; the static fields keep their cached values.
                            public void onFailure(Call call, IOException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkConsent();
                                    }
                                });
                            }
                        });
            } catch (Exception e) {
                // Catches errors raised while building or enqueueing the request, such as an
                // invalid URL, so the splash still moves on.
                checkConsent();
            }
        } else
            checkConsent();
    }


    /**
     * getActiveNetworkInfo returns null when no network is active, which is treated as offline.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reads fullscreenSplashScreen, so it has to run after loadConfig has finished; showSplashAd
     * is reached only from checkConsent, which guarantees that order.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(SplashScreenActivity.this);
        interstitialAd.setAdUnitId(SplashScreenActivity.fullscreenSplashScreen);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Clears the AppOpenManager flag that onAdLoaded set, then navigates immediately,
                // because the user has just dismissed the ad.
                AppOpenManager.isShowingAd = false;
                adFinished = true;
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                SplashScreenActivity.this.startActivity(intent);
                SplashScreenActivity.this.finish();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Setting the flag first stops the 9-second timer from navigating, and this
                // handler opens MainActivity 3000 ms after the failure instead.
                adFinished = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        SplashScreenActivity.this.startActivity(intent);
                        SplashScreenActivity.this.finish();
                    }
                }, 3000);
            }

            // The ad is shown as soon as it loads. Navigation then waits for onAdClosed, and the
            // fallback timer stays idle because adFinished is already true. An ad that loads after
            // the splash has moved on is not shown.
            @Override
            public void onAdLoaded() {
                if (isFinishing()) return;
                adFinished = true;
                AppOpenManager.isShowingAd = true;
                interstitialAd.show();
            }
        });
        // The listener is set before loadAd, so no callback from this load can be missed.
        interstitialAd.loadAd(a.a(SplashScreenActivity.this));
    }

    /**
     * Single entry point to the config, consent and ad sequence, called from onCreate and from the
     * permission callbacks.
     */
    private void startSplash() {
        startDelayedLoad();
    }

    /**
     * The timer and the ad load start together. For example, if the ad fails at 2 s, adFinished is
     * true before 9 s, so the timer does nothing and navigation happens at 5 s. If no callback has
     * arrived by 9 s, the timer opens MainActivity and finishes the activity.
     */
    public void showSplashAd() {
        loadInterstitialAd();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!adFinished) {
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    SplashScreenActivity.this.startActivity(intent);
                    SplashScreenActivity.this.finish();
                }
            }
        }, 9000);
    }


    /**
     * Defaults to false, so the form is eligible to show until saveConsentDone has run once.
     */
    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
    }

    /**
     * Ends in showSplashAd on both branches, either right away or from the form's completion
     * callback.
     */
    void checkConsent() {
        buildConsentForm(getApplicationContext());

        // All three conditions must hold: consent not yet recorded, a live connection, and a true
        // result from a.d; if any one fails, the ad flow starts without a form.
        if (!isConsentDone() && isNetworkAvailable() && a.d(getApplicationContext())) {
            // Whatever the callback's argument, the same steps follow: record completion, dismiss,
            // then start the splash ad.
            consentForm.a(new a.g_2() {
                public void a(boolean personalised) {
                    saveConsentDone();
                    a.f_2.g.dismiss();
                    showSplashAd();
                }
            });
            return;
        }
        showSplashAd();
    }

    /**
     * apply writes asynchronously, but the in-memory preferences reflect the change at once, so a
     * later isConsentDone call in the same process already sees true.
     */
    void saveConsentDone() {
        SharedPreferences.Editor edit = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        edit.putBoolean("isDone", true);
        edit.apply();
    }

    /**
     * For request code 101 only, startSplash runs once the write permission, index 0, is granted;
     * any other result is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (ContextCompat.checkSelfPermission(this, this.permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                startSplash();
            }
        }
    }

    /**
     * Keeps the screen on during the splash; onStop and onDestroy clear the flag again.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        getSharedPreferences("permissionStatus", MODE_PRIVATE);
        // Starts the sequence without waiting for any permission result.
        startSplash();
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ll_main);
    }

    /**
     * Clears the keep-screen-on flag before the window goes away, in case the activity is
     * destroyed without stopping first.
     */
    protected void onDestroy() {
        System.gc();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Restarts the sequence on resume only when waitingForPermission is true and the write
     * permission has since been granted.
     */
    protected void onPostResume() {
        super.onPostResume();
        if (this.waitingForPermission) {
            if (ContextCompat.checkSelfPermission(this, this.permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                startSplash();
            }
        }
    }

    /**
     * Handles only request code 100; results for other codes pass to the superclass and nothing
     * more.
     */
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        if (requestCode == 100) {
            // Counts as granted only when at least one result came back and every result is
            // PERMISSION_GRANTED. An empty result array, from an interrupted request, counts as
            // denied.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                startSplash();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[1])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Storage Write and Storage Read permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        // Asks again with the same code 100, so the outcome comes back into this
                        // method.
                        ActivityCompat.requestPermissions(SplashScreenActivity.this, SplashScreenActivity.this.permissions, 100);
                    }
                });
                builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        // Choosing Exit closes the splash without starting the config or ad
                        // sequence.
                        SplashScreenActivity.this.finish();
                    }
                });
                builder.show();
            } else {
                // Reached when the request was denied and Android reports that no rationale should
                // be shown, which happens after a permanent denial.
                Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Clears the keep-screen-on flag once the splash is no longer visible, for example while
     * MainActivity is coming to the front.
     */
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }
}
