/*
 * Draws a pill-shaped track, a green fill up to the thumb's right edge and a round thumb as tall
 * as the view, and moves the thumb with drags. thumbX is the only position state: touch handling
 * clamps it between 0 and the width minus the height, and onDraw reads it. Once a release at the
 * end sets opened, every touch is ignored until reset() clears it.
 */
package com.lornelia.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide-to-verify bar: the thumb has to be dragged to the far end. Letting go there reports
 * "opened"; letting go earlier reports a failure and the thumb returns to the start.
 */
public class SlidingLockView extends View {
    private static final int TRACK_COLOR = Color.parseColor("#FFE8E8E8");
    private static final int DONE_COLOR = Color.parseColor("#FF7ED321");
    private static final int THUMB_COLOR = Color.WHITE;
    private static final int TEXT_COLOR = Color.parseColor("#FF999999");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnOpenLockListener listener;
    private float thumbX;
    private float downX;
    private boolean dragging;
    private boolean opened;

    public interface OnOpenLockListener {
        void onOpenLocked(boolean open);
    }

    public SlidingLockView(Context context) {
        this(context, null);
    }

    public SlidingLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnOpenLockListener(OnOpenLockListener listener) {
        this.listener = listener;
    }

    /** Back to the locked start. */
    public void reset() {
        opened = false;
        dragging = false;
        thumbX = 0;
        invalidate();
    }

    /**
     * The thumb is a square of the view's height, so a view 48px high and 300px wide gives a
     * travel of 0 to 252px.
     */
    private float thumbSize() {
        return getHeight();
    }

    private float maxThumbX() {
        return Math.max(0, getWidth() - thumbSize());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (opened) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down counts only left of the thumb's right edge, so a tap on the track ahead
                // of the thumb starts no drag; downX keeps the finger's offset inside the thumb so
                // the thumb does not jump under the finger.
                dragging = event.getX() <= thumbX + thumbSize();
                downX = event.getX() - thumbX;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumbX = Math.max(0, Math.min(event.getX() - downX, maxThumbX()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // One pixel of slack accepts a thumb that stops just short of the end, e.g. 251.3
                // of a 252px travel.
                opened = thumbX >= maxThumbX() - 1;
                if (!opened) {
                    thumbX = 0;
                }
                invalidate();
                if (listener != null) {
                    listener.onOpenLocked(opened);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2f;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(TRACK_COLOR);
        canvas.drawRoundRect(rect, r, r, paint);
        rect.set(0, 0, thumbX + thumbSize(), h);
        paint.setColor(DONE_COLOR);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(TEXT_COLOR);
        // Adding half of (descent + ascent), which is negative, moves the baseline so the glyphs
        // sit centred vertically.
        canvas.drawText(opened ? "\u2713" : "\u00bb\u00bb\u00bb", getWidth() / 2f, h / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
        paint.setColor(THUMB_COLOR);
        // The circle's radius is 85% of half the height, so a thin band of the fill shows around
        // the thumb.
        canvas.drawCircle(thumbX + r, r, r * 0.85f, paint);
    }
}
