/*
 * Keeps one bitmap and two flip flags, and builds the flipped image only when getBitmap is called.
 * The setters just record state, and each getBitmap call applies both flags to the stored bitmap,
 * so flips do not pile up across calls.
 */
package com.customImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Holds a bitmap and two flip flags; getBitmap returns the bitmap with the flips applied.
 */
public class ImageFlipper {
	Context context;
	Bitmap bitmap;
	boolean flippedHorizontal;
	boolean flippedVertical;

	public ImageFlipper(Context context) {
		this.context = context;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		if (!flippedHorizontal && !flippedVertical) {
			// With no flip set, the stored instance itself is returned, not a copy.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		// Scaling by -1 mirrors across an axis, and createBitmap moves the mapped bounds back to
		// the origin, so the width and height stay the same. With both flags set, the result is
		// the image turned 180 degrees.
		matrix.setScale(flippedHorizontal ? -1 : 1, flippedVertical ? -1 : 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public boolean isFlippedHorizontal() {
		return flippedHorizontal;
	}

	public void setFlippedHorizontal(boolean flippedHorizontal) {
		this.flippedHorizontal = flippedHorizontal;
	}

	public boolean isFlippedVertical() {
		return flippedVertical;
	}

	public void setFlippedVertical(boolean flippedVertical) {
		this.flippedVertical = flippedVertical;
	}
}
