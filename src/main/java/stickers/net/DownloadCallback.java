/*
 * Reports an image download's outcome: saved path, failure, or transfer error.
 */
package stickers.net;

public interface DownloadCallback {
    public void onFailure();

    public void onSuccess(String path);

    void onError();
}
