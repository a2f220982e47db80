package com.lornelia.base.widget.mousetouch.mouseshow;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pulsing highlight over the mouse cursor that shows a new player where the cursor is.
 */
public class CursorAnimView extends View {
    private static final long PULSE_MS = 600;
    private static final int PULSES = 6;

    private ObjectAnimator animator;

    public CursorAnimView(Context context) {
        this(context, null);
    }

    public CursorAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pulses the view a few times, then hides it. */
    public void startAnim() {
        cancelAnim();
        animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.2f);
        animator.setDuration(PULSE_MS);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(PULSES * 2 - 1);
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) {
                    setVisibility(GONE);
                }
                setAlpha(1f);
            }
        });
        animator.start();
    }

    /** Stops the pulse where it is. */
    public void stopAnim() {
        if (animator != null) {
            animator.end();
            animator = null;
        }
    }

    /** Drops the pulse without the end step. */
    public void cancelAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnim();
        super.onDetachedFromWindow();
    }
}
