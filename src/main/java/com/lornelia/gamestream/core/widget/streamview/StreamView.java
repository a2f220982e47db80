/*
 * A SurfaceView for a video stream that sizes itself to the video resolution times the current
 * zoom plus touch padding. It turns touches into pointer, wheel and touch-lifecycle calls on a
 * StreamViewListener. In touch mode every event goes to a TouchGestureDetector and a
 * DoubleTapDetector, whose callbacks fire some listener calls at once and queue others as delayed
 * messages on an inner Handler, so a tap becomes a timed press and release sequence. Zoom is
 * shared state: zoomIn, zoomOut, resetZoom and stretchTo all go through setZoom, which rebuilds
 * the scale matrices, notifies the IGamesListener and requests layout. The StreamViewListener must
 * be set before touch input arrives, since callbacks use it without null checks.
 */
package com.lornelia.gamestream.core.widget.streamview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import com.evvovia.gamestream.core.widget.streamview.DoubleTapDetector;
import com.evvovia.gamestream.core.widget.streamview.StreamViewScrollView;
import com.evvovia.gamestream.core.widget.streamview.TouchGestureDetector;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.binding.helper.StreamInputHandler;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.utils.GSLog;

public class StreamView extends SurfaceView {
    private static final String TAG = "StreamView";

    /**
     * Static and mutable, so setSupportZoom on any instance changes the upper zoom bound for every
     * StreamView; it is either 2.0 or MIN_ZOOM.
     */
    public static float MAX_ZOOM = 2.0f;

    public static final float MIN_ZOOM = 1.0f;

    private static final float PINCH_THRESHOLD = 10.0f;

    /**
     * Vertical drag distance in pixels, measured from the last anchor event, that triggers one
     * wheel step in onScroll.
     */
    private static final float SCROLL_THRESHOLD = 40.0f;

    /**
     * Tolerance for float zoom comparisons, so a zoom within 0.0001 of a bound counts as at that
     * bound.
     */
    private static final float ZOOM_EPSILON = 1.0E-4f;

    /**
     * True when the resolution is exactly 16:9; stretchTo may later also set it for other aspect
     * ratios.
     */
    private boolean aspect16x9;

    private IGamesListener gamesListener;

    private DoubleTapDetector gestureDetector;

    private StreamInputHandler inputHelper;

    /**
     * Reciprocal of zoomMatrix, mapping view coordinates back to unzoomed ones; setZoom keeps the
     * two in step.
     */
    private Matrix inverseZoomMatrix;

    /**
     * Routes delayed message 100 to onPointerRelease instead of onPointerEventRaw, and lets a
     * long-press drag move the pointer in onScroll.
     */
    private boolean mouseMode;

    private SizeChangedListener sizeChangedListener;

    private boolean scaleEnabled;

    private StreamViewListener streamViewListener;

    private TouchGestureDetector touchHelper;

    /**
     * Extra pixels added to the measured size beyond the zoomed video, set by
     * setTouchPointerPadding.
     */
    private int touchPaddingHeight;

    private int touchPaddingWidth;

    private int videoHeight;

    private int videoWidth;

    /**
     * Remembers the 16:9 result of setResolution so stretchTo can combine it with the requested
     * aspect ratio.
     */
    private boolean wide16x9;

    private float zoom;

    private Matrix zoomMatrix;

    /**
     * Set while a long press is held; while true, onScroll drags the pointer in mouse mode instead
     * of producing wheel steps.
     */
    boolean longPressActive;

    private StreamHandler handler;

    /**
     * These three codes equal the literal cases 100, 101 and 102 in StreamHandler and are the
     * codes releaseHandler cancels.
     */
    private final int MSG_POINTER_EVENT;

    private final int MSG_POINTER_RELEASE;

    private final int MSG_POINTER_UP;

