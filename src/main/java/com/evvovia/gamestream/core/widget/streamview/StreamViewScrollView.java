package com.evvovia.gamestream.core.widget.streamview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the StreamView and pans over it in both directions when the zoomed video is larger than
 * the screen. Panning follows one finger and can be switched off while a press is held on the
 * stream (setScrollEnabled).
 */
public class StreamViewScrollView extends FrameLayout {
    private boolean scrollEnabled = true;
    private float lastX;
    private float lastY;

    public StreamViewScrollView(Context context) {
        super(context);
    }

    public StreamViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamViewScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrollEnabled && event.getPointerCount() == 1) {
                    scrollBy((int) (lastX - event.getX()), (int) (lastY - event.getY()));
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Keeps the scroll inside the child: from 0 to the part of it that does not fit. */
    @Override
    public void scrollTo(int x, int y) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        int maxX = child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
        int maxY = child == null ? 0 : Math.max(0, child.getHeight() - getHeight());
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }
}
