/*
 * Draws a ring that grows from the last touch-down point and fades out each time showSpread is
 * called. onTouchEvent only records where the finger went down and returns false, so touches still
 * reach the views below. showSpread picks the colour and starts a ValueAnimator whose updates set
 * radius and invalidate the view. onDraw then paints the ring, fainter as it grows. Until a touch
 * has been recorded, the ring is centred in the view.
 */
package com.lornelia.base.widget.mousetouch.spreadview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Full-screen overlay that shows a click as a ring spreading from the last touch point (blue for a
 * left click, orange for a right click). It never consumes touches.
 */
public class DlSpreadView extends View {
    private static final long SPREAD_MS = 350;
    private static final int LEFT_COLOR = Color.parseColor("#8033B5E5");
    private static final int RIGHT_COLOR = Color.parseColor("#80FF8800");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxRadius;
    private float centerX = -1;
    private float centerY = -1;
    private float radius;
    private ValueAnimator animator;

    public DlSpreadView(Context context) {
        super(context);
        // The ring grows to 32 dp, for example 96 px at density 3; onDraw divides by this value to
        // get the fade.
        maxRadius = 32 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            centerX = event.getX();
            centerY = event.getY();
        }
        return false;
    }

    public void showSpread(boolean isLeftMouse) {
        // A centerX of -1 means no ACTION_DOWN has been seen yet; getWidth and getHeight are only
        // meaningful once the view has been laid out.
        if (centerX < 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
        }
        paint.setColor(isLeftMouse ? LEFT_COLOR : RIGHT_COLOR);
        // Cancelling the running animator fires its onAnimationEnd, which resets radius to 0. The
        // new animator then starts from 0 rather than two animators writing radius at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, maxRadius);
        animator.setDuration(SPREAD_MS);
        animator.addUpdateListener(a -> {
            radius = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Clearing radius makes onDraw skip the circle, so no ring stays on screen after
                // the spread.
                radius = 0;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            // setAlpha replaces the 0x80 alpha of the colour constants. Alpha falls linearly with
            // radius: at half of maxRadius it is 127, and at maxRadius it is 0.
            paint.setAlpha((int) (255 * (1 - radius / maxRadius)));
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
