/*
 * Downloads one image URL into the app's private files directory while a non-cancelable progress
 * dialog is showing. The constructor checks connectivity and relaxes StrictMode on the
 * constructing thread. onPreExecute shows the dialog. doInBackground builds the target path,
 * confirms it stays inside the files directory and streams the bytes to disk. onPostExecute then
 * calls onSuccess with the returned directory path or onFailure, and dismisses the dialog. The
 * online field also serves as the success flag: an offline start, a path that escapes the
 * directory or a download exception leaves it false.
 */
package stickers.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloader extends AsyncTask<Void, Void, String> {
    DownloadCallback callback;
    Activity activity;
    boolean online;
    String sourceUrl, folderName, fileName;
    ProgressDialog progressDialog;
    boolean flatLayout;
    String[] sourceUrls;
    String[] targetPaths;

    /**
     * A permit-all policy; the constructor applies it to whichever thread builds the downloader.
     */
    StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    public ImageDownloader(Activity activity, DownloadCallback callback, String url, String categoryName, String localFileName) {
        StrictMode.setThreadPolicy(threadPolicy);
        this.activity = activity;
        online = isNetworkAvailable();
        this.callback = callback;
        sourceUrl = url;
        folderName = categoryName;
        fileName = localFileName;
        flatLayout = false;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix check. The trailing separator
     * stops a sibling such as "files2" from matching "files". Example: base /data/files and target
     * /data/files/../x give canonical /data/x, which is outside. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Looper.prepare throws if the thread already has a Looper, hence the check.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // Returning null with online false makes onPostExecute call onFailure.
        if (!online) return null;
        String toReturn = activity.getFilesDir() + "/" + folderName + "/";
        if (flatLayout) {
            sourceUrls = new String[]{sourceUrl};
            // The URL's last path segment becomes a directory, and fileName is written inside it.
            toReturn += new File(sourceUrl).getName();
            File outputFile = new File(toReturn);
            // The checked path includes fileName, so a fileName containing ".." that leaves the
            // files directory stops the download.
            if (!isInsideDirectory(activity.getFilesDir(), new File(toReturn + "/" + fileName))) {
                online = false;
                return null;
            }
            if (!outputFile.exists()) outputFile.mkdirs();
            targetPaths = new String[]{toReturn + "/" + fileName};
        } else {
            sourceUrls = new String[]{sourceUrl};
            toReturn += new File(sourceUrl).getName();
            folderName = folderName.replaceAll("%20", " ");
            // Recomputes the path from the decoded folder name and overwrites the value built two
            // lines earlier. Example: folder "My%20Hats", URL ending "/a.png" and fileName "x.png"
            // give files/My Hats/a.png, with the image at files/My Hats/a.png/x.png.
            toReturn = activity.getFilesDir() + "/" + folderName + "/" + new File(sourceUrl).getName();
            File outputFile = new File(toReturn);
            if (!isInsideDirectory(activity.getFilesDir(), new File(toReturn + "/" + fileName))) {
                online = false;
                return null;
            }
            // mkdirs also creates the category folder if it is missing.
            if (!outputFile.exists()) outputFile.mkdirs();
            targetPaths = new String[]{toReturn + "/" + fileName};
        }

        int count;
        // Pairs each source URL with the target path at the same index; both arrays hold one entry
        // here.
        long urlIndex = 0;
        for (String url : sourceUrls) {
            try {
                int bufferSize = 1024;
                Log.d("main", "input url: " + url);
                URL theURL = new URL(url);
                // openStream below opens its own connection, so this one only makes an unreachable
                // host fail before any output file is created.
                URLConnection conn = theURL.openConnection();
                conn.connect();
                InputStream input = new BufferedInputStream(theURL.openStream(), 8192);
                Log.d("main", "output url: " + targetPaths[(int) urlIndex]);
                OutputStream output = new FileOutputStream(targetPaths[(int) urlIndex]);

                byte data[] = new byte[bufferSize];
                // Copies in 1 KB chunks until read signals end of stream with -1.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception exception) {
                Log.e("Error: ", "" + exception.getMessage());
                // Called on the worker thread. Because online is then cleared, onPostExecute also
                // calls onFailure, so both callbacks fire.
                callback.onError();
                online = false;
            }
            urlIndex++;
        }
        // The directory path is returned even after a failure; onPostExecute only passes it on
        // when online is still true.
        return toReturn;
    }

    @Override
    protected void onPostExecute(String parentPath) {
        super.onPostExecute(parentPath);

        if (online) callback.onSuccess(parentPath);
        else callback.onFailure();
        // Dismissed after the callback, so the dialog is still showing while onSuccess or
        // onFailure runs.
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        // Created on the UI thread before the background work starts; onPostExecute needs it to be
        // non-null.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Downloading Image ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        super.onPreExecute();
    }
}
