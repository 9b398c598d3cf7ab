/*
 * Plain mutable holder for a name and a nullable Boolean active flag.
 */
package stickers.net;

public class StatusEntry {
    public String name;
    public Boolean active;

    public StatusEntry(String name, Boolean active) {
        this.name = name;
        this.active = active;
    }
}
