package com.draravik.sixpackabsphotoeditor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sizes views from a 1080x1920 design to the current screen.
 */
public class ScreenUtils {
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Gives the view width*screenWidth/1080 by height*screenHeight/1920 px; inRelativeLayout picks
     * the layout params of the view's parent (RelativeLayout, else LinearLayout).
     */
    public static void scaleView(View view, int width, int height, boolean inRelativeLayout) {
        int w = screenWidth * width / 1080;
        int h = screenHeight * height / 1920;
        if (inRelativeLayout) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        }
    }
}
