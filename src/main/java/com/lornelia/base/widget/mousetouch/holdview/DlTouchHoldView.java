/*
 * Keeps one touch point and one of four drawing states. The caller moves the point with
 * updatePosition and switches the state with startTouch, holdTouch, moveTouch and endTouch, each
 * of which redraws. onDraw reads both fields, so the point and the state can be set in either
 * order before the next frame.
 */
package com.lornelia.base.widget.mousetouch.holdview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Full-screen overlay that marks a finger held on the screen with a white circle: a small ring
 * when the touch starts, a filled circle while it is held, a smaller ring while it moves.
 */
public class DlTouchHoldView extends View {
    private static final int STATE_NONE = 0;
    private static final int STATE_START = 1;
    private static final int STATE_HOLD = 2;
    private static final int STATE_MOVE = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The density is read once, so the radii and the 2dp stroke are converted to pixels.
     */
    private final float density;
    private float x;
    private float y;
    private int state = STATE_NONE;

    public DlTouchHoldView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
    }

    public void updatePosition(float x, float y) {
        this.x = x;
        this.y = y;
        invalidate();
    }

    public void startTouch() {
        setState(STATE_START);
    }

    public void holdTouch() {
        setState(STATE_HOLD);
    }

    public void moveTouch() {
        setState(STATE_MOVE);
    }

    public void endTouch() {
        setState(STATE_NONE);
    }

    private void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One paint serves every state, so each case sets its own style and alpha before drawing.
        // STATE_NONE draws nothing, which clears the circle after endTouch.
        switch (state) {
            case STATE_START:
                paint.setStyle(Paint.Style.STROKE);
                paint.setAlpha(200);
                canvas.drawCircle(x, y, 24 * density, paint);
                break;
            case STATE_HOLD:
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(120);
                canvas.drawCircle(x, y, 28 * density, paint);
                break;
            case STATE_MOVE:
                paint.setStyle(Paint.Style.STROKE);
                paint.setAlpha(160);
                canvas.drawCircle(x, y, 18 * density, paint);
                break;
            default:
                break;
        }
    }
}
