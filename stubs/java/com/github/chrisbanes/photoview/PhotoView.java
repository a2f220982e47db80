// Stand-in for PhotoView's com.github.chrisbanes.photoview.PhotoView (JitPack-only, not served by
// Maven): an ImageView that reports taps on the photo with their relative position. It does not
// zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private OnPhotoTapListener onPhotoTapListener;
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps arrive as clicks here, so a caller's setOnClickListener replaces them; PhotoView
        // fires both.
        setOnClickListener(v -> {
            if (onPhotoTapListener != null) {
                // Fractions of the whole view; PhotoView measures against the shown image.
                float x = getWidth() > 0 ? lastX / getWidth() : 0f;
                float y = getHeight() > 0 ? lastY / getHeight() : 0f;
                onPhotoTapListener.onPhotoTap(this, x, y);
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        }
        return super.onTouchEvent(event);
    }
}
