/*
 * Receives a category lookup's result: the names, or a connectivity status.
 */
package stickers.net;

public interface CategoryCallback {
    public void onCategoriesLoaded(String[] categories);

    public void onStatus(boolean status);
}
