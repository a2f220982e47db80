/*
 * Turns raw MotionEvents into one-finger gesture callbacks on a GestureListener. onTouchEvent
 * keeps a copy of the down event, the last position and three flags: moved, inLongPress and
 * multiTouch. At each down it posts a delayed MSG_LONG_PRESS message. If no move past the slop,
 * up, cancel or second finger removes that message first, handleMessage turns it into a long
 * press. handleMessage runs on the given handler's looper, or the main looper when none is given,
 * and reads the same fields as onTouchEvent. Events are expected in order, starting with
 * ACTION_DOWN.
 */
package com.evvovia.gamestream.core.widget.streamview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * One-finger gestures of touch mode 1: down, tap, long press (with its end), drag and up. A long
 * press also reports its hold state to onState: 1 when it starts, 3 while the finger moves, 2 when
 * it ends. A second finger ends any pending or active long press; two-finger gestures belong to
 * DoubleTapDetector.
 */
public class TouchGestureDetector {
    private static final int MSG_LONG_PRESS = 1;

    public interface GestureListener {
        boolean onDown(MotionEvent e);

        boolean onUp(MotionEvent e);

        /** A tap; release says whether the press is over with it. */
        boolean onSingleTap(MotionEvent e, boolean release);

        void onLongPress(MotionEvent e);

        void onLongPressUp(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onState(int fingers, float x, float y);
    }

    private final GestureListener listener;
    private final Handler handler;
    /**
     * Squared once here, so the move test compares squared distances and needs no square root.
     */
    private final int touchSlopSquare;
    private final int longPressTimeout;
    private final boolean multiPointer;
    private MotionEvent downEvent;
    private float lastX;
    private float lastY;
    private boolean moved;
    private boolean inLongPress;
    private boolean multiTouch;

    /**
     * The handler only lends its looper. A null handler falls back to the main looper, and a null
     * context falls back to the unscaled default slop. A null listener fails here rather than at
     * the first event.
     */
    public TouchGestureDetector(Context context, GestureListener listener, Handler handler, boolean multiPointer) {
        if (listener == null) {
            throw new NullPointerException("GestureListener must not be null");
        }
        this.listener = listener;
        this.multiPointer = multiPointer;
        Looper looper = handler != null ? handler.getLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // This fires longPressTimeout ms after the down time, unless it was removed first.
                // The saved down event, not a later one, supplies the reported position.
                if (msg.what == MSG_LONG_PRESS && downEvent != null) {
                    inLongPress = true;
                    TouchGestureDetector.this.listener.onState(1, downEvent.getRawX(), downEvent.getRawY());
                    TouchGestureDetector.this.listener.onLongPress(downEvent);
                }
            }
        };
        // Example: a slop of 8 px gives touchSlopSquare 64. A move of (6, 6) has a squared
        // distance of 72, so it counts as moved, while (5, 5) at 50 does not.
        int touchSlop = context == null ? ViewConfiguration.getTouchSlop()
                : ViewConfiguration.get(context).getScaledTouchSlop();
        this.touchSlopSquare = touchSlop * touchSlop;
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The previous copy is recycled before it is replaced, because each obtain takes a
                // pooled event that this class then owns.
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(ev);
                lastX = ev.getX();
                lastY = ev.getY();
                moved = false;
                multiTouch = false;
                inLongPress = false;
                handler.removeMessages(MSG_LONG_PRESS);
                // Timed from the event's own down time rather than from now, so any delivery delay
                // shortens the wait instead of adding to it.
                handler.sendEmptyMessageAtTime(MSG_LONG_PRESS, ev.getDownTime() + longPressTimeout);
                handled = listener.onDown(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the long press and blocks later scrolls and the tap only
                // when multiPointer is set. Otherwise extra fingers are ignored here.
                if (multiPointer) {
                    multiTouch = true;
                    endLongPress(ev);
                    handler.removeMessages(MSG_LONG_PRESS);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downEvent == null || multiTouch) {
                    break;
                }
                // Once the slop is passed, moved stays true until the next down, so later small
                // moves still scroll.
                if (!moved) {
                    float dx = ev.getX() - downEvent.getX();
                    float dy = ev.getY() - downEvent.getY();
                    if (dx * dx + dy * dy > touchSlopSquare) {
                        moved = true;
                        // An active long press is left running, so a press-and-drag keeps
                        // reporting state 3 while it scrolls.
                        if (!inLongPress) {
                            handler.removeMessages(MSG_LONG_PRESS);
                        }
                    }
                }
                if (moved) {
                    if (inLongPress) {
                        listener.onState(3, ev.getRawX(), ev.getRawY());
                    }
                    // Distances are the previous position minus the current one. A finger moving
                    // right by 10 px gives distanceX -10. The first scroll is measured from the
                    // down position.
                    handled = listener.onScroll(downEvent, ev, lastX - ev.getX(), lastY - ev.getY());
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeMessages(MSG_LONG_PRESS);
                // Up ends a long press without a tap. A tap needs no move past the slop and no
                // second finger. onUp is called in every case, and its result is ORed in.
                if (inLongPress) {
                    endLongPress(ev);
                } else if (!moved && !multiTouch) {
                    handled = listener.onSingleTap(ev, true);
                }
                handled |= listener.onUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(MSG_LONG_PRESS);
                // Cancel sends neither a tap nor onUp; it only ends an active long press.
                endLongPress(ev);
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Acts only while a long press is active. Calls from pointer down, up and cancel therefore
     * report state 2 and onLongPressUp at most once per press.
     */
    private void endLongPress(MotionEvent ev) {
        if (inLongPress) {
            inLongPress = false;
            listener.onState(2, ev.getRawX(), ev.getRawY());
            listener.onLongPressUp(ev);
        }
    }
}
