/*
 * Plain mutable holder for a key, a value and a nullable Boolean enabled flag.
 */
package stickers.net;

public class ImageEntry {
    public String key;
    public String value;
    public Boolean enabled;

    public ImageEntry(String key, String value, Boolean enabled) {
        this.key = key;
        this.value = value;
        this.enabled = enabled;
    }
}
