package common.crop;

import android.graphics.Bitmap;

/**
 * The free crop's cut-out, and whether a selection has been confirmed.
 */
public class CropResult {
    public static Bitmap bitmap;
    public static boolean hasCrop = false;
}
