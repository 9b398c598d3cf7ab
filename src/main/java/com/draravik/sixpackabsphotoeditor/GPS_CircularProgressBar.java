package com.draravik.sixpackabsphotoeditor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Custom view which draws a circular progress arc and, optionally, the
 * progress percentage in its centre. The progress is mapped onto a sweep
 * angle of up to 360 degrees.
 */

public class GPS_CircularProgressBar extends View {
	private int viewWidth;
	private int viewHeight;
	// current sweep angle of the arc, 0f at start
	private float progress = 0.0f;
	/**
	 * progress holds a sweep angle in degrees, not a percentage. maxSweep 360 maps maxProgress 100
	 * onto a full circle.
	 */
	private float maxSweep = 360.0f;
	// set the progress width of the circle
	private int strokeWidth = 20;

	// holds the cached value of animationDuration
	private int animationDuration = 500;

	// holds the maximum possible progress value
	private int maxProgress = 100;

	// shows the text in the center of Circular progress View
	private boolean showText = true;

	// default set to true, this indicates whether the progress has rounded
	// corners.
	private boolean roundedCap = true;

	// default startColor is white
	private int progressColor = Color.WHITE;

	// default color of progress text
	private int textColor = Color.WHITE;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GPS_CircularProgressBar(Context context) {
		this(context, null);
	}

	public GPS_CircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GPS_CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * convert progress percentage into angle.
	 *
	 * @param progress percentage
	 * @return angle mapped to progress
	 */
	private float progressToAngle(int progress) {
		// Progress 25 gives 360/100*25 = 90 degrees. The division is done in float because
		// maxSweep is a float.
		return maxSweep / maxProgress * progress;
	}

	/**
	 * calculate the progress percentage from the provided angle
	 *
	 * @param angle
	 * @return progress
	 */
	private int angleToProgress(float angle) {
		// The result truncates: 90 degrees gives 25, but 89.9 during an animation gives 24.
		return (int) (angle * maxProgress / maxSweep);
	}

	private void updateSize() {
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	private void drawProgressArc(Canvas canvas) {
		RectF areaRect = null;
		// The rect is inset by half the stroke so the stroke stays inside the square. A stroke of
		// 20 on a 200x300 view gives RectF(10,10,190,190), anchored at the top-left.
		int min = Math.min(viewWidth, viewHeight);
		float x = strokeWidth / 2.0f;
		areaRect = new RectF(x, x, min - x, min - x);
		// setup the color and style for painting the progress, corner of the progree is set be round instead of default flat edges.
		paint.setColor(progressColor);
		// The paint is shared with drawLabel, which changes its width and colour, so every field
		// used here is set again on each draw.
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		paint.setStrokeCap(roundedCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
		paint.setStyle(Paint.Style.STROKE);
		// draw Arc from -90 to progress angle
		canvas.drawArc(areaRect, -90, progress, false, paint);

	}


	private void drawLabel(Canvas canvas) {
		// draw the percentage text centred in the view, filled: the arc leaves the paint stroking
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(Math.min(viewWidth, viewHeight) / 5.0f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(0f);
		paint.setColor(textColor);
		int xPos = (canvas.getWidth() / 2);
		// ascent is negative, so subtracting half of descent+ascent lowers the baseline to centre
		// the text vertically. The text size is a fifth of the smaller side, for example 40 px on
		// a 200 px view.
		int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
		canvas.drawText((angleToProgress(progress)) + "%", xPos, yPos, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The size is re-read on every draw, so a change in view size is picked up without extra
		// handling.
		updateSize();
		drawProgressArc(canvas);
		if (showText)
			drawLabel(canvas);
	}

	/**
	 * Animates the arc from its current position to the given progress value.
	 *
	 * @param progress the new progress
	 */
	public void setProgress(int progress) {
		float maxProgressToAngle = progressToAngle(progress);
		// The animation starts from the current angle, so a new value continues from wherever the
		// arc is.
		ValueAnimator animator = ValueAnimator.ofFloat(this.progress, maxProgressToAngle);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(animationDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				GPS_CircularProgressBar.this.progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}


	/**
	 * Set the color of the progress bar of this view.
	 *
	 * @param color The new color's identifier.
	 */
	public void setProgressColor(int color) {
		this.progressColor = color;
		invalidate();
	}

	/**
	 * Sets the stroke width of the progress arc.
	 *
	 * @param widthParameter the new stroke width
	 */
	public void setProgressWidth(int widthParameter) {
		this.strokeWidth = widthParameter;
		invalidate();
	}

	public void setText(String text) {
	}

	/**
	 * Sets the color of the interior text that is displayed.
	 *
	 * @param color
	 */
	public void setTextColor(int color) {
		this.textColor = color;
		invalidate();
	}

}
