/*
 * Moves a touched view and two companion views together by the finger's offset. On ACTION_DOWN it
 * calls hideControls on every entry of EditorActivity.stickerViews, records the selected sticker
 * index, shows both companions and saves the three starting margins. Each ACTION_MOVE then adds
 * the raw offset since the down point to those starting margins, so ACTION_DOWN must come first.
 */
package com.draravik.stickers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.draravik.sixpackabsphotoeditor.EditorActivity;

class DragTouchListener implements View.OnTouchListener {
    /**
     * These params are cached on the first ACTION_DOWN only and then edited in place for every
     * later gesture.
     */
    FrameLayout.LayoutParams firstViewParams, dragParams, secondViewParams;


    private View firstView, secondView;

    Point downPoint;


    int firstViewStartLeftMargin, firstViewStartTopMargin;
    int secondViewStartLeftMargin, secondViewStartTopMargin;
    int startLeftMargin, startTopMargin;

    DragTouchListener(View firstView, View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
    }

    private Point toPoint(MotionEvent event) {
        return new Point((int) event.getRawX(),
                (int) event.getRawY());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Point nowPoint;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                for(int i = 0; i<EditorActivity.stickerViews.size(); i++){
                    EditorActivity.stickerViews.get(i).hideControls();
                }
                // The index is the tag of the view's grandparent, which must be a
                // SingleFingerView. The tag is turned into text and parsed, so a null or
                // non-numeric tag throws NumberFormatException.
                EditorActivity.selectedStickerIndex = Integer.parseInt(((SingleFingerView) view.getParent().getParent()).getTag()+"");
                firstView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.VISIBLE);

                if(dragParams == null) {

                    dragParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                }

                if (firstViewParams == null) {

                    firstViewParams = (FrameLayout.LayoutParams) firstView.getLayoutParams();
                    secondViewParams = (FrameLayout.LayoutParams) secondView.getLayoutParams();
                }

                // Raw screen coordinates are used so that the offset is not skewed by the touched
                // view moving under the finger.
                downPoint = toPoint(event);

                startLeftMargin = dragParams.leftMargin;
                startTopMargin = dragParams.topMargin;

                firstViewStartLeftMargin = firstViewParams.leftMargin;
                firstViewStartTopMargin = firstViewParams.topMargin;

                secondViewStartLeftMargin = secondViewParams.leftMargin;
                secondViewStartTopMargin = secondViewParams.topMargin;

                break;

            case MotionEvent.ACTION_MOVE:
                nowPoint = toPoint(event);
                // Example: down at (100, 200) and now at (130, 190) give dx = 30 and dy = -10, so
                // starting margins (50, 60) become (80, 50) for each of the three views.
                float dx = nowPoint.x - downPoint.x, dy = nowPoint.y - downPoint.y;

                dragParams.leftMargin = (int) (startLeftMargin + dx);
                dragParams.topMargin = (int) (startTopMargin + dy);
                view.setLayoutParams(dragParams);

                firstViewParams.leftMargin = (int) (firstViewStartLeftMargin + dx);
                firstViewParams.topMargin = (int) (firstViewStartTopMargin + dy);
                firstView.setLayoutParams(firstViewParams);

                secondViewParams.leftMargin = (int) (secondViewStartLeftMargin + dx);
                secondViewParams.topMargin = (int) (secondViewStartTopMargin + dy);
                secondView.setLayoutParams(secondViewParams);

                break;
        }
        return false;
    }

}
