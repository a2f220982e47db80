/*
 * Turns raw multi-finger touch events into the callbacks of DoubleTapCallback, keeping the gesture
 * state across calls to onTouchEvent. The second finger's down time and position are recorded when
 * it lands, later moves of that pointer set moved once they pass the touch slop, and its lift
 * decides whether the gesture was a tap. currentMode carries the phase from event to event and
 * returns to 0 only on the final up or a cancel.
 */
package com.evvovia.gamestream.core.widget.streamview;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * Multi-finger gestures on the stream: a second finger starts a two-finger touch (mode 1), a
 * quick two-finger tap is reported as onDoubleTouchSingleTap (the right click), a third finger
 * makes it a three-finger touch (mode 2) whose end is reported as onDoubleTouchScaleEnd, and the
 * last finger up ends the gesture (onDoubleTouchUp, mode 0). Every event also goes to the pinch
 * detector set by setScaleGestureDetector.
 */
public class DoubleTapDetector {
    public interface DoubleTapCallback {
        boolean onDoubleTouchDown(MotionEvent e);

        boolean onDoubleTouchSingleTap(MotionEvent e);

        void onDoubleTouchScaleEnd();

        boolean onDoubleTouchUp(MotionEvent e);
    }

    private final DoubleTapCallback callback;
    /**
     * Squared so the move test compares squared distances without a square root; a slop of 8 px
     * gives 64.
     */
    private final int touchSlopSquare;
    private final int tapTimeout;
    private ScaleGestureDetector scaleGestureDetector;
    private int currentMode;
    private long secondDownTime;
    private float secondDownX;
    private float secondDownY;
    private boolean moved;

    public DoubleTapDetector(Context context, Handler handler, DoubleTapCallback callback) {
        this.callback = callback;
        // Without a context the unscaled default slop is used.
        int touchSlop = context == null ? ViewConfiguration.getTouchSlop()
                : ViewConfiguration.get(context).getScaledTouchSlop();
        this.touchSlopSquare = touchSlop * touchSlop;
        // Twice the system tap timeout: a system value of 100 ms gives a 200 ms tap window.
        this.tapTimeout = ViewConfiguration.getTapTimeout() * 2;
    }

    public void setScaleGestureDetector(ScaleGestureDetector scaleGestureDetector) {
        this.scaleGestureDetector = scaleGestureDetector;
    }

    /** 0: one finger or none, 1: two-finger touch, 2: three-finger touch. */
    public int getCurrentMode() {
        return currentMode;
    }

    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;
        if (scaleGestureDetector != null) {
            // The pinch detector's result counts only while a multi-finger mode is on.
            handled = scaleGestureDetector.onTouchEvent(e) && currentMode != 0;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer count includes the finger just landing, so 2 means the second finger
                // arrived.
                if (e.getPointerCount() == 2) {
                    currentMode = 1;
                    moved = false;
                    secondDownTime = e.getEventTime();
                    secondDownX = e.getX(1);
                    secondDownY = e.getY(1);
                    handled |= callback.onDoubleTouchDown(e);
                } else if (e.getPointerCount() == 3) {
                    currentMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only pointer index 1 is measured against its recorded down position.
                if (currentMode == 1 && e.getPointerCount() >= 2) {
                    float dx = e.getX(1) - secondDownX;
                    float dy = e.getY(1) - secondDownY;
                    if (dx * dx + dy * dy > touchSlopSquare) {
                        moved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger; a lift 150 ms after the second
                // down, unmoved, is a tap with a 200 ms window.
                if (currentMode == 1 && e.getPointerCount() == 2 && !moved
                        && e.getEventTime() - secondDownTime <= tapTimeout) {
                    handled |= callback.onDoubleTouchSingleTap(e);
                } else if (currentMode == 2 && e.getPointerCount() == 3) {
                    callback.onDoubleTouchScaleEnd();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The mode check makes onDoubleTouchUp fire at most once per multi-finger gesture.
                if (currentMode != 0) {
                    currentMode = 0;
                    handled |= callback.onDoubleTouchUp(e);
                }
                break;
            default:
                break;
        }
        // True when any callback returned true or the pinch detector consumed the event during a
        // gesture.
        return handled;
    }
}
