package helper.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image the screens pass between them: sourceBitmap goes into a tool, the tool leaves its
 * output in resultBitmap.
 */
public class ImageHolder {
    public static Bitmap sourceBitmap;
    public static Bitmap adjustedBitmap;
    public static Bitmap resultBitmap;
    public static Uri selectedUri;
    public static Uri pickedUri;
    public static int brushSize = 20;

    /**
     * Returns a copy of the bitmap tinted with the colour (each channel multiplied by it).
     */
    public static Bitmap changeColor(Bitmap bitmap, int color) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(color, 0));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    /**
     * Shrinks a picked photo to fit the screen and turns it upright from its EXIF orientation.
     */
    public static Bitmap prepareBitmap(Context context, Bitmap bitmap, Uri uri) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > maxSide) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / longest,
                    bitmap.getHeight() * maxSide / longest, true);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapLoader.rotate(bitmap, new ExifInterface(in));
        } catch (IOException e) {
            return bitmap;
        }
    }

    /**
     * Records the crop as the tool's result, read by the editor after RESULT_OK.
     */
    public static void updateBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
    }
}
