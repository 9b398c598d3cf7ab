package extras.moreapps;

import java.util.ArrayList;

/**
 * The listed apps that are not installed, packages and titles side by side, kept for later
 * screens once loaded.
 */
public class PromoApps {
    public static boolean loaded;
    public static ArrayList<String> titles = new ArrayList<>();
    public static ArrayList<String> packages = new ArrayList<>();
}
