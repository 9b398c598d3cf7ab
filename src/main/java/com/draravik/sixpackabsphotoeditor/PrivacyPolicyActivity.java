/*
 * Displays a privacy policy web page full screen. onCreate sets the window flags and inflates the
 * layout, then calls initWebView and loadPolicy in that order. The order matters because
 * loadPolicy reads the webView and progressBar fields that initWebView assigns. loadPolicy also
 * swaps the plain WebViewClient set during setup for one that hides the progress bar once the page
 * finishes.
 */
package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class PrivacyPolicyActivity extends Activity {

    /**
     * Assigned in initWebView and null before it runs, so every other use has to come after that
     * call.
     */
    private WebView webView;

    private String policyUrl = "https://docs.google.com/document/d/YOUR_DOCUMENT_ID/pub";
    private ProgressBar progressBar;

    /**
     * Replaces the WebViewClient that initWebView installed, so this page-finished handler is the
     * one in effect when loading starts. onPageFinished can fire more than once, for example after
     * a redirect, and hiding an already hidden bar does nothing.
     */
    private void loadPolicy() {
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                try {
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        webView.loadUrl(policyUrl);
    }

    private void initWebView() {
        ImageView btnBack = findViewById(R.id.iv_back);

        FrameLayout frm_backbtn = findViewById(R.id.frame_back);
        RelativeLayout rl_toobar = findViewById(R.id.relative_toolbar);
        progressBar = findViewById(R.id.progress_bar);

        // Only the WebView and the progress bar are stored in fields; loadPolicy and its callback
        // need both later.
        webView = findViewById(R.id.wv_privacy_policy);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // Clearing the cache and history here means the policy is fetched fresh and Back inside
        // the WebView has no earlier pages to return to.
        webView.clearCache(true);
        webView.clearHistory();

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
    }

    /**
     * Takes a View so its signature matches what a layout android:onClick attribute requires; it
     * goes back through the normal back handling.
     */
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_privacy_policy);




        // Sets hardware acceleration on the window after the content view is set, before the
        // WebView starts loading.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        initWebView();

        loadPolicy();
    }


}
