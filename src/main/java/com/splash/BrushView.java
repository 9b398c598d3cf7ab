package com.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows an image (the gray layer) and clears it along each finger stroke, so whatever lies
 * beneath shows through. Strokes are kept in order, so undo and redo can step through them.
 */
public class BrushView extends ImageView {
	public boolean zoomMode;
	int brushSize = 20;
	ArrayList<Path> strokes = new ArrayList<Path>();
	ArrayList<Integer> sizes = new ArrayList<Integer>();
	ArrayList<Path> undone = new ArrayList<Path>();
	ArrayList<Integer> undoneSizes = new ArrayList<Integer>();
	Paint paint = new Paint();

	public BrushView(Context context) {
		super(context);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public void setBrushSize(int size) {
		brushSize = size;
	}

	public void undo() {
		if (!strokes.isEmpty()) {
			undone.add(strokes.remove(strokes.size() - 1));
			undoneSizes.add(sizes.remove(sizes.size() - 1));
			invalidate();
		}
	}

	public void redo() {
		if (!undone.isEmpty()) {
			strokes.add(undone.remove(undone.size() - 1));
			sizes.add(undoneSizes.remove(undoneSizes.size() - 1));
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image and the strokes go into a layer of their own, so CLEAR makes holes in the
		// image only.
		int count = canvas.saveLayer(null, null);
		super.onDraw(canvas);
		for (int i = 0; i < strokes.size(); i++) {
			paint.setStrokeWidth(sizes.get(i));
			canvas.drawPath(strokes.get(i), paint);
		}
		canvas.restoreToCount(count);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomMode) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Path path = new Path();
				path.moveTo(x, y);
				path.lineTo(x, y);
				strokes.add(path);
				sizes.add(brushSize);
				undone.clear();
				undoneSizes.clear();
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				if (!strokes.isEmpty()) {
					strokes.get(strokes.size() - 1).lineTo(x, y);
				}
				break;
		}
		invalidate();
		return true;
	}
}
