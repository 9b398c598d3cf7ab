/*
 * Lets the user trace a freehand region on a bitmap and cut it out. A touch builds one path, which
 * is closed when the finger lifts, and FreeCrop.instance then shows its menu at the lift point.
 * confirmSelection turns the path into cropedBitmap and sets CropResult.hasCrop. clearSelection
 * resets the path and hides the menu. FreeCrop.instance must be set before the first touch ends.
 */
package common.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.draravik.sixpackabsphotoeditor.FreeCrop;

/**
 * Shows a bitmap at its own size; a finger draws a closed selection on it. confirmSelection cuts
 * the selection out (transparent outside it, trimmed to its bounds).
 */
public class CropView extends View {
	Bitmap bitmap;
	Bitmap cropedBitmap;
	Path path = new Path();
	Paint linePaint = new Paint();

	public CropView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3);
		linePaint.setColor(Color.MAGENTA);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always the bitmap's size, whatever the spec, so touch coordinates equal bitmap pixels;
		// confirmSelection relies on that.
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawPath(path, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each new touch discards the previous selection.
				path.reset();
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				path.close();
				FreeCrop.instance.showMenuAt((int) x, (int) y);
				break;
		}
		invalidate();
		return true;
	}

	public void confirmSelection() {
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		Rect rect = new Rect();
		bounds.roundOut(rect);
		// Bounds from -10 to 200 are clipped to 0 to 200. A path wholly outside the bitmap changes
		// nothing: hasCrop and any earlier cropedBitmap stay as they were.
		if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || rect.isEmpty()) {
			return;
		}
		Bitmap out = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Shifts path and bitmap coordinates so the bounds' top-left lands at (0,0) of out.
		canvas.translate(-rect.left, -rect.top);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawPath(path, paint);
		// The path is first drawn filled (the default paint style). SRC_IN then keeps bitmap
		// pixels only where that fill is, so everything outside the path stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		cropedBitmap = out;
		CropResult.hasCrop = true;
	}

	public void clearSelection() {
		path.reset();
		invalidate();
		FreeCrop.instance.hideMenu();
	}

	public Bitmap getCropedBitmap() {
		return cropedBitmap;
	}
}
