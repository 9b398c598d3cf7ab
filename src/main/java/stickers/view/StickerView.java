package stickers.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A picked image laid over the photo, a third of the screen wide. A finger drags it; lifting the
 * finger clicks and selects it, and a selected sticker shows a frame.
 */
public class StickerView extends ImageView {
	boolean framed = true;
	float lastX, lastY;
	Paint framePaint = new Paint();

	public StickerView(Context context, DisplayImageOptions options, String uri) {
		super(context);
		int size = context.getResources().getDisplayMetrics().widthPixels / 3;
		setLayoutParams(new ViewGroup.LayoutParams(size, size));
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		framePaint.setColor(Color.WHITE);
		ImageLoader.getInstance().displayImage(uri, this, options);
	}

	public void deselect() {
		framed = false;
		invalidate();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	/** 0..255, 255 fully opaque. */
	public void setOpacity(float opacity) {
		setAlpha(opacity / 255f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (framed) {
			canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Raw coordinates, since the view's own ones move with it.
				setTranslationX(getTranslationX() + event.getRawX() - lastX);
				setTranslationY(getTranslationY() + event.getRawY() - lastY);
				break;
			case MotionEvent.ACTION_UP:
				// The click listener deselects every sticker, then this one takes the frame.
				performClick();
				framed = true;
				invalidate();
				break;
		}
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}
}
