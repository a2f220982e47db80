/*
 * Lets the user swipe a view sideways to dismiss it. A down on a view the callbacks allow to be
 * dismissed starts a VelocityTracker. A mostly horizontal move beyond touchSlop turns on swiping
 * and cancels the view's own touch handling; the view then translates and fades with the finger.
 * On up, a drag past half the width or a fast enough fling in the drag direction slides the view
 * off, after which collapse() shrinks its height and calls onDismiss. Otherwise, and on cancel,
 * the view animates back.
 */
package com.lornelia.gamestream.core.widget.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 *  滑动删除View事件
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    // Cached ViewConfiguration and system-wide constant values
    private int touchSlop;
    /**
     * Sixteen times the system minimum fling speed, in pixels per second like the velocities read
     * at up.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animDuration;

    // Transient properties
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Non-null only from a down the callbacks allow until up or cancel; up, move and cancel do
     * nothing while it is null.
     */
    private VelocityTracker velocityTracker;
    /**
     * Last drag distance while swiping; each incoming event is shifted by it so its local x
     * matches the view's translation.
     */
    private float deltaX;
    private View swipeView;
    private Object token;
    private DismissCallbacks callbacks;
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        swipeView = view;
        this.token = token;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        motionEvent.offsetLocation(deltaX, 0);
        // Width is read from the view until it reports at least 2 px, then kept, so later size
        // changes are not picked up.
        if (viewWidth < 2) {
            viewWidth = swipeView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {

                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                if (callbacks.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                }

                // Returning false leaves the down for the view itself, so it can still handle
                // taps.
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                // Units of 1000 give velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // viewWidth / 2 is integer division: width 401 gives 200, so a drag of 201 px
                // dismisses.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX
                        && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                // When not dismissed, only a gesture that became a swipe is animated back; a plain
                // tap leaves the view untouched.
                if (dismiss) {
                    // dismiss
                    swipeView.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    collapse();
                                }
                            });
                } else if (swiping) {
                    // cancel
                    swipeView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animDuration)
                            .setListener(null);
                }
                // Resets the tracker and gesture state so the next down starts clean.
                velocityTracker.recycle();
                velocityTracker = null;
                this.deltaX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                swipeView.animate()
                        .translationX(0)
                        .alpha(1)
                        .setDuration(animDuration)
                        .setListener(null);
                velocityTracker.recycle();
                velocityTracker = null;
                this.deltaX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }


                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;

                // Horizontal distance must pass the slop and vertical distance must stay under
                // half of it. With slop 16, dx 40 and dy 15 start a swipe, while dy 25 does not.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;

                    // Subtracting this later makes the translation start at 0 where the swipe was
                    // recognised: dx 40 with slop 16 moves the view 24 px.
                    swipeOffset = (deltaX > 0 ? touchSlop : -touchSlop);

                    // Cancel the view's own touch handling
                    swipeView.getParent().requestDisallowInterceptTouchEvent(true);

                    // A copy of the move, turned into a cancel that keeps the pointer index, is
                    // sent straight to the view so it abandons its own gesture.
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);

                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    swipeView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    this.deltaX = deltaX;
                    swipeView.setTranslationX(deltaX - swipeOffset);
                    // Alpha falls linearly to 0 at half the width: width 400 and dx 100 give 0.5.
                    swipeView.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    // Moves are consumed only while swiping.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private int swipeOffset;

    private void collapse() {
        // Animate the dismissed view's height down and fire the dismiss callback when
        // the animation has completed. This triggers layout on each animation frame.

        final ViewGroup.LayoutParams lp = swipeView.getLayoutParams();
        final int originalHeight = swipeView.getHeight();

        // Height runs from its current value down to 1 px over the same short duration.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animDuration);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onDismiss runs first; alpha, translation and height are restored afterwards so
                // the view can be reused in place.
                callbacks.onDismiss(swipeView, token);
                // Reset view presentation
                swipeView.setAlpha(1f);
                swipeView.setTranslationX(0);
                lp.height = originalHeight;
                swipeView.setLayoutParams(lp);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                swipeView.setLayoutParams(lp);
            }
        });

        animator.start();
    }
}
