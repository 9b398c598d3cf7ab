/*
 * Does the same fetch-then-callback work as CategoryFetcher, but for a subcategory. The
 * subcategory key is read from the static SubCategory.category, and the static
 * SubCategory.progressBar is hidden when the task ends. Connectivity is checked once, in the
 * constructor, and the result goes to onCategoriesLoaded or, when offline, to onStatus(false).
 */
package stickers.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;

import com.draravik.sixpackabsphotoeditor.SubCategory;

public class CategoryLoader extends AsyncTask<Void, Void, Boolean> {
    Activity activity;
    boolean connected = false;
    CategoryCallback callback;
    String[] results;
    int categoryIndex = 0;
    String subCategory;

    public CategoryLoader(Activity activity, int categoryIndex, SubCategory callback) {
        this.activity = activity;
        this.connected = isNetworkAvailable();
        this.callback = callback;
        this.categoryIndex = categoryIndex;
        // The static value is copied when the loader is built; later changes to
        // SubCategory.category do not affect this task.
        this.subCategory = SubCategory.category;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        if (connected) {
            SoapCategoryClient client = new SoapCategoryClient();
            // A null or empty key falls back to the generic "category" subcategory.
            if (subCategory != null && !subCategory.equals("")) {
                results = client.fetchCategories("FlowerCrownSticker", subCategory, categoryIndex);
            } else {
                results = client.fetchCategories("FlowerCrownSticker", "category", categoryIndex);
            }
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Runs before the callback on both paths, and needs SubCategory.progressBar to be non-null
        // by this time.
        SubCategory.progressBar.setVisibility(View.GONE);
        if (connected) {
            callback.onCategoriesLoaded(results);
        } else {
            callback.onStatus(connected);
        }
    }
}
