/*
 * Turns a one-finger drag on a handle into scaling and rotating targetView about its centre.
 * ACTION_DOWN caches the params of the handle, the target and the grandparent SingleFingerView's
 * cornerView, saves the target's start size, margins and rotation, and fixes the centre. Each
 * ACTION_MOVE past a 5-pixel step scales the start size by the ratio of the finger's current to
 * initial distance from the centre. It then rotates by the angle between those two vectors, moves
 * the handle to the rotated bottom-right corner and moves cornerView to the target's top-right.
 */
package com.draravik.stickers;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class ScaleRotateTouchListener implements View.OnTouchListener {
    private FrameLayout.LayoutParams touchParams, viewParams, frameParams;
    private View targetView;

    private Point center;
    Point downPoint;
    int viewWidth, viewHeight;

    float lastRawX = -1.0f, lastRawY = -1.0f;
    int startWidth, startHeight;
    int startLeftMargin, startTopMargin;
    int startRotation;
    double lastAngle;

    public ScaleRotateTouchListener(View target) {
        targetView = target;

    }

    /**
     * Euclidean distance truncated to two decimals: points (0, 0) and (1, 1) give sqrt(2) =
     * 1.41421..., which is 141 after multiplying by 100 and casting, so 1.41.
     */
    private float distance(Point p1, Point p2) {
        return (int) (Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
                * (p1.y - p2.y)) * 100) / 100.0f;
    }

    /**
     * Handle margins plus the touch offset inside the handle give a point in the parent's
     * coordinates: margins (200, 300) and event (10, 5) give (210, 305).
     */
    private Point touchPoint(FrameLayout.LayoutParams params, MotionEvent event) {
        int leftMargin = params.leftMargin;
        int topMargin = params.topMargin;
        leftMargin += (int) event.getX();
        topMargin += (int) event.getY();
        return new Point(leftMargin, topMargin);
    }
    /**
     * Takes the point's start angle as acos of its x offset over the radius, which lies in 0 to
     * 180 degrees. It adds the given angle and places the point at the same radius.
     */
    private Point rotatePoint(Point pcenter, Point ppoint, float angle) {
        float radius = distance(pcenter, ppoint);
        double radians = angle * 3.14159265359 / 180.0;// convert angle to radians
        return new Point((int) (pcenter.x + radius
                * Math.cos(Math.acos((ppoint.x - pcenter.x) / radius) + radians)),
                (int) (pcenter.y + radius
                        * Math.sin(radians + Math.acos((ppoint.x - pcenter.x) / radius))));
    }

    /**
     * Uses the target's last laid-out position and size. It is called only on ACTION_DOWN, so the
     * centre stays fixed for the whole gesture.
     */
    private void updateCenter() {
        int centerX = targetView.getLeft() + targetView.getWidth() / 2;
        int centerY = targetView.getTop() + targetView.getHeight() / 2;
        center = new Point(centerX, centerY);
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {



        float scale;
        int newWidth;
        int newHeight;

        double angle;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                touchParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                viewParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
                frameParams = (FrameLayout.LayoutParams) ((SingleFingerView) view.getParent().getParent()).cornerView.getLayoutParams();
                downPoint = touchPoint(touchParams, event);

                startWidth = viewParams.width;
                startHeight = viewParams.height;
                startLeftMargin = viewParams.leftMargin;
                startTopMargin = viewParams.topMargin;
                startRotation = (int) targetView.getRotation();

                int w = touchParams.leftMargin;
                int h = touchParams.topMargin;
                int x = frameParams.leftMargin;
                int y = frameParams.topMargin;


                viewWidth = touchParams.width;
                viewHeight = touchParams.height;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                updateCenter();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                break;


            case MotionEvent.ACTION_MOVE:

                float nowRawX = event.getRawX(), nowRawY = event.getRawY();
                // Ignore movements smaller than 5 pixels
                if (lastRawX != -1.0f
                        && Math.abs(nowRawX - lastRawX) < 5
                        && Math.abs(nowRawY - lastRawY) < 5)
                    break;

                lastRawX = nowRawX;
                lastRawY = nowRawY;

                Point nowPoint = touchPoint(touchParams, event);

                float downDistance = distance(center, downPoint), nowDistance = distance(center, nowPoint);
                // Example: a down distance of 100 and a current distance of 150 give scale 1.5, so
                // a 200 by 100 start becomes 300 by 150. The margins below then shift by -50 and
                // -25, which keeps the centre in place.
                scale = nowDistance / downDistance;

                newWidth = (int) (scale * startWidth);
                newHeight = (int) (scale * startHeight);

                viewParams.leftMargin = startLeftMargin - (newWidth - startWidth)
                        / 2;
                viewParams.topMargin = startTopMargin
                        - (newHeight - startHeight) / 2;
                viewParams.width = newWidth;
                viewParams.height = newHeight;


                targetView.setLayoutParams(viewParams);

                angle = Math
                        .acos(((center.x - downPoint.x) * (center.x - nowPoint.x) + (center.y
                                - downPoint.y)
                                * (center.y - nowPoint.y))
                                / (downDistance * nowDistance));
                angle = angle * 180 / 3.14159265359;


                // acos gives NaN when rounding pushes its argument past 1 or -1, or when a length
                // is zero; the angle then snaps to 180 or 0 depending on lastAngle. Otherwise the
                // sign of the cross product gives the turn direction, and one direction becomes
                // 360 minus the angle.
                if (Double.isNaN(angle))
                    if (lastAngle >= 90 && lastAngle <= 270)
                        angle = 180;
                    else
                        angle = 0;
                else if ((nowPoint.y - center.y) * (downPoint.x - center.x) < (downPoint.y - center.y)
                        * (nowPoint.x - center.x))
                    angle = 360 - angle;

                lastAngle = angle;

                // The turn is added to the rotation saved at ACTION_DOWN and then wrapped: a start
                // of 350 plus 30 gives 380 % 360 = 20.
                float newRotation = (float) (startRotation + angle) % 360;
                targetView.setRotation(newRotation);

                // These getters report the last finished layout, so the size set above is not yet
                // reflected in this corner.
                Point corner = new Point(targetView.getLeft() + targetView.getWidth(), targetView.getTop() + targetView.getHeight());
                Point rotatedCorner = rotatePoint(center, corner, newRotation);

                touchParams.leftMargin = (int) (rotatedCorner.x - viewWidth / 2);
                touchParams.topMargin = (int) (rotatedCorner.y - viewHeight / 2);

                frameParams.leftMargin = targetView.getRight();
                frameParams.topMargin = targetView.getTop();

                view.setLayoutParams(touchParams);

                ((SingleFingerView) view.getParent().getParent()).cornerView.setLayoutParams(frameParams);

                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return false;
    }

}
