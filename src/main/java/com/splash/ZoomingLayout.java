/*
 * When zoomEnabled is set, takes over all touches and applies pinch scale and one-finger pan to
 * every child as view transforms, leaving the layout itself unchanged. The scale and pan fields
 * are shared. onScale changes scale, one-finger moves change the pan, and applyTransform pushes
 * both to every child each time.
 */
package com.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * While zoomEnabled is set, takes every touch from its children: two fingers pinch-zoom its
 * content and one finger pans it.
 */
public class ZoomingLayout extends RelativeLayout {
	public boolean zoomEnabled;
	float scale = 1f;
	float panX, panY;
	float lastX, lastY;
	ScaleGestureDetector scaleDetector;

	public ZoomingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamped to 1x to 5x: 4.5 times a factor of 1.2 gives 5.4, so 5 is kept, and 1
				// times 0.8 stays 1.
				scale = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor()));
				applyTransform();
				return true;
			}
		});
	}

	void applyTransform() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setScaleX(scale);
			child.setScaleY(scale);
			child.setTranslationX(panX);
			child.setTranslationY(panY);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true takes the gesture before children such as the brush view ever see it.
		return zoomEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!zoomEnabled) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_POINTER_UP) {
			// Go on panning from the finger that stays down.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
		} else if (event.getPointerCount() == 1) {
			// The pinch check stops leftover movement from the end of a pinch being taken as a
			// pan.
			if (action == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
				panX += event.getX() - lastX;
				panY += event.getY() - lastY;
				applyTransform();
			}
			// Also recorded on ACTION_DOWN, so the first move is measured from where the finger
			// touched down.
			lastX = event.getX();
			lastY = event.getY();
		}
		return true;
	}
}
