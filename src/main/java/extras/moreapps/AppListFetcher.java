/*
 * Downloads a plain-text app list on first use and caches the parsed rows in apps. Each fetch
 * method returns one column from that cache, so a second call makes no network request. The reads
 * block, so callers must stay off the main thread, where Android throws
 * NetworkOnMainThreadException.
 */
package extras.moreapps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the more-apps list of PromoConfig.packageName: one line per app, its package, then a
 * space or tab, then its title. The list is read once per fetcher.
 */
public class AppListFetcher {
    static final String SERVER = "http://www.moreapps.example/";
    private ArrayList<String[]> apps;

    public String[] fetchPackageNames() throws IOException {
        return column(0);
    }

    public String[] fetchAppNames() throws IOException {
        return column(1);
    }

    private String[] column(int index) throws IOException {
        // If readList throws, apps stays null and the next call tries again.
        if (apps == null) {
            apps = readList();
        }
        String[] values = new String[apps.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = apps.get(i)[index];
        }
        return values;
    }

    private ArrayList<String[]> readList() throws IOException {
        URL url = new URL(SERVER + "moreapps/" + PromoConfig.packageName + ".txt");
        ArrayList<String[]> list = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 keeps titles with spaces whole: "com.a.b   My App" gives
                // ["com.a.b", "My App"].
                String[] parts = line.trim().split("\\s+", 2);
                // Blank lines split to an empty first part and are skipped.
                if (parts[0].length() > 0) {
                    // A line without a title uses the package as its title.
                    list.add(new String[]{parts[0], parts.length > 1 ? parts[1] : parts[0]});
                }
            }
        } finally {
            reader.close();
        }
        return list;
    }
}
