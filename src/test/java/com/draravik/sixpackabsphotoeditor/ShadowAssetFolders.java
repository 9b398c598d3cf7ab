package com.draravik.sixpackabsphotoeditor;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Test set-up: on a device AssetManager.list("stickers") names the folders in it ("basic"), but
 * Robolectric lists the files below them ("basic/star.png"). The sticker grids open the first
 * folder listed, so tests that open them register this shadow to get the device's answer.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] entries = ShadowArscAssetManager10.nativeList(ptr, path);
        if (entries == null) {
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        for (String entry : entries) {
            names.add(entry.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
