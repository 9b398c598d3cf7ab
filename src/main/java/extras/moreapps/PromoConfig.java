package extras.moreapps;

/**
 * The more-apps list as fetched: this app's package (whose list is asked for) and the listed
 * packages with their titles at the same index.
 */
public class PromoConfig {
    public static String packageName;
    public static String[] packageNames;
    public static String[] appNames;
}
