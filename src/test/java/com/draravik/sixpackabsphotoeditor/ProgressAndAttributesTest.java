package com.draravik.sixpackabsphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.res.TypedArrayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import org.xmlpull.v1.XmlPullParser;

/** The circular progress bar and the named attribute reads. */
@RunWith(RobolectricTestRunner.class)
public class ProgressAndAttributesTest {

    private static Bitmap render(GPS_CircularProgressBar bar) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void stepFrames(int ms) {
        for (int t = 0; t < ms; t += 20) {
            TestSupport.advance(20);
        }
    }

    /** Pixels in the box drawn in the colour's hue, at any coverage (anti-aliased edges too). */
    private static int countColor(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) > 0 && Color.red(p) == Color.red(color) && Color.green(p) == Color.green(color)) n++;
            }
        }
        return n;
    }

    @Test
    public void setProgressAnimatesArcAndPercentage() {
        Context context = RuntimeEnvironment.getApplication();
        GPS_CircularProgressBar bar = new GPS_CircularProgressBar(context);
        bar.setProgressColor(Color.RED);
        bar.setTextColor(Color.BLUE);
        bar.layout(0, 0, 200, 200);
        Bitmap start = render(bar);
        // No arc yet; the label reads "0%".
        assertEquals(0, countColor(start, Color.RED, 0, 0, 200, 200));
        int zeroText = countColor(start, Color.BLUE, 40, 60, 160, 140);
        // The label is filled, as "0%" drawn with a plain fill paint of the same size is.
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.BLUE);
        fill.setTextSize(40);
        fill.setTextAlign(Paint.Align.CENTER);
        Bitmap filled = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        new Canvas(filled).drawText("0%", 100, (int) (100 - (fill.descent() + fill.ascent()) / 2), fill);
        assertEquals(countColor(filled, Color.BLUE, 40, 60, 160, 140), zeroText);

        // Frames follow the clock, so the animation can be seen part way.
        ShadowChoreographer.setPaused(true);
        bar.setProgress(50);
        stepFrames(120);
        // Part way: the arc has left the top but not yet reached three o'clock.
        Bitmap middle = render(bar);
        assertEquals(Color.RED, middle.getPixel(145, 22));
        assertNotEquals(Color.RED, middle.getPixel(190, 100));

        stepFrames(500);
        Bitmap end = render(bar);
        // Half a circle clockwise from the top: right side painted, left side not.
        assertEquals(Color.RED, end.getPixel(190, 100));
        assertEquals(Color.RED, end.getPixel(100, 188));
        assertNotEquals(Color.RED, end.getPixel(10, 100));
        // "50%" has one glyph more than "0%".
        assertTrue(countColor(end, Color.BLUE, 40, 60, 160, 140) > zeroText);
    }

    @Test
    public void namedReadsUsePresentAttributeAndFallBackWhenAbsent() {
        Context context = RuntimeEnvironment.getApplication();
        int[] attrs = {android.R.attr.alpha};
        AttributeSet present = Robolectric.buildAttributeSet().addAttribute(android.R.attr.alpha, "0.25").build();
        XmlPullParser presentReader = (XmlPullParser) present;
        TypedArray a = context.obtainStyledAttributes(present, attrs);
        assertEquals(0.25f, TypedArrayUtils.getNamedFloat(a, presentReader, "alpha", 0, 1f), 0.0001f);
        a.recycle();

        // The XML lacks textSize while the style supplies one: the named read still falls back.
        AttributeSet absent = Robolectric.buildAttributeSet().build();
        XmlPullParser absentReader = (XmlPullParser) absent;
        TypedArray b = context.obtainStyledAttributes(absent, new int[]{android.R.attr.textSize},
                0, android.R.style.TextAppearance_Large);
        assertNotNull(b.getString(0));
        assertNull(TypedArrayUtils.getNamedString(b, absentReader, "textSize", 0));
        b.recycle();
    }
}
