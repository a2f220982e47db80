/*
 * Turns raw MotionEvents into GestureListener callbacks for down, up, pointer down and up, moves
 * past a 20-pixel threshold, and long presses. Each down schedules a long press as a handler
 * message, and once that fires, moves are also reported through onTouchStateChanged codes. Move
 * handling records the latest offsets in scrollDx and scrollDy, then posts timer starters that
 * keep re-sending the move while the pointer holds still. During a long press, a single worker
 * thread counts 200 ms ticks and posts a state-change message after five ticks without a move.
 */
package com.evvovia.gamestream.core.widget.streamview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TouchGestureDetector2 {

    /**
     * Sleep interval of the long-press tick loop, and also the keep-alive time of its worker
     * thread.
     */
    private static final int TIMER_TICK_MS = 200;
    private static final int MSG_LONG_PRESS = 1;
    private static final int MSG_STATE_CHANGE = 2;
    /**
     * Added to longPressTimeout, which also starts at this value, when scheduling the long press,
     * so by default it fires 150 ms after the down.
     */
    private static final int DEFAULT_LONG_PRESS_TIMEOUT_MS = 75;
    private static final int DOUBLE_TAP_TIMEOUT_MS = 200;
    /**
     * Converted to pixels with the display density in initSlops.
     */
    private static final int LARGE_TOUCH_SLOP_DP = 18;
    private static final int FALLBACK_DOUBLE_TAP_SLOP = 100;
    /**
     * Pixel distance on either axis from the down position that a move must reach before onMove is
     * called.
     */
    private static final int MOVE_THRESHOLD = 20;
    private static final float SHORT_MAX_VALUE = 32767.0F;
    private final Handler handler;
    final GestureListener listener;
    private int longPressTimeout;
    private float offsetX;
    private float offsetY;
    private int pointerId;
    private float prevFocusX;
    private float prevFocusY;
    private MotionEvent currentDownEvent;
    private MotionEvent previousUpEvent;
    private boolean pendingTap;
    private boolean doubleTapPending;
    private int touchSlopSquare;
    private int largeTouchSlopSquare;
    private int doubleTapSlopSquare;
    private boolean longpressEnabled;
    private boolean pointerTracking;
    private boolean flagUnused;
    /**
     * Read by the timer tasks on their Timer threads to decide whether to keep repeating the move.
     */
    boolean inLongPress;
    /**
     * Down positions cast to short, laid out as x0, y0, x1, y1, and so on; the array is rebuilt on
     * each down and grown by one pair per extra pointer.
     */
    short[] downCoords;
    private float rawX;
    private float rawY;
    private long lastMoveTime;
    /**
     * Offsets of the latest move, which the timer starters and tasks compare with their snapshots
     * to tell that the pointer has not moved; -1 is the starting value.
     */
    float scrollDx = -1.0F;
    float scrollDy = -1.0F;
    private ExecutorService executor;
    /**
     * Set to end the worker's tick loop; startLongPressTimer clears it again.
     */
    private boolean timerStopped = false;
    /**
     * Shared between the touch-handling callers, which reset it, and the worker loop, which
     * increments it.
     */
    private volatile int tickCount = 0;
    private float downFocusY;
    private float downFocusX;
    public StreamView streamView;

    /**
     * Ends any long press state: it reports state 2, stops the tick loop and drops pending
     * long-press and state-change messages. It runs on cancel and when a second pointer goes down.
     */
    private void resetTouchState() {
        if (listener != null) {
            listener.onTouchStateChanged(2, rawX, rawY);
        }

        stopLongPressTimer();
        handler.removeMessages(1);
        handler.removeMessages(2);
        pendingTap = false;
        inLongPress = false;
    }

    /**
     * Runs from the long-press message; state 1 is reported first, and onLongPress receives the
     * stored down event rather than a current one.
     */
    private void dispatchLongPress() {
        GSLog.info("touch touch 长按开始");
        listener.onTouchStateChanged(1, rawX, rawY);
        inLongPress = true;
        listener.onLongPress(currentDownEvent);
    }

    /**
     * Only flags the loop to stop; the worker notices on its next check, up to one 200 ms sleep
     * later.
     */
    private void stopLongPressTimer() {
        timerStopped = true;
        tickCount = 0;
    }

    /**
     * Starts or restarts the tick loop on a lazily created single-thread pool.
     */
    private void startLongPressTimer() {
        if (executor == null) {
            // The worker thread ends once idle, and a new one is made on the next submit.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, TIMER_TICK_MS, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }

        timerStopped = false;
        // Resetting the shared counter also restarts the count of a loop that is already running,
        // because the pool's one thread keeps running the earlier loop while timerStopped stays
        // false.
        tickCount = 0;

        // Sends a state change once the pointer has stayed still for five ticks
        executor.execute(new Runnable() {
            public void run() {

                // The first tick is counted at once and each later one after a 200 ms sleep, so
                // tick five comes about 800 ms after the start or the last reset.
                while (!timerStopped) {
                    ++tickCount;
                    if (tickCount == 5 && handler != null) {
                        handler.sendEmptyMessage(MSG_STATE_CHANGE);
                    }

                    // Jumping back to 6 keeps the counter bounded without passing 5 again, so the
                    // message is sent once per reset.
                    if (tickCount > 500) {
                        tickCount = 6;
                    }

                    try {
                        Thread.sleep(TIMER_TICK_MS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Stores pixel slops as squares so distances can be compared without a square root, as
     * isConsideredDoubleTap does.
     */
    private void initSlops(Context context, boolean pointerTracking) {
        int touchSlop;
        int largeTouchSlop;
        int doubleTapSlop;

        // The constructors assign the listener before calling this, so a null listener fails
        // construction here.
        if (listener == null) {
            throw new NullPointerException("OnGestureListener must not be null");
        }

        this.pointerTracking = pointerTracking;
        // Without a context there is no density, so the large slop is the default slop plus two
        // pixels and the double-tap slop is a fixed 100 pixels.
        if (context == null) {
            touchSlop = ViewConfiguration.getTouchSlop();
            largeTouchSlop = touchSlop + 2;
            doubleTapSlop = FALLBACK_DOUBLE_TAP_SLOP;
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
            touchSlop = viewConfiguration.getScaledTouchSlop();
            // Rounds 18 dp to pixels; at density 2.0 this is 36.5, cast to 36, and stored squared
            // as 1296.
            largeTouchSlop = (int) (scale * LARGE_TOUCH_SLOP_DP + 0.5F);
            doubleTapSlop = viewConfiguration.getScaledDoubleTapSlop();
        }

        touchSlopSquare = touchSlop * touchSlop;
        largeTouchSlopSquare = largeTouchSlop * largeTouchSlop;
        doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
        GSLog.info("scale scale 00 mTouchSlopSquare = " + this.touchSlopSquare + " , mLargeTouchSlopSquare = " + this.largeTouchSlopSquare + " ,mDoubleTapSlopSquare = " + this.doubleTapSlopSquare);
    }

    public TouchGestureDetector2(Context context, GestureListener listener) {
        this(context, listener, null);
    }

    public TouchGestureDetector2(Context context, GestureListener listener, Handler handler) {
        // Multi-pointer down tracking is on only with a context whose target SDK level is at least
        // 8.
        this(context, listener, handler, context != null && context.getApplicationInfo().targetSdkVersion >= 8);
    }

    public TouchGestureDetector2(Context context, GestureListener listener, Handler handler, boolean pointerTracking) {
        this.longPressTimeout = DEFAULT_LONG_PRESS_TIMEOUT_MS;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.longpressEnabled = true;
        this.flagUnused = false;
        // A supplied handler only lends its Looper; messages are still handled by GestureHandler.
        if (handler != null) {
            this.handler = new GestureHandler(handler);
        } else {
            this.handler = new GestureHandler();
        }

        this.listener = listener;
        this.initSlops(context, pointerTracking);
    }

    public void setLongpressEnabled(boolean enabled) {
        this.longpressEnabled = enabled;
    }

    public boolean isLongpressEnabled() {
        return this.longpressEnabled;
    }

    public void setLongPressTimeout(int timeoutMs) {
        this.longPressTimeout = timeoutMs;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        this.pointerId = ev.getPointerId(ev.getActionIndex());
        boolean handled = false;
        MotionEvent currentUpEvent;
        // Masks off the pointer index bits; the cases are the standard codes for down, up, move,
        // cancel, pointer down and pointer up.
        switch (action & 255) {
            case 0:     //按下
                GSLog.info("scale scale 00 action_down");
                // Raw coordinates, with x shifted by half the status-bar height constant, are what
                // onTouchStateChanged receives.
                this.rawX = ev.getRawX() + ConstantData.DL_BOTTOM_STATUS_BAR_HEIGHT / 2;
                this.rawY = ev.getRawY();
                this.prevFocusX = x;
                this.prevFocusY = y;
                // The previous copy is recycled before a new one is taken, since obtain makes a
                // separate copy that outlives ev.
                if (this.currentDownEvent != null) {
                    this.currentDownEvent.recycle();
                }

                this.currentDownEvent = MotionEvent.obtain(ev);
                if (this.longpressEnabled) {
                    GSLog.info("scale scale 00 action_down 2");
                    // Removing first leaves at most one pending long press; it fires at down time
                    // plus 75 plus longPressTimeout, which is 150 ms with the default.
                    this.handler.removeMessages(1);
                    this.handler.sendEmptyMessageAtTime(1, this.currentDownEvent.getDownTime() + (long) DEFAULT_LONG_PRESS_TIMEOUT_MS + (long) this.longPressTimeout);
                }
                // Sized for the pointers present now, but only the first pointer's position is
                // stored here; case 5 appends later pointers.
                this.downCoords = new short[ev.getPointerCount() * 2];
                this.downCoords[0] = (short) (int) ev.getX();
                this.downCoords[1] = (short) (int) ev.getY();
                handled |= this.listener.onDown(ev);
                break;
            case 1:       //  抬起
                GSLog.info("scale scale 00 action_up");
                currentUpEvent = MotionEvent.obtain(ev);
                // Ending a long press reports state 2 and stops the tick loop before
                // onLongPressEnd.
                if (this.inLongPress) {
                    GSLog.info("touch touch 长按结束");
                    this.listener.onTouchStateChanged(2, this.rawX, this.rawY);
                    this.stopLongPressTimer();
                    this.listener.onLongPressEnd(ev);
                    this.inLongPress = false;
                }

                if (this.previousUpEvent != null) {
                    this.previousUpEvent.recycle();
                }

                this.previousUpEvent = currentUpEvent;
                // Cancels a long press that has not fired yet when the finger lifts early.
                this.handler.removeMessages(1);
                this.inLongPress = false;
                handled |= this.listener.onUp(ev);
                break;
            case 2:     // 移动
                GSLog.info("scale scale 00 action_move");
                this.rawX = ev.getRawX() + ConstantData.DL_BOTTOM_STATUS_BAR_HEIGHT / 2;
                this.rawY = ev.getRawY();
                MotionEvent currentMoveEvent = MotionEvent.obtain(ev);
                if (ev.getPointerCount() != 1) {
                    // With several pointers, distances are measured from the down coordinates
                    // looked up by the id of the pointer at the action index. The starter is
                    // posted before the threshold test, so holding still starts repeats even below
                    // 20 pixels.
                    float fDy = Math.abs(this.downCoords[ev.getPointerId(ev.getActionIndex()) * 2 + 1] - ev.getY(ev.getPointerId(ev.getActionIndex())));
                    float fDx = Math.abs(this.downCoords[ev.getPointerId(ev.getActionIndex()) * 2] - ev.getX(ev.getPointerId(ev.getActionIndex())));
                    this.handler.postDelayed(new FlingTimerStarter(this, fDx, fDy, currentMoveEvent), 50L);
                    this.scrollDx = fDx;
                    this.scrollDy = fDy;
                    if (fDy >= MOVE_THRESHOLD || fDx >= MOVE_THRESHOLD) {
                        handled |= this.listener.onMove(ev);
                    }
                } else {
                    // dx and dy are down minus current, so they are positive when the pointer
                    // moved left or up. For a down at (100, 100) and a move to (85, 70) they are
                    // 15 and 30, and 30 passes the threshold.
                    float dx = this.downCoords[0] - ev.getX();
                    float dy = this.downCoords[1] - ev.getY();
                    if (Math.abs(dx) >= MOVE_THRESHOLD || Math.abs(dy) >= MOVE_THRESHOLD) {
                        // The starter holds this move's offsets; if another move changes scrollDx
                        // or scrollDy within 50 ms, its check fails and no repeat timer starts.
                        this.handler.postDelayed(new ScrollTimerStarter(this, dx, dy, currentMoveEvent), 50L);
                        this.scrollDx = dx;
                        this.scrollDy = dy;
                        handled |= this.listener.onMove(ev);
                        if (this.inLongPress) {
                            // During a long press, state 4 is reported when more than 200 ms
                            // passed since the last such move and 3 otherwise, then the tick count
                            // restarts.
                            this.listener.onTouchStateChanged(System.currentTimeMillis() - this.lastMoveTime > 200L ? 4 : 3, this.rawX, this.rawY);
                            this.lastMoveTime = System.currentTimeMillis();
                            this.tickCount = 0;
                            this.startLongPressTimer();
                        }
                    }
                }
                break;
            case 3:     // 取消
                GSLog.info("scale scale 00 action_cancel");
                // Same ending steps as on up, then resetTouchState clears the remaining state.
                if (this.inLongPress) {
                    GSLog.info("touch touch 长按结束1");
                    this.listener.onTouchStateChanged(2, this.rawX, this.rawY);
                    this.stopLongPressTimer();
                    this.listener.onLongPressEnd(ev);
                    this.inLongPress = false;
                }
                this.resetTouchState();
                break;
            case 5:     // 多指下按
                if (!this.pointerTracking) {
                    break;
                }
                // Grows the array by one x/y pair. The new slots are zero, so the loop below fills
                // the last two from the action pointer, with y at the odd index and x at the even
                // one.
                short[] downCoordsAll = new short[this.downCoords.length + 2];
                for (int i = 0; i < this.downCoords.length; i++) {
                    downCoordsAll[i] = this.downCoords[i];
                }
                this.downCoords = downCoordsAll;
                for (int i = this.downCoords.length - 1; i > this.downCoords.length - 3; i--) {
                    if (this.downCoords[i] == 0) {
                        if (i % 2 != 0) {
                            this.downCoords[i] = (short) (int) ev.getY(ev.getActionIndex());
                        } else {
                            this.downCoords[i] = (short) (int) ev.getX(ev.getActionIndex());
                        }
                    }
                }
                handled |= this.listener.onDown(ev);
                // A second finger ends any long press and drops a pending long-press message.
                this.resetTouchState();
                break;
            case 6:     // 多指抬起
                GSLog.info("scale scale 00 action_point up");
                handled |= this.listener.onPointerUp(ev);
                break;
        }

        return handled;
    }

    /**
     * True only when a double tap is pending, the second down comes at most 200 ms after the first
     * up, and the squared distance between the downs is under the slop square. With the 100-pixel
     * fallback, deltas of 60 and 80 give 10000, which is not under 10000.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        if (this.doubleTapPending && secondDown.getEventTime() - firstUp.getEventTime() <=(long) DOUBLE_TAP_TIMEOUT_MS) {
            int deltaX = (int)firstDown.getX() - (int)secondDown.getX();
            int deltaY = (int)firstDown.getY() - (int)secondDown.getY();
            return deltaX * deltaX + deltaY * deltaY < this.doubleTapSlopSquare;
        } else {
            return false;
        }
    }

    /**
     * Callbacks from onTouchEvent and the handler. The int passed to onTouchStateChanged is 1 when
     * a long press starts and 2 when it ends or touch state resets. It is 3 or 4 for moves during
     * a long press, and 4 also after five still ticks.
     */
    public interface GestureListener {
        boolean handleEvent(MotionEvent ev, boolean flag);

        boolean onMove(MotionEvent ev);

        boolean onUp(MotionEvent ev);

        boolean handleEvent(MotionEvent ev);

        boolean onDown(MotionEvent ev);

        boolean onPointerUp(MotionEvent ev);

        void onLongPressEnd(MotionEvent ev);

        void onTouchStateChanged(int type, float x, float y);

        void onLongPress(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    }

    /**
     * Runs on the Looper of the supplied handler, or of the constructing thread when none is
     * given; message 1 starts the long press and message 2 reports state 4.
     */
    private class GestureHandler extends Handler {
        GestureHandler() {
        }

        GestureHandler(Handler handler) {
            super(handler.getLooper());
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LONG_PRESS:
                    dispatchLongPress();
                    break;
                case MSG_STATE_CHANGE:
                    if (listener != null) {
                        listener.onTouchStateChanged(4, rawX, rawY);
                    }
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }
}
