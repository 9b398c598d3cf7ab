/*
 * Runs a category lookup through SoapCategoryClient on a background thread and hands the result to
 * a CategoryCallback on the main thread. Connectivity is checked once, in the constructor. When it
 * was offline, doInBackground skips the request and onPostExecute calls onStatus(false) instead of
 * onCategoriesLoaded. The two-argument constructor uses the activity itself as the callback and
 * queries the main category named by a string resource. The other constructor takes an
 * OnlineCategory as the callback and sends fixed category values. In both cases categoryIndex is
 * passed on as the page id.
 */
package stickers.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.draravik.sixpackabsphotoeditor.OnlineCategory;
import com.draravik.sixpackabsphotoeditor.R;

/**
 * category fetcher is a class that fetches the categories from online server.
 */
public class CategoryFetcher extends AsyncTask<Void, Void, Boolean> {
    Activity activity;
    boolean connected = false;
    CategoryCallback callback;
    int categoryIndex = 0;
    boolean useMainCategory;

    /**
     * Stays null unless doInBackground ran while connected; onPostExecute only reads it in that
     * case.
     */
    String[] results;

    public CategoryFetcher(Activity activity, int categoryIndex, OnlineCategory onlineCategory) {
        this.activity = activity;
        // Sampled at construction, not at execute time, so a network change in between goes
        // unnoticed.
        this.connected = isNetworkAvailable();
        this.callback = onlineCategory;
        this.categoryIndex = categoryIndex;
        useMainCategory = false;
    }

    /**
     * constructor that will let the object know that user intents fetch main categories.
     */
    public CategoryFetcher(Activity activity, int categoryIndex) {
        this.activity = activity;
        this.connected = isNetworkAvailable();
        // The activity must implement CategoryCallback, or this cast throws ClassCastException
        // during construction.
        this.callback = (CategoryCallback) activity;
        this.categoryIndex = categoryIndex;
        useMainCategory = true;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        if (useMainCategory) {
            if (connected) {
                SoapCategoryClient client = new SoapCategoryClient();
                // The same resource string is sent as both the category and the subcategory
                // parameter.
                results = client.fetchCategories(activity.getResources().getString(R.string.main_category),
                        activity.getResources().getString(R.string.main_category), categoryIndex);
            }
        } else {
            if (connected) {
                SoapCategoryClient client = new SoapCategoryClient();
                results = client.fetchCategories("FlowerCrownSticker", "category", categoryIndex);
            }
        }
        // The returned flag is ignored; onPostExecute decides by connected alone.
        return true;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (connected) {
            // May be a zero-length array even when connected, because the SOAP client returns one
            // on any failed or unreadable response.
            callback.onCategoriesLoaded(results);
        } else {
            callback.onStatus(connected);
        }
    }
}