    /**
     * Built in each constructor with the no-argument Handler constructor, so it runs on the Looper
     * of the constructing thread. Each message carries x, y, a down flag and a copied MotionEvent
     * in its Bundle.
     */
    public class StreamHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Code 100 is the press or release stage of taps and long presses. Mouse mode
                    // reports it as a pointer release with the copied event; otherwise it goes out
                    // as a raw pointer event.
                    if (StreamView.this.mouseMode) {
                        StreamView.this.streamViewListener.onPointerRelease(msg.getData().getFloat("x"),
                                msg.getData().getFloat("y"),
                                msg.getData().getBoolean("down"),
                                (MotionEvent) msg.getData().getParcelable("event"));
                        break;
                    }
                    StreamView.this.streamViewListener.onPointerEventRaw(msg.getData().getFloat("x"),
                            msg.getData().getFloat("y"),
                            msg.getData().getBoolean("down"),
                            (MotionEvent) msg.getData().getParcelable("event"));
                    break;
                // Code 101 always goes out raw, while code 102 drops the event and uses plain
                // onPointerEvent.
                case 101:
                    StreamView.this.streamViewListener.onPointerEventRaw(msg.getData().getFloat("x"),
                            msg.getData().getFloat("y"),
                            msg.getData().getBoolean("down"),
                            (MotionEvent) msg.getData().getParcelable("event"));
                    break;
                case 102:
                    StreamView.this.streamViewListener.onPointerEvent(msg.getData().getFloat("x"),
                            msg.getData().getFloat("y"),
                            msg.getData().getBoolean("down"));
                    break;
                default:
                    break;
            }
        }
    }

    public interface StreamViewListener {
        void onTouchReset();

        void onPointerEvent(float x, float y, boolean isDown);

        void onPointerEventRaw(float x, float y, boolean isDown, MotionEvent event);

        void onStateChanged(int state, float x, float y);

        void onWheel(boolean isForward);

        void onTouchRelease();

        void onPointerRelease(float x, float y, boolean isDown, MotionEvent event);

        void onTouchStart();
    }

    /**
     * Handles two-finger gestures from DoubleTapDetector. Its tap reads pointer index 1, so the
     * event must hold at least two pointers.
     */
    private class GestureListener implements DoubleTapDetector.DoubleTapCallback {
        @Override
        public boolean onDoubleTouchSingleTap(MotionEvent event) {
            GSLog.info("scale scale 40 double singletap");
            GSLog.info("-----onDoubleTouchSingleTap---> " + event.getX() + " e.getRawX() " + event.getRawX());
            StreamView.this.longPressActive = false;
            // Schedules a timed sequence at the second finger's point: code 100 up at 40 ms, a
            // plain pointer down at 45 ms, raw down at 80 ms and raw up at 120 ms. Outside mouse
            // mode the listener sees raw up, down, raw down, raw up.
            StreamView.this.sendDelayedEvent(100, event.getX(1), event.getY(1), false, event, 40);
            StreamView.this.sendDelayedEvent(102, event.getX(1), event.getY(1), true, event, 45);
            StreamView.this.sendDelayedEvent(101, event.getX(1), event.getY(1), true, event, 80);
            StreamView.this.sendDelayedEvent(101, event.getX(1), event.getY(1), false, event, 120);
            return true;
        }

        @Override
        public boolean onDoubleTouchDown(MotionEvent event) {
            GSLog.info("scale scale 40 double down");
            StreamView.this.streamViewListener.onTouchStart();
            return true;
        }

        @Override
        public boolean onDoubleTouchUp(MotionEvent event) {
            GSLog.info("scale scale 40 double up");
            StreamView.this.streamViewListener.onTouchRelease();
            // Unlike the other callbacks here, it reports the up as not consumed.
            return false;
        }

        @Override
        public void onDoubleTouchScaleEnd() {
            StreamView.this.streamViewListener.onTouchReset();
        }
    }

    private class TouchGestureListener implements TouchGestureDetector.GestureListener {
        /**
         * Copy of the anchor event for vertical drag measurement; it is replaced on each down and
         * after each wheel step.
         */
        private MotionEvent lastDownEvent;

        /**
         * True until the first scroll of a gesture has moved the pointer; onUp sets it back.
         */
        private boolean firstScroll;

        private TouchGestureListener() {
            this.firstScroll = true;
        }

        @Override
        public boolean onUp(MotionEvent event) {
            GSLog.info("scale scale 60 onUp");
            StreamView.this.streamViewListener.onTouchRelease();
            this.firstScroll = true;
            return true;
        }

        @Override
        public void onLongPressUp(MotionEvent event) {
            GSLog.info("scale scale 60 onLongPressUp");
            // The release is queued 40 ms out while onTouchRelease fires now, so the listener sees
            // the touch released before the delayed up arrives.
            StreamView.this.sendDelayedEvent(100, event.getX(), event.getY(), false, event, 40);
            StreamView.this.longPressActive = false;
            StreamView.this.streamViewListener.onTouchRelease();
        }

        @Override
        public boolean onDown(MotionEvent event) {
            GSLog.info("scale scale 60 onDown");
            // Copied because the framework may reuse the event once the callback returns; this
            // copy is the starting point for wheel deltas in onScroll.
            this.lastDownEvent = MotionEvent.obtain(event);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            GSLog.info("scale scale 60 onLongPress");
            StreamView.this.streamViewListener.onTouchStart();
            // The pointer goes down at once, then code 100 with down=true follows 35 ms later;
            // longPressActive then switches onScroll to drag handling.
            StreamView.this.streamViewListener.onPointerEvent(event.getX(), event.getY(), true);
            StreamView.this.sendDelayedEvent(100, event.getX(), event.getY(), true, event, 35);
            StreamView.this.longPressActive = true;
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event2, float deltaX, float deltaY) {
            float sy;
            GSLog.info("scale scale 60 onScroll");
            GSLog.info("----onScroll----> " + StreamView.this.longPressActive +
                    " getPointerCount = " + event2.getPointerCount() + " getCurrentMode = " + StreamView.this.gestureDetector.getCurrentMode());
            // Three routes. A held long press moves the pointer, but only in mouse mode. An
            // unzoomed view with detector mode 0 turns vertical drags into wheel steps. Any other
            // state is only logged.
            if (StreamView.this.longPressActive) {
                if (StreamView.this.mouseMode) {
                    GSLog.info("scale scale 60 onScroll 10");
                    StreamView.this.streamViewListener.onPointerEvent(event2.getX(), event2.getY(), false);
                }
            } else if (StreamView.this.zoom == 1.0f && StreamView.this.gestureDetector.getCurrentMode() == 0) {
                if (this.lastDownEvent == null) {
                    // With no anchor yet, the delta is measured from y = 0, which makes it the
                    // absolute Y of the current event.
                    sy = 0.0f;
                } else {
                    sy = this.lastDownEvent.getY();
                }
                // vertical drag beyond the threshold is turned into a wheel step
                float delta = event2.getY() - sy;
                if (this.firstScroll) {
                    GSLog.info("scale scale 60 onScroll 11");
                    StreamView.this.streamViewListener.onPointerEvent(event2.getX(), event2.getY(), false);
                    this.firstScroll = false;
                }
                // Example: an anchor at y=100 and a move to y=145 give delta 45 > 40, one
                // onWheel(false), and the anchor moves to 145. A move to 170 then gives 25 and no
                // step, so each step needs another drag of more than 40 pixels.
                if (delta > StreamView.SCROLL_THRESHOLD) {
                    GSLog.info("scale scale 60 onScroll 12");
                    StreamView.this.streamViewListener.onWheel(false);
                    if (this.lastDownEvent != null) {
                        this.lastDownEvent.recycle();
                    }
                    this.lastDownEvent = MotionEvent.obtain(event2);
                } else if (delta < -StreamView.SCROLL_THRESHOLD) {
                    GSLog.info("scale scale 60 onScroll 13");
                    StreamView.this.streamViewListener.onWheel(true);
                    if (this.lastDownEvent != null) {
                        this.lastDownEvent.recycle();
                    }
                    this.lastDownEvent = MotionEvent.obtain(event2);
                }
            } else {
                GSLog.info("scale scale 60 onScroll 14");
            }
            // Consumes every scroll, even in the branch that only logs.
            return true;
        }

        @Override
        public boolean onSingleTap(MotionEvent event, boolean up) {
            GSLog.info("scale scale 60 onSingleTap");
            StreamView.this.streamViewListener.onTouchStart();
            // A tap sends pointer down at once, queues code 100 down at 35 ms and up at 75 ms, and
            // releases the touch at once only when up is true.
            StreamView.this.streamViewListener.onPointerEvent(event.getX(), event.getY(), true);
            StreamView.this.sendDelayedEvent(100, event.getX(), event.getY(), true, event, 35);
            StreamView.this.sendDelayedEvent(100, event.getX(), event.getY(), false, event, 75);
            if (up) {
                StreamView.this.streamViewListener.onTouchRelease();
            }
            return true;
        }

        @Override
        public void onState(int state, float x, float y) {
            GSLog.info("scale scale 60 onState");
            StreamView.this.streamViewListener.onStateChanged(state, x, y);
        }
    }

    public interface SizeChangedListener {
        void onViewSized(int w, int h, int oldW, int oldH);
    }

    /**
     * The four-argument View constructor exists only from API 21. Every constructor repeats the
     * same defaults because the three final message codes must be assigned in each: 1920x1080
     * video, no padding, zoom 1 and a fresh handler.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.videoWidth = 1920;
        this.videoHeight = 1080;
        this.touchPaddingWidth = 0;
        this.touchPaddingHeight = 0;
        this.zoom = 1.0f;
        this.longPressActive = false;
        this.handler = new StreamHandler();
        this.MSG_POINTER_EVENT = 100;
        this.MSG_POINTER_RELEASE = 101;
        this.MSG_POINTER_UP = 102;
        init(context);
    }

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.videoWidth = 1920;
        this.videoHeight = 1080;
        this.touchPaddingWidth = 0;
        this.touchPaddingHeight = 0;
        this.zoom = 1.0f;
        this.longPressActive = false;
        this.handler = new StreamHandler();
        this.MSG_POINTER_EVENT = 100;
        this.MSG_POINTER_RELEASE = 101;
        this.MSG_POINTER_UP = 102;
        init(context);
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.videoWidth = 1920;
        this.videoHeight = 1080;
        this.touchPaddingWidth = 0;
        this.touchPaddingHeight = 0;
        this.zoom = 1.0f;
        this.longPressActive = false;
        this.handler = new StreamHandler();
        this.MSG_POINTER_EVENT = 100;
        this.MSG_POINTER_RELEASE = 101;
        this.MSG_POINTER_UP = 102;
        init(context);
    }

    public StreamView(Context context) {
        super(context);
        this.videoWidth = 1920;
        this.videoHeight = 1080;
        this.touchPaddingWidth = 0;
        this.touchPaddingHeight = 0;
        this.zoom = 1.0f;
        this.longPressActive = false;
        this.handler = new StreamHandler();
        this.MSG_POINTER_EVENT = 100;
        this.MSG_POINTER_RELEASE = 101;
        this.MSG_POINTER_UP = 102;
        init(context);
    }

    /**
     * Builds both gesture detectors with listeners that call back into this view, plus identity
     * matrices that match zoom 1; each constructor calls it last.
     */
    private void init(Context context) {
        this.scaleEnabled = true;
        this.touchHelper = new TouchGestureDetector(context, new TouchGestureListener(), null, true);
        this.gestureDetector = new DoubleTapDetector(context, null, new GestureListener());
        this.zoom = 1.0f;
        this.zoomMatrix = new Matrix();
        this.inverseZoomMatrix = new Matrix();
    }

    public boolean isAspect16x9() {
        return this.aspect16x9;
    }

    public int getTouchPointerPaddingHeight() {
        return this.touchPaddingHeight;
    }

    public int getTouchPointerPaddingWidth() {
        return this.touchPaddingWidth;
    }

    public float getZoom() {
        return this.zoom;
    }

    /** Returns true while the zoom is still above the minimum. */
    public boolean zoomOut(float scaleFactor) {
        boolean canZoomOut;
        this.zoom -= scaleFactor;
        // 1.0001 is MIN_ZOOM + ZOOM_EPSILON. Example: zoom 1.05 minus 0.1 gives 0.95, which snaps
        // to 1.0 and returns false; setZoom runs either way.
        if (this.zoom < 1.0001f) {
            this.zoom = 1.0f;
            canZoomOut = false;
        } else {
            canZoomOut = true;
        }
        setZoom(this.zoom);
        return canZoomOut;
    }

    /** Returns true while the zoom is still below the maximum. */
    public boolean zoomIn(float scaleFactor) {
        boolean canZoomIn;
        this.zoom += scaleFactor;
        // Example with MAX_ZOOM 2.0: zoom 1.95 plus 0.1 gives 2.05, which snaps to 2.0 and returns
        // false. When zoom support is off, MAX_ZOOM is 1.0, so any positive step snaps back to
        // 1.0.
        if (this.zoom > MAX_ZOOM - ZOOM_EPSILON) {
            this.zoom = MAX_ZOOM;
            canZoomIn = false;
        } else {
            canZoomIn = true;
        }
        setZoom(this.zoom);
        return canZoomIn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        canvas.concat(this.zoomMatrix);


        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and sizes to the zoomed video plus padding. For
        // example, 1920x1080 at zoom 1.5 with no padding measures 2880x1620.
        if (this.scaleEnabled) {
            setMeasuredDimension((int) (this.videoWidth * this.zoom) + this.touchPaddingWidth,
                    (int) (this.videoHeight * this.zoom) + this.touchPaddingHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Notifies only when a listener is set; the framework calls this once layout changes the
        // size, such as after the requestLayout in setZoom.
        if (this.sizeChangedListener != null) {
            this.sizeChangedListener.onViewSized(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        boolean scaleHandled;
        // In touch mode both gesture detectors see every event. Otherwise the input handler sees
        // the event first as a generic motion and then as a touch, and no input handler means
        // false. The non-short-circuit | makes every handler receive the event even when an
        // earlier one consumed it.
        if (ConstantData.IS_TOUCH_MODE) {
            handled = this.touchHelper.onTouchEvent(event);
            scaleHandled = this.gestureDetector.onTouchEvent(event);
        } else {
            handled = this.inputHelper != null
                    ? this.inputHelper.handleGenericMotion(event) | this.inputHelper.handleTouchEvent(event) : false;
            scaleHandled = this.gestureDetector.onTouchEvent(event);
        }
        return scaleHandled | handled;
    }

    public boolean handleTouch(MotionEvent event, boolean direct) {
        boolean handled = onTouchEvent(event);
        // With direct true and a StreamViewScrollView parent, the same event also goes to that
        // parent so it can scroll; the result is true if either consumed it.
        if (direct && getParent() != null && (getParent() instanceof StreamViewScrollView)) {
            handled = handled | ((StreamViewScrollView) getParent()).onTouchEvent(event);
        }
        return handled;
    }

    /**
     * Resets only the zoom; MAX_ZOOM stays as it is.
     */
    public void resetZoom() {
        this.zoom = MIN_ZOOM;
        setZoom(MIN_ZOOM);
        requestLayout();
    }

    /**
     * x adds to the measured width and y to the measured height, which the requested layout
     * applies.
     */
    public void setTouchPointerPadding(int x, int y) {
        this.touchPaddingWidth = x;
        this.touchPaddingHeight = y;
        requestLayout();
    }

    public void setIGamesListener(IGamesListener listener) {
        this.gamesListener = listener;
    }

    public void setInputHelper(StreamInputHandler helper) {
        this.inputHelper = helper;
    }

    public void setMouseTouchScreen(boolean mouseMode) {
        this.mouseMode = mouseMode;
    }

    public void setOnSizeChangedListener(SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public void setScaleGestureDetector(ScaleGestureDetector scaleGestureDetector) {
        this.gestureDetector.setScaleGestureDetector(scaleGestureDetector);
    }

    public void setStreamViewListener(StreamViewListener streamViewListener) {
        this.streamViewListener = streamViewListener;
    }

    public void setSupportZoom(boolean supportZoom) {
        // Resets to zoom 1 first, which lies in both possible ranges, then sets the shared
        // MAX_ZOOM to 2.0 or to MIN_ZOOM; the latter stops zoomIn from enlarging any instance.
        resetZoom();
        if (supportZoom) {
            MAX_ZOOM = 2.0f;
        } else {
            MAX_ZOOM = MIN_ZOOM;
        }
    }

    public void setTouchScreenMode(boolean touchScreenMode) {
        // Only leaving touch-screen mode has an effect, dropping the zoom to MIN_ZOOM; passing
        // true leaves the zoom untouched.
        if (!touchScreenMode) {
            setZoom(MIN_ZOOM);
        }
    }

    /**
     * zoom must be non-zero because the inverse matrix uses 1/zoom; the zoom methods keep it
     * between MIN_ZOOM and MAX_ZOOM. Example: zoom 2 gives an inverse scale of 0.5, so a touch at
     * (800, 400) maps back to (400, 200). The games listener is told whether the view is magnified
     * above 1.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        this.zoomMatrix.setScale(zoom, zoom);
        this.inverseZoomMatrix.setScale(1.0f/zoom, 1.0f/zoom);
        if (this.gamesListener != null) {
            this.gamesListener.showPermanentScaleTips(zoom > 1.0f);
        }
        requestLayout();
    }

    public void setResolution(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        // Exact float equality with 16/9: 1920x1080 and 1280x720 both divide to the same float and
        // match, while 1920x1088 does not.
        this.aspect16x9 = (((float) width) * 1.0f) / ((float) height) == 1.7777778f;
        this.wide16x9 = this.aspect16x9;
        requestLayout();
    }

    /** Whether the stream fills its parent, so touch points need no render offset. */
    public boolean isFullScreen() {
        // A null parent, or one that is not a View such as the view root, counts as full screen.
        if (!(getParent() instanceof android.view.View)) {
            return true;
        }
        android.view.View parent = (android.view.View) getParent();
        // Full screen means at least as wide and as tall as the parent, which zoom above 1 or
        // touch padding can bring about.
        return getWidth() >= parent.getWidth() && getHeight() >= parent.getHeight();
    }

    public boolean isAtMinZoom() {
        // Uses the same epsilon as the zoomOut clamp, so both agree on when the minimum is
        // reached.
        return this.zoom < MIN_ZOOM + ZOOM_EPSILON;
    }

    public boolean isAtMaxZoom() {
        return this.zoom > MAX_ZOOM - ZOOM_EPSILON;
    }

    /**
     * Fits a box of the given aspect ratio inside x by y. Example with 16/9: 2400x1080 is wider
     * than 1080*16/9 = 1920, so it becomes 1920x1080. 1920x1200 is not wider, so the width stays
     * 1920 and the height becomes 1080. The result replaces the video size, and zoom returns to 1.
     */
    public void stretchTo(int x, int y, float aspectRatio) {
        GSLog.info("---doStretch--0-> "+x+" * "+y);
        int newW;
        int newH;
        if (((float) x) *1.0f > ((float) y) *1.0f * aspectRatio) {
            newW = (int) (((float) y)  * aspectRatio);
            newH = y;
        } else {
            newW = x;
            newH = (int) (((float) x) *1.0f / aspectRatio);
        }
        GSLog.info("---doStretch--1-> "+newW+" * "+newH);
        this.videoWidth = newW;
        this.videoHeight = newH;

        this.zoom = MIN_ZOOM;
        setZoom(this.zoom);

        requestLayout();

        // True when setResolution found 16:9 or when the requested ratio is anything other than
        // 16:9; only a 16:9 stretch of a resolution that is not 16:9 leaves it false.
        this.aspect16x9 = this.wide16x9 || aspectRatio != 1.7777778f;
    }

    /**
     * Queues a message for StreamHandler after delay milliseconds. After releaseHandler the
     * handler is null and the call does nothing. The event is copied because the framework may
     * reuse the original once dispatch returns.
     */
    private void sendDelayedEvent(int messageWhat, float x, float y, boolean flag, MotionEvent event, int delay) {
        if (this.handler == null) {
            return;
        }
        Message pressMessage = Message.obtain(this.handler);
        pressMessage.what = messageWhat;
        Bundle pressBundle = new Bundle();
        pressBundle.putFloat("x", x);
        pressBundle.putFloat("y", y);
        pressBundle.putBoolean("down", flag);
        // A copy of the event is stored, and StreamHandler reads it back under the "event" key.
        pressBundle.putParcelable("event", MotionEvent.obtain(event));
        pressMessage.setData(pressBundle);
        this.handler.sendMessageDelayed(pressMessage, delay);
    }

    /**
     * Returns a new event, which the caller must recycle, whose location is the primary pointer
     * mapped through the inverse zoom; setLocation shifts every pointer by that same offset.
     */
    private MotionEvent toScaledEvent(MotionEvent src) {
        MotionEvent scaled = MotionEvent.obtain(src);
        float[] point = new float[]{scaled.getX(), scaled.getY()};
        this.inverseZoomMatrix.mapPoints(point);
        scaled.setLocation(point[0], point[1]);
        return scaled;
    }

    /**
     * Works like toScaledEvent but takes the coordinates of pointer index 1, so getX and getY of
     * the result report the scaled second pointer; the event needs at least two pointers.
     */
    private MotionEvent toScaledSecondaryEvent(MotionEvent src) {
        MotionEvent scaled = MotionEvent.obtain(src);
        float[] point = new float[]{scaled.getX(1), scaled.getY(1)};
        this.inverseZoomMatrix.mapPoints(point);
        scaled.setLocation(point[0], point[1]);
        return scaled;
    }

    /**
     * Cancels every queued message of the three codes and drops the handler. Only the constructors
     * create a handler, so later sendDelayedEvent calls do nothing for the rest of this view's
     * life.
     */
    public void releaseHandler() {
        if (this.handler != null) {
            this.handler.removeMessages(this.MSG_POINTER_EVENT);
            this.handler.removeMessages(this.MSG_POINTER_RELEASE);
            this.handler.removeMessages(this.MSG_POINTER_UP);
            this.handler = null;
        }
    }
}
