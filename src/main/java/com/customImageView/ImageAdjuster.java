package com.customImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import helper.image.ImageHolder;

/**
 * Brightness, contrast, saturation and sharpen on ImageHolder.sourceBitmap. Each call starts from
 * the source again and returns a new bitmap.
 */
public class ImageAdjuster {
	Context context;

	public ImageAdjuster(Context context) {
		this.context = context;
	}

	private Bitmap applyMatrix(ColorMatrix matrix) {
		Bitmap src = ImageHolder.sourceBitmap;
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}

	/** 0..100, 50 leaves the image unchanged; each step adds 2 to every channel. */
	public Bitmap applyBrightness(int value) {
		float offset = (value - 50) * 2;
		return applyMatrix(new ColorMatrix(new float[]{
				1, 0, 0, 0, offset,
				0, 1, 0, 0, offset,
				0, 0, 1, 0, offset,
				0, 0, 0, 1, 0}));
	}

	/** 0..100, 50 leaves the image unchanged; 0 is flat gray, 100 doubles the distance from mid gray. */
	public Bitmap applyContrast(double value) {
		float scale = (float) (value / 50);
		float offset = 128 * (1 - scale);
		return applyMatrix(new ColorMatrix(new float[]{
				scale, 0, 0, 0, offset,
				0, scale, 0, 0, offset,
				0, 0, scale, 0, offset,
				0, 0, 0, 1, 0}));
	}

	/** 0..2, 1 leaves the image unchanged, 0 is gray. */
	public Bitmap applySaturation(float value) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(value);
		return applyMatrix(matrix);
	}

	/** 0..100, 0 leaves the image unchanged; a 3x3 sharpen kernel of strength value / 50. */
	public Bitmap applySharpen(int value) {
		Bitmap src = ImageHolder.sourceBitmap;
		int w = src.getWidth();
		int h = src.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		float k = value / 50f;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = in[y * w + x];
				int[] n = {in[y * w + Math.max(x - 1, 0)], in[y * w + Math.min(x + 1, w - 1)],
						in[Math.max(y - 1, 0) * w + x], in[Math.min(y + 1, h - 1) * w + x]};
				int argb = c & 0xff000000;
				for (int shift = 0; shift <= 16; shift += 8) {
					int sum = 0;
					for (int p : n) {
						sum += (p >> shift) & 0xff;
					}
					int v = Math.round(((c >> shift) & 0xff) * (1 + 4 * k) - sum * k);
					argb |= Math.max(0, Math.min(255, v)) << shift;
				}
				out[y * w + x] = argb;
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}
}
