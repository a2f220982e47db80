/*
 * A SurfaceView that shows a WebRTC video stream and turns touch input into calls on a
 * StreamViewListener. Incoming frames and renderer events pass to a SurfaceEglRenderer, which the
 * constructors register as a SurfaceHolder callback next to the view; init must run on the main
 * thread before frames can be drawn. Resolution changes are applied on the main thread and feed
 * updateSurfaceSize, while the zoom factor, video size and pointer padding together set the
 * measured size. Touches go to gesture detectors or an InputHelper, depending on the touch-mode
 * flags. Many gestures queue delayed press and release messages on MessageHandler, and the
 * handlers share the longPressActive flag.
 */
package com.evvovia.gamestream.core.widget.streamview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lornelia.gamestream.core.base.IGamesListener;
import com.evvovia.gamestream.core.binding.helper.InputHelper;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.utils.GSLog;

import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.GlRectDrawer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceEglRenderer;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Acts as the video sink, the surface owner and the renderer-event relay at the same time, so the
 * renderer's callbacks come back through this class before they reach the caller's RendererEvents.
 */
public class StreamView extends SurfaceView implements
        SurfaceHolder.Callback, VideoSink, RendererCommon.RendererEvents {
    private static final String LOG_TAG = "TAG:" + StreamView.class.getSimpleName();
    public static final float MIN_ZOOM = 1f;
    /**
     * Static and not final, so one value is shared by every StreamView; setSupportZoom switches it
     * between 2 and 1.
     */
    public static float MAX_ZOOM = 2;
    /**
     * Tolerance for float sums in zoomIn and zoomOut, so that a zoom that reaches 1.99995 after
     * many small steps still counts as the limit.
     */
    private static final float ZOOM_EPSILON = 0.0001f;

    /**
     * Receives every gesture result, some immediately from the gesture handlers and others later
     * from MessageHandler on its looper's thread; it must be set before touch events arrive, since
     * the handlers call it without a null check.
     */
    public interface StreamViewListener {

        void onPointerStateChanged(int state, float x, float y);

        void onScrollStep(boolean up, float dist);

        void onTouch(float x, float y, boolean isDown, MotionEvent event);

        void onTouchAt(float x, float y, boolean isDown);

        void onTouchRelease(float x, float y, boolean isDown, MotionEvent event);

        void onPointerUp(int finger, int index, float x, float y);

        void onPointerRelease(int finger, float x, float y);

        void onPointerMoved(int finger, float x, float y, MotionEvent event);

        void onPointerPress(int finger, float x, float y);

        void onPressStart();

        void onPressRelease();

        void onScaleEnd();
    }

    private static final float MAX_OFFSET = 10F;
    /**
     * Vertical distance in pixels that the finger must travel from the current reference point
     * before ScrollGestureHandler emits one scroll step.
     */
    private static final float SCROLL_THRESHOLD = 40f;

    /**
     * Unscaled content size used by onMeasure; it stays 1920x1080 until setVideoSize or stretch
     * replaces it.
     */
    private int mVideoWidth = 1920, mVideoHeight = 1080;
    /**
     * Extra space added after scaling to the measured width and height, so it does not grow with
     * zoom.
     */
    private int mTouchPointerPaddingWidth = 0, mTouchPointerPaddingHeight = 0;


    private boolean zoomEnabled;

    private TouchGestureDetector touchGestureDetector;
    private TouchGestureDetector2 pointerGestureDetector;
    private DoubleTapDetector doubleTapDetector;

    private OnSizeChangedListener sizeChangedListener;

    public interface OnSizeChangedListener {
        void onViewSizeChanged(int w, int h, int oldw, int oldh);
    }

    private RendererCommon.RendererEvents rendererEvents;
    /**
     * Rotated frame size from the last resolution change, or 0 after init; a zero here makes
     * updateSurfaceSize fall back to sizing from layout.
     */
    private int frameWidth;
    private int frameHeight;
    private boolean enableHardwareScaler;
    // View layout parameters.
    private Matrix zoomMatrix;
    private Matrix inverseZoomMatrix;
    /**
     * Current scale factor, kept between MIN_ZOOM and MAX_ZOOM by zoomIn and zoomOut but not by
     * setZoom.
     */
    private float zoom = 1;

    /**
     * Selects the detector used in touch mode: 1 means scroll, tap and double-tap gestures, and 2
     * means cursor control; any other value makes touch events go unhandled.
     */
    private int touchMode = 1;


    /**
     * When true, MSG_TOUCH_EVENT is delivered as onTouchRelease instead of onTouch, and a scroll
     * during a long press moves the touch point.
     */
    private boolean mouseTouchScreen;


    // Variables for layout calculation.
    private int surfaceWidth;
    /**
     * Last size passed to setFixedSize; 0 means the surface is sized from layout, so the next
     * enabled update always differs and applies.
     */
    private int surfaceHeight;

    private boolean defaultWideAspect;
    /**
     * Starts equal to defaultWideAspect, and stretch may force it true for non-16:9 targets.
     */
    private boolean wideAspect;
    private final String resourceName;
    /**
     * Holds only the scaling types set through setScalingType and setScalingTypes.
     */
    private final RendererCommon.VideoLayoutMeasure layoutMeasure = new RendererCommon.VideoLayoutMeasure();

    /**
     * Final and created in every constructor after initViews, so it does not exist yet while the
     * gesture detectors are being built.
     */
    private final SurfaceEglRenderer eglRenderer;

    private IGamesListener gamesListener;

    private InputHelper inputHelper;

    /**
     * The view is added as a holder callback before the renderer, so surfaceCreated resets the
     * cached size before the renderer's own callback runs.
     */
    public StreamView(Context context) {
        super(context);

        initViews(context);
        this.resourceName = getResourceName();
        this.eglRenderer = new SurfaceEglRenderer(this.resourceName);
        this.getHolder().addCallback(this);
        this.getHolder().addCallback(this.eglRenderer);
    }

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
        this.resourceName = this.getResourceName();
        this.eglRenderer = new SurfaceEglRenderer(this.resourceName);
        this.getHolder().addCallback(this);
        this.getHolder().addCallback(this.eglRenderer);
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
        this.resourceName = this.getResourceName();
        this.eglRenderer = new SurfaceEglRenderer(this.resourceName);
        this.getHolder().addCallback(this);
        this.getHolder().addCallback(this.eglRenderer);
    }

    @TargetApi(21)
    public StreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
        this.resourceName = this.getResourceName();
        this.eglRenderer = new SurfaceEglRenderer(this.resourceName);
        this.getHolder().addCallback(this);
        this.getHolder().addCallback(this.eglRenderer);
    }

    /**
     * getResourceEntryName throws when the view's id has no resource entry, for example a view
     * with no id, so the renderer name falls back to an empty string instead of failing
     * construction.
     */
    private String getResourceName() {
        try {
            return this.getResources().getResourceEntryName(this.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * Uses the plain EGL config and a GlRectDrawer.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.init(sharedContext, rendererEvents, EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

    /**
     * Clearing the frame size keeps the surface sized from layout until the renderer reports a
     * resolution. Passing this as the events target sends first-frame and resolution callbacks
     * through onFirstFrameRendered and onFrameResolutionChanged, which forward them to the given
     * rendererEvents.
     */
    public void init(
            final EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
            final int[] configAttributes, RendererCommon.GlDrawer drawer) {
        ThreadUtils.checkIsOnMainThread();
        this.rendererEvents = rendererEvents;
        this.frameWidth = 0;
        this.frameHeight = 0;
        this.eglRenderer.init(sharedContext, this, configAttributes, drawer);

    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale, RendererCommon.GlDrawer drawerParam) {
        this.eglRenderer.addFrameListener(listener, scale, drawerParam);
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        this.eglRenderer.addFrameListener(listener, scale);
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        this.eglRenderer.removeFrameListener(listener);
    }

    /**
     * The two types apply when the frame and layout orientations match or differ; requestLayout
     * makes the change take effect on the next pass.
     */
    public void setScalingTypes(RendererCommon.ScalingType scalingTypeMatchOrientation, RendererCommon.ScalingType scalingTypeMismatchOrientation) {
        ThreadUtils.checkIsOnMainThread();
        this.layoutMeasure.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation);
        this.requestLayout();
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        ThreadUtils.checkIsOnMainThread();
        this.layoutMeasure.setScalingType(scalingType);
        this.requestLayout();
    }

    public void setMirror(boolean mirror) {
        this.eglRenderer.setMirror(mirror);
    }

    public void disableFpsReduction() {
        this.eglRenderer.disableFpsReduction();
    }

    public void setFpsReduction(float fps) {
        this.eglRenderer.setFpsReduction(fps);
    }

    public void pauseVideo() {
        this.eglRenderer.pauseVideo();
    }

    public void clearImage() {
        this.eglRenderer.clearImage();
    }

    /**
     * Pending touch messages are removed and the handler is dropped, so any later sendTouchMessage
     * call returns without queuing; the renderer is released afterwards.
     */
    public void release() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_TOUCH_EVENT);
            messageHandler.removeMessages(MSG_TOUCH_UP);
            messageHandler.removeMessages(MSG_TOUCH_HOLD);
            messageHandler = null;
        }
        this.eglRenderer.release();
    }

    /**
     * Renderer callbacks can arrive off the main thread; posting through the view queues the
     * runnable on the main thread's message queue.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            StreamView.this.post(runnable);
        }
    }

    /**
     * Crops the frame to the view's aspect ratio, then caps it at the view size. For a 2000x500
     * view (ratio 4.0) and a 1920x1080 frame (ratio about 1.78) the else branch gives 1920x480,
     * which the caps leave at 1920x480. For a 500x1000 view (ratio 0.5) the first branch gives
     * 540x1080, capped to 500x1000.
     */
    private void updateSurfaceSize() {
        ThreadUtils.checkIsOnMainThread();
        if (this.enableHardwareScaler && this.frameWidth != 0 && this.frameHeight != 0 && this.getWidth() != 0 && this.getHeight() != 0) {
            float layoutAspectRatio = (float) this.getWidth() / (float) this.getHeight();
            float frameAspectRatio = (float) this.frameWidth / (float) this.frameHeight;
            int drawnFrameWidth;
            int drawnFrameHeight;
            if (frameAspectRatio > layoutAspectRatio) {
                drawnFrameWidth = (int) ((float) this.frameHeight * layoutAspectRatio);
                drawnFrameHeight = this.frameHeight;
            } else {
                drawnFrameWidth = this.frameWidth;
                drawnFrameHeight = (int) ((float) this.frameWidth / layoutAspectRatio);
            }

            int width = Math.min(this.getWidth(), drawnFrameWidth);
            int height = Math.min(this.getHeight(), drawnFrameHeight);
            // setFixedSize is only called when the size actually changes, so each layout pass does
            // not reissue the same resize.
            if (width != this.surfaceWidth || height != this.surfaceHeight) {
                this.surfaceWidth = width;
                this.surfaceHeight = height;
                this.getHolder().setFixedSize(width, height);
            }
        } else {
            // Falls back to sizing from layout when the scaler is off or any dimension is still
            // zero.
            this.surfaceHeight = this.surfaceWidth = 0;
            this.getHolder().setSizeFromLayout();
        }

    }

    /**
     * The measured size comes from the video size and zoom, not from the specs. For example,
     * 1920x1080 at zoom 1.5 with 100x50 padding gives 2880+100 by 1620+50, or 2980x1670.
     */
    protected void onMeasure(int widthSpec, int heightSpec) {
        ThreadUtils.checkIsOnMainThread();
        if (zoomEnabled) {
            int width = (int) ((float) mVideoWidth * zoom) + mTouchPointerPaddingWidth;
            int height = (int) ((float) mVideoHeight * zoom) + mTouchPointerPaddingHeight;

            this.setMeasuredDimension(width, height);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.sizeChangedListener != null) {
            this.sizeChangedListener.onViewSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * The renderer receives the laid-out aspect ratio first, so it can fit frames to the view
     * before the fixed surface size is recomputed from the same bounds.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ThreadUtils.checkIsOnMainThread();
        this.eglRenderer.setLayoutAspectRatio((float) (right - left) / (float) (bottom - top));
        this.updateSurfaceSize();
    }

    /**
     * A new surface starts with no fixed size, so zeroing the cache makes updateSurfaceSize apply
     * it again.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        ThreadUtils.checkIsOnMainThread();
        this.surfaceWidth = this.surfaceHeight = 0;
        this.updateSurfaceSize();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * May run on the video source's thread; the renderer takes over the frame.
     */
    public void onFrame(VideoFrame frame) {
        this.eglRenderer.onFrame(frame);
    }

    public void onFirstFrameRendered() {
        if (this.rendererEvents != null) {
            this.rendererEvents.onFirstFrameRendered();
        }

    }

    /**
     * Any rotation other than 0 or 180 swaps the axes, so 1280x720 at rotation 90 is stored as
     * 720x1280. The caller's listener is notified first, on the calling thread, and the size
     * update then runs on the main thread.
     */
    public void onFrameResolutionChanged(final int videoWidth, final int videoHeight, final int rotation) {
        if (this.rendererEvents != null) {
            this.rendererEvents.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }

        final int rotatedWidth = rotation != 0 && rotation != 180 ? videoHeight : videoWidth;
        final int rotatedHeight = rotation != 0 && rotation != 180 ? videoWidth : videoHeight;
        this.runOnMainThread(new Runnable() {
            public void run() {
                StreamView.this.frameWidth = rotatedWidth;
                StreamView.this.frameHeight = rotatedHeight;
                StreamView.this.updateSurfaceSize();
                StreamView.this.requestLayout();
            }
        });
    }


    public boolean isWideAspect() {
        return wideAspect;
    }

    /**
     * zoomEnabled is set unconditionally, so the detectors and both matrices are always created
     * here; the rest of the class uses them without null checks.
     */
    private void initViews(Context mContext) {
        zoomEnabled = true;

        if (zoomEnabled) {
            pointerGestureDetector = new TouchGestureDetector2(mContext, new PointerGestureHandler(), null, true);
            touchGestureDetector = new TouchGestureDetector(mContext, new ScrollGestureHandler(), null, true);
            doubleTapDetector = new DoubleTapDetector(mContext, null, new DoubleTapListener());
            zoom = MIN_ZOOM;
            zoomMatrix = new Matrix();
            inverseZoomMatrix = new Matrix();
        }
    }

    /**
     * Tap, long press and vertical scroll handler for touch mode 1
     */
    private class ScrollGestureHandler implements TouchGestureDetector.GestureListener {


        /**
         * Makes the first scroll of each gesture send one onTouchAt release at the current point
         * before any steps; onUp sets it back for the next gesture.
         */
        private boolean firstScroll = true;

        /**
         * Reference point for scroll steps; it starts at the down position and moves to the
         * current event after each emitted step.
         */
        private MotionEvent lastDownEvent;

        @Override
        public boolean onDown(MotionEvent e) {
            GSLog.info("scale scale 60 onDown");
            lastDownEvent = MotionEvent.obtain(e);
            return true;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            GSLog.info("scale scale 60 onUp");
            streamViewListener.onPressRelease();
            firstScroll = true;
            return true;
        }

        @Override
        public boolean onSingleTap(MotionEvent e, boolean release) {
            GSLog.info("scale scale 60 onSingleTap");
            streamViewListener.onPressStart();
            streamViewListener.onTouchAt(e.getX(), e.getY(), true);
            sendTouchMessage(MSG_TOUCH_EVENT, e.getX(), e.getY(), true, e, 35);
            sendTouchMessage(MSG_TOUCH_EVENT, e.getX(), e.getY(), false, e, 75);
            if (release) {
                streamViewListener.onPressRelease();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            GSLog.info("scale scale 60 onLongPress");
            streamViewListener.onPressStart();
            streamViewListener.onTouchAt(e.getX(), e.getY(), true);
            sendTouchMessage(MSG_TOUCH_EVENT, e.getX(), e.getY(), true, e, 35);
            longPressActive = true;
        }

        @Override
        public void onLongPressUp(MotionEvent e) {
            GSLog.info("scale scale 60 onLongPressUp");
            sendTouchMessage(MSG_TOUCH_EVENT, e.getX(), e.getY(), false, e, 40);
            longPressActive = false;
            streamViewListener.onPressRelease();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            GSLog.info("scale scale 60 onScroll");
            GSLog.info("----onScroll----> " + longPressActive
                    + " getPointerCount = " + e2.getPointerCount()
                    + " getCurrentMode = " + doubleTapDetector.getCurrentMode());
            if (longPressActive) {
                if (mouseTouchScreen) {
                    GSLog.info("scale scale 60 onScroll 10");
                    streamViewListener.onTouchAt(e2.getX(), e2.getY(), false);
                }
                return true;
            }
            if (zoom == MIN_ZOOM && doubleTapDetector.getCurrentMode() == 0) {
                float delta = e2.getY() - (lastDownEvent == null ? 0 : lastDownEvent.getY());

                if (firstScroll) {
                    GSLog.info("scale scale 60 onScroll 11");
                    streamViewListener.onTouchAt(e2.getX(), e2.getY(), false);
                    firstScroll = false;
                }

                if (delta > SCROLL_THRESHOLD) {

                    GSLog.info("scale scale 60 onScroll 12");
                    streamViewListener.onScrollStep(false, delta);
                    if (lastDownEvent != null) {
                        lastDownEvent.recycle();
                    }
                    lastDownEvent = MotionEvent.obtain(e2);

                } else if (delta < -SCROLL_THRESHOLD) {

                    GSLog.info("scale scale 60 onScroll 13");
                    streamViewListener.onScrollStep(true, delta);
                    if (lastDownEvent != null) {
                        lastDownEvent.recycle();
                    }
                    lastDownEvent = MotionEvent.obtain(e2);

                }
            } else {
                GSLog.info("scale scale 60 onScroll 14");
            }
            return true;
        }

        @Override
        public void onState(int fingers, float x, float y) {

            GSLog.info("scale scale 60 onState");
            streamViewListener.onPointerStateChanged(fingers, x, y);

        }
    }

    /**
     * Cursor control gesture handler
     */

    private class PointerGestureHandler implements TouchGestureDetector2.GestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // The coordinates are those of the pointer that caused the action, and the pointer
            // count is passed as the finger argument.
            streamViewListener.onPointerPress(e.getPointerCount(), e.getX(e.getActionIndex()), e.getY(e.getActionIndex()));
            return true;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            streamViewListener.onPointerRelease(e.getPointerCount(), e.getX(e.getActionIndex()), e.getY(e.getActionIndex()));
            return true;
        }

        @Override
        public boolean onPointerUp(MotionEvent e) {
            streamViewListener.onPointerUp(e.getPointerCount(), e.getActionIndex(), e.getX(e.getActionIndex()), e.getY(e.getActionIndex()));
            return true;
        }

        @Override
        public boolean onMove(MotionEvent e) {
            streamViewListener.onPointerMoved(e.getPointerCount(), e.getX(e.getActionIndex()), e.getY(e.getActionIndex()), e);
            return true;
        }

        @Override
        public boolean handleEvent(MotionEvent e, boolean release) {
            GSLog.info("scale scale 60 onSingleTap");

            streamViewListener.onPressStart();
            streamViewListener.onPointerMoved(e.getPointerCount(), e.getX(), e.getY(), e);
            sendTouchMessage(MSG_TOUCH_EVENT, e.getX(), e.getY(), true, e, 35);
            sendTouchMessage(MSG_TOUCH_EVENT, e.getX(), e.getY(), false, e, 75);

            if (release) {
                streamViewListener.onPressRelease();
            }
            return true;
        }

        @Override
        public boolean handleEvent(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            GSLog.info("scale scale 60 onLongPress");
            streamViewListener.onPressStart();
            sendTouchMessage(MSG_TOUCH_EVENT, e.getX(), e.getY(), true, e, 35);
            // longPressActive is cleared by onLongPressEnd() below, ScrollGestureHandler.onLongPressUp()
            // or onDoubleTouchSingleTap().
            longPressActive = true;
        }

        @Override
        public void onLongPressEnd(MotionEvent e) {
            sendTouchMessage(MSG_TOUCH_EVENT, e.getX(), e.getY(), false, e, 40);
            longPressActive = false;
            streamViewListener.onPressRelease();
        }

        @Override
        public void onTouchStateChanged(int fingers, float x, float y) {
            GSLog.info("scale scale 60 onState");
            streamViewListener.onPointerStateChanged(fingers, x, y);
        }
    }

    /**
     * Handles two-finger gestures; the tap path reads pointer index 1, so those events must carry
     * a second pointer.
     */
    private class DoubleTapListener implements DoubleTapDetector.DoubleTapCallback {

        @Override
        public boolean onDoubleTouchDown(MotionEvent e) {
            GSLog.info("scale scale 40 double down");
            streamViewListener.onPressStart();
            return true;
        }

        @Override
        public boolean onDoubleTouchSingleTap(MotionEvent e) {
            GSLog.info("scale scale 40 double singletap");
            GSLog.info("-----onDoubleTouchSingleTap---> " + e.getX() + " e.getRawX() " + e.getRawX());
            longPressActive = false;
            sendTouchMessage(MSG_TOUCH_EVENT, e.getX(1), e.getY(1), false, e, 40);
            sendTouchMessage(MSG_TOUCH_HOLD, e.getX(1), e.getY(1), true, e, 45);

            sendTouchMessage(MSG_TOUCH_UP, e.getX(1), e.getY(1), true, e, 80);
            sendTouchMessage(MSG_TOUCH_UP, e.getX(1), e.getY(1), false, e, 80 + 40);
            return true;
        }

        @Override
        public void onDoubleTouchScaleEnd() {
            streamViewListener.onScaleEnd();
        }

        @Override
        public boolean onDoubleTouchUp(MotionEvent e) {
            GSLog.info("scale scale 40 double up");

            streamViewListener.onPressRelease();
            return false;
        }
    }

    // 获取变换之前原始坐标点的点击事件 myEvent
    private MotionEvent mapTouchEvent(MotionEvent e) {
        MotionEvent myEvent = MotionEvent.obtain(e);
        float[] point = new float[]{myEvent.getX(), myEvent.getY()};
        // The inverse matrix scales by 1/zoom; at zoom 2 a touch at (400,300) maps back to
        // (200,150). The returned copy belongs to the caller.
        inverseZoomMatrix.mapPoints(point);
        myEvent.setLocation(point[0], point[1]);
        return myEvent;
    }

    // 获取变换之前原始第二指坐标点的点击事件
    private MotionEvent mapSecondPointerEvent(MotionEvent e) {
        MotionEvent myEvent = MotionEvent.obtain(e);
        float[] point = new float[]{myEvent.getX(1), myEvent.getY(1)};
        inverseZoomMatrix.mapPoints(point);
        // setLocation shifts every pointer, so pointer 0 of the copy ends up at the mapped
        // position of the second finger.
        myEvent.setLocation(point[0], point[1]);
        return myEvent;
    }

    /**
     * ConstantData.IS_TOUCH_MODE chooses between the gesture detectors and the InputHelper path.
     * The double-tap detector sees the event in both cases, except in touch mode 2.
     */
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = false;
        if (ConstantData.IS_TOUCH_MODE) {  // 触屏模式
            switch (touchMode) {
                case 1:
                    // The non-short-circuit | makes sure both detectors see every event, even when
                    // the first one consumes it.
                    result = touchGestureDetector.onTouchEvent(e) | doubleTapDetector.onTouchEvent(e);
                    break;
                case 2:
                    result = pointerGestureDetector.onTouchEvent(e);
                    break;
            }
        } else {  // 非触屏模式
            if (inputHelper != null) {
                result = inputHelper.handleTouchEvent(e);
                // Both InputHelper handlers always run, and their results are combined.
                result |= inputHelper.handleMotionEvent(e);
            }
            result |= doubleTapDetector.onTouchEvent(e);

        }
        return result;
    }

    /**
     * Gives the event to this view first and then, if asked, to a StreamViewScrollView parent; the
     * result is true if either one handled it.
     */
    public boolean handleTouchWithParent(MotionEvent event, boolean delegateToParent) {
        boolean result = onTouchEvent(event);
        if (delegateToParent && getParent() != null && getParent() instanceof StreamViewScrollView) {
            result |= ((StreamViewScrollView) getParent()).onTouchEvent(event);
        }
        return result;
    }

    /**
     * Set transform matrix
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        zoomMatrix.setScale(this.zoom, this.zoom);
        inverseZoomMatrix.setScale(1f / this.zoom, 1f / this.zoom);
        if (gamesListener != null) {
            gamesListener.showPermanentScaleTips(zoom > 1);
        }
        requestLayout();
    }

    /**
     * Reset transform matrix and redraw frame
     */
    public void resetZoom() {
        // setZoom already requests a layout, so a second request follows right after it.
        zoom = MIN_ZOOM;
        setZoom(zoom);
        requestLayout();
    }

    /**
     * Gradually increase the transformation matrix value
     *
     * @param amount zoom in ratio
     * @return false if the value of the transformation matrix reached the limit
     */
    public boolean zoomIn(float amount) {
        // The += runs before the comparison. For example, 1.8 plus 0.3 gives 2.1, which is above
        // 1.9999, so zoom is clamped to 2 and false is returned; 1.5 plus 0.3 gives 1.8 and
        // returns true.
        boolean res;
        if ((zoom += amount) > MAX_ZOOM - ZOOM_EPSILON) {
            zoom = MAX_ZOOM;
            res = false;
        } else res = true;
        setZoom(zoom);
        return res;
    }

    /**
     * Gradually decrease the transformation matrix value
     *
     * @param amount reduce ratio
     * @return false if the value of the transformation matrix reached the limit
     */
    public boolean zoomOut(float amount) {
        // Mirrors zoomIn: 1.2 minus 0.3 gives 0.9, which is clamped to 1 and returns false.
        boolean res;
        if ((zoom -= amount) < MIN_ZOOM + ZOOM_EPSILON) {
            zoom = MIN_ZOOM;
            res = false;
        } else res = true;
        setZoom(zoom);
        return res;
    }

    /**
     * Wide aspect uses exact float equality, so 1920x1080 and 1280x720 count as 16:9, while
     * 1920x1200 does not.
     */
    public void setVideoSize(int mVideoWidth, int mVideoHeight) {
        this.mVideoWidth = mVideoWidth;
        this.mVideoHeight = mVideoHeight;
        this.wideAspect = (mVideoWidth * 1.0f / mVideoHeight == 16f / 9f);
        this.defaultWideAspect = (mVideoWidth * 1.0f / mVideoHeight == 16f / 9f);
        this.requestLayout();
    }

    /**
     * Set the padding area on the right and lower side of the surface view (for touch analog cursor)
     */
    public void setTouchPointerPadding(int mTouchPointerPaddingWidth, int mTouchPointerPaddingHeight) {
        this.mTouchPointerPaddingWidth = mTouchPointerPaddingWidth;
        this.mTouchPointerPaddingHeight = mTouchPointerPaddingHeight;
        this.requestLayout();
    }

    /**
     * @return Whether the transformation matrix is at the maximum value
     */
    public boolean isMaxZoom() {
        // Uses the same epsilon as zoomIn, so it agrees with zoomIn's false result.
        return zoom > MAX_ZOOM - ZOOM_EPSILON;
    }

    public int getTouchPointerPaddingHeight() {
        return mTouchPointerPaddingHeight;
    }

    public int getTouchPointerPaddingWidth() {
        return mTouchPointerPaddingWidth;
    }

    public boolean isMinZoom() {
        return zoom < MIN_ZOOM + ZOOM_EPSILON;
    }

    public float getZoom() {
        return this.zoom;
    }

    public void setMouseTouchScreen(boolean mouseTouchScreen) {
        this.mouseTouchScreen = mouseTouchScreen;
    }

    /**
     * The detector is handed to the double-tap detector rather than kept here.
     */
    public void setScaleGestureDetector(ScaleGestureDetector scaleGestureDetector) {
        doubleTapDetector.setScaleGestureDetector(scaleGestureDetector);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    /*
     * Apply the scaling matrix to the canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(zoomMatrix);
        canvas.restore();
    }

    /* Enable scaling by setting the pre scaled resolution for the EGLRender */
    public void setEnableHardwareScaler(boolean enabled) {
        // Must run on the main thread, and the surface size is recomputed at once.
        ThreadUtils.checkIsOnMainThread();
        this.enableHardwareScaler = enabled;
        this.updateSurfaceSize();
    }

    /**
     * MessageHandler matches these codes as the literal values 100, 101 and 102.
     */
    private final int MSG_TOUCH_EVENT = 100;
    private final int MSG_TOUCH_UP = 101;
    private final int MSG_TOUCH_HOLD = 102;

    /**
     * Built during field initialization with Handler's no-argument constructor, so it runs on the
     * looper of the thread that creates the view; release sets it to null.
     */
    private MessageHandler messageHandler = new MessageHandler();
    /**
     * Shared by all three gesture handlers; while it is true, ScrollGestureHandler.onScroll only
     * tracks position.
     */
    boolean longPressActive = false;

    /**
     * 发送消息事件
     *
     * @param what        消息标识
     * @param x           按下的坐标
     * @param y
     * @param down        是否按下去
     * @param motionEvent
     * @param delayMillis 延迟多少毫秒
     */
    private void sendTouchMessage(int what, float x, float y, boolean down, MotionEvent motionEvent, int delayMillis) {
        // The event is copied into the Bundle, so the caller's event can be reused before
        // delivery, and the copy reaches the listener later.
        if (messageHandler == null) {
            return;
        }
        Message message = Message.obtain(messageHandler);
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putFloat("x", x);
        bundle.putFloat("y", y);
        bundle.putBoolean("down", down);
        bundle.putParcelable("event", MotionEvent.obtain(motionEvent));
        message.setData(bundle);
        messageHandler.sendMessageDelayed(message, delayMillis);
    }

    private StreamViewListener streamViewListener;

    public void setStreamViewListener(StreamViewListener listener) {
        streamViewListener = listener;
    }


    /**
     * Code 101 calls onTouch, 102 calls onTouchAt without the event, and 100 checks
     * mouseTouchScreen when the message is delivered, not when it was sent.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    streamViewListener.onTouch(msg.getData().getFloat("x"), msg.getData().getFloat("y"), msg.getData().getBoolean("down"), (MotionEvent) msg.getData().getParcelable("event"));
                    break;
                case 102:
                    streamViewListener.onTouchAt(msg.getData().getFloat("x"), msg.getData().getFloat("y"), msg.getData().getBoolean("down"));
                    break;
                case 100:
                    if (mouseTouchScreen) {
                        streamViewListener.onTouchRelease(msg.getData().getFloat("x"), msg.getData().getFloat("y"), msg.getData().getBoolean("down"), (MotionEvent) msg.getData().getParcelable("event"));
                    } else {
                        streamViewListener.onTouch(msg.getData().getFloat("x"), msg.getData().getFloat("y"), msg.getData().getBoolean("down"), (MotionEvent) msg.getData().getParcelable("event"));
                    }
                    break;
            }
        }
    }

    public void setTouchMode(int touchMode) {
        this.touchMode = touchMode;
    }

    public void setInputHelper(InputHelper inputHelper) {
        this.inputHelper = inputHelper;
    }

    /**
     * The zoom is reset before MAX_ZOOM changes, and since MAX_ZOOM is static the new limit
     * applies to every instance.
     */
    public void setSupportZoom(boolean isSupport) {
        this.resetZoom();
        MAX_ZOOM = isSupport ? 2 : 1;
    }

    public void setIGamesListener(IGamesListener gamesListener) {
        this.gamesListener = gamesListener;
    }

    /**
     * Only leaving touch-screen mode has an effect, forcing the zoom back to minimum.
     */
    public void setTouchScreenMode(boolean touchScreenMode) {
        if (!touchScreenMode) {
            this.setZoom(MIN_ZOOM);
        }
    }


    /**
     * Fits the desired ratio inside the given size by shrinking one axis. For 1920x1080 at 4:3,
     * 1920 is larger than 1080*1.333, so the width becomes 1440. At 21:9, the height becomes
     * 1920/2.333, which truncates to 822. The zoom is then reset.
     */
    public void stretch(int videoWidth, int videoHeight, float desiredAspectRatio) {

        GSLog.info("---doStretch--0-> " + videoWidth + " * " + videoHeight);

        int _displayWidth = videoWidth;
        int _displayHeight = videoHeight;
        if (_displayWidth > _displayHeight * desiredAspectRatio) {
            _displayWidth = (int) (_displayHeight * desiredAspectRatio);
            String test = "widthSize1 width："
                    + _displayWidth + "  height：" + _displayHeight;
        } else {
            _displayHeight = (int) (_displayWidth / desiredAspectRatio);
            String test = "widthSize2 width："
                    + _displayWidth + "  height：" + _displayHeight;
        }

        GSLog.info("---doStretch--1-> " + _displayWidth + " * " + _displayHeight);

        mVideoWidth = _displayWidth;
        mVideoHeight = _displayHeight;

        zoom = MIN_ZOOM;
        setZoom(zoom);
        requestLayout();
        // Set after the resize: it is true when the video was 16:9 to begin with, or when the
        // target ratio is not exactly 16:9.
        wideAspect = defaultWideAspect || desiredAspectRatio != 16f / 9f;
    }

}
