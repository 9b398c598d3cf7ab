package com.draravik.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draravik.sixpackabsphotoeditor.EditorActivity;
import com.draravik.sixpackabsphotoeditor.R;

/**
 * One sticker on the editor: the image with a scale/rotate handle at its bottom-right and
 * cornerView, which removes the sticker, at its top-right. The view fills the editor frame; its
 * tag is its index in EditorActivity.stickerViews.
 */
public class SingleFingerView extends FrameLayout {

    ImageView imageView;
    View pushView;
    public View cornerView;

    /**
     * The sticker starts a third of the frame wide, keeping the bitmap's aspect, centred.
     */
    public SingleFingerView(Context context, Bitmap bitmap, int frameWidth, int frameHeight) {
        super(context);
        // The inflated FrameLayout sits between this view and the three child views, which is the
        // grandparent the touch listeners expect.
        LayoutInflater.from(context).inflate(R.layout.single_finger_view, this, true);
        imageView = (ImageView) findViewById(R.id.sticker_image);
        pushView = findViewById(R.id.sticker_push);
        cornerView = findViewById(R.id.sticker_corner);
        imageView.setImageBitmap(bitmap);

        int width = Math.max(1, frameWidth / 3);
        int height = Math.max(1, width * bitmap.getHeight() / bitmap.getWidth());
        int left = (frameWidth - width) / 2;
        int top = (frameHeight - height) / 2;
        place(imageView, left, top, width, height);

        LayoutParams push = (LayoutParams) pushView.getLayoutParams();
        place(pushView, left + width - push.width / 2, top + height - push.height / 2, push.width, push.height);
        LayoutParams corner = (LayoutParams) cornerView.getLayoutParams();
        place(cornerView, left + width, top, corner.width, corner.height);

        imageView.setOnTouchListener(new DragTouchListener(pushView, cornerView));
        pushView.setOnTouchListener(new ScaleRotateTouchListener(imageView));
        cornerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(SingleFingerView.this);
                EditorActivity.stickerViews.remove(SingleFingerView.this);
                for (int i = 0; i < EditorActivity.stickerViews.size(); i++) {
                    EditorActivity.stickerViews.get(i).setTag(i);
                }
            }
        });
    }

    private static void place(View view, int left, int top, int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        view.setLayoutParams(params);
    }

    public void hideControls() {
        pushView.setVisibility(View.INVISIBLE);
        cornerView.setVisibility(View.INVISIBLE);
    }
}
