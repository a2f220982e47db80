/*
 * Turns local touch, mouse, keyboard, external gamepad, gyroscope and on-screen controller input
 * into host input sent through NvConnection. Screen points become host coordinates through
 * scaleX/scaleY and the render rectangle, which the stream view's size listener keeps up to date.
 * Relative movement goes through mapCursor, which moves two image views (a clamped anchor and the
 * visible cursor) and returns the position that is then scaled and sent. The constructor wires the
 * helpers, listeners, touch contexts and event-bus registration, initGamepad and initGyroscope are
 * opt-in steps, and release undoes the registrations. The modifier mask, mouse-button state and
 * scroll-reset timer are shared by the key, mouse and scroll paths.
 */
package com.evvovia.gamestream.core.binding.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.resources.ResourceIds;

import com.evvovia.base.communication.dlstream.http.GStreamAppSub;
import com.lornelia.base.components.AppInfo;
import com.evvovia.base.io.data.SPController;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.evvovia.games.binding.input.driver.UsbDriverService;
import com.evvovia.games.communication.dlstream.NvConnection;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.bean.event.ResetFrameSizeEvent;
import com.evvovia.gamestream.core.binding.input.ControllerHandler;
import com.evvovia.gamestream.core.binding.input.KeyCodeMapper;
import com.lornelia.gamestream.core.binding.input.KeyboardTranslator;
import com.evvovia.gamestream.core.binding.input.TouchContext;
import com.evvovia.gamestream.core.binding.input.TouchPositionListener;
import com.evvovia.gamestream.core.binding.input.VirtualController;
import com.evvovia.gamestream.core.binding.input.capture.PointerCaptureFactory;
import com.evvovia.gamestream.core.binding.input.capture.PointerCaptureProvider;
import com.evvovia.gamestream.core.binding.input.listener.InputDeviceCallback;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.event.UpdateCursorEvent;
import com.lornelia.gamestream.core.utils.GSLog;
import com.evvovia.gamestream.core.widget.streamview.StreamView;
import com.evvovia.gamestream.core.widget.streamview.StreamViewScrollView;

import gamepad.sdk.GamepadConnectionListener;
import gamepad.sdk.GamepadKey;
import gamepad.sdk.GamepadKeyListener;
import gamepad.sdk.GamepadManager;
import gamepad.sdk.GamepadMotionListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class passes itself to ControllerHandler as its touch-position listener, callback and
 * input-device callback, and to PointerCaptureFactory, so device, key and captured-pointer events
 * from those helpers come back into the methods below.
 */
public class InputHelper implements InputDeviceCallback, TouchPositionListener, ControllerHandler.Callback {

    private static final String LOG_TAG = "TAG:jdoe:InputHelper";
    private static final short STATE_ON = 1;
    private static final short STATE_OFF = 0;

    /** Hotspot of the host's cursor image (CursorHelper): where in the image a click lands. */
    public static int offsetX;
    public static int offsetY;
    /** Size of the host's cursor image. */
    public static int cursorWidth;
    public static int cursorHeight;

    /**
     * 三指手势是否触发
     */
    public static boolean threeFingerDrag;

    private final GStreamAppSub appSub;

    /**
     * Numerators for the edge compensation in handleMotionEvent. When the cursor sits on an edge
     * and events arrive less than TIMING_WINDOW_MS apart, the extra delta is numerator divided by
     * the elapsed milliseconds, using long division. For example 650 / 10 gives 65 and 360 / 10
     * gives 36.
     */
    private static final int ACCEL_X_NUMERATOR = 650;
    private static final int ACCEL_Y_NUMERATOR = 360;
    private static final int TIMING_WINDOW_MS = 50;
    /**
     * cursorAnchor holds the cursor position in content coordinates, clamped inside the letterbox
     * margins. cursorView is the visible cursor and also includes the scroll offset. mapCursor
     * moves both, and receiveCursorEvent and stretchVideo derive cursorView from the anchor.
     */
    private final ImageView cursorAnchor;
    private final ImageView cursorView;

    private final NvConnection connection;
    private final StreamViewScrollView scrollView;
    /**
     * gyroToggleTask flips this flag after each toggle. While it is false, handleKeyDown and
     * handleKeyUp return false instead of sending translated keys.
     */
    private boolean pointerEnabled = true;
    /**
     * Raw deltas summed across onMouseMove calls until the next send. They are reset to zero after
     * each send.
     */
    private float accumY;
    private float accumX;
    private InputManager inputManager;
    private ControllerHandler keyboardHandler;
    private final PeerConnectionHelper peerHelper;
    private PointerCaptureProvider pointerHandler;
    /**
     * Starts at 0. onDeviceChanged only acts when an id different from this one arrives.
     */
    private int lastDeviceId;

    private final Activity activity;
    private final StreamView streamView;
    /**
     * While a known flag is false, the next handleKeyDown sends the lock state no matter what it
     * was before. The setters let other code force that resend.
     */
    private boolean capsLockKnown;
    private boolean lastCapsLock;
    private boolean numLockKnown;

    /**
     * True between a button-down and a button-up sent through sendMouseButton. It is passed to
     * sendMouseMoveKeepButton from gamepad motion.
     */
    public boolean repairMouseMove = false;
    /**
     * Set when the Ctrl+Shift+Z key-down is seen. The next key handled by handleModifierKeys uses
     * it to post the toggle if the Z release did not.
     */
    private boolean pendingMove = false;

    /**
     * Bit value of the pressed mouse button: 1 left, 2 right, 4 middle, 0 none. Scroll also sets
     * it to 4. Relative moves send it through sendMouseMoveWithButton, and the scroll-reset task
     * sets it back to 0.
     */
    public byte mouseButtonState = 0;
    /**
     * While true, relative pointer moves in handleMotionEvent are not sent. Only the scroll-reset
     * timer task sets it back to false.
     */
    public boolean scrollInProgress = false;
    public int lastCursorX = 0;
    public int lastCursorY = 0;
    public int lastCursorState = 0;
    /**
     * Recreated on every startScrollReset and cleared by cancelScrollReset. Both methods are
     * synchronized on this instance.
     */
    private Timer resetTimer;
    private TimerTask resetTask;
    /**
     * sampleCount counts onMouseMove calls between sends. lastMoveTime is the uptime of the last
     * absolute mouse move, used for the edge-compensation timing.
     */
    private float sampleCount;
    private long lastMoveTime;
    /**
     * The last absolute position seen, used to turn absolute pointer positions into deltas.
     * repairX and repairY keep their last value between events and are only reset to 0 when the
     * pointer is away from the edge.
     */
    private float lastTouchY = 0.0f;
    private float lastTouchX = 0.0f;
    private float repairX = 0.0f;
    private float repairY = 0.0f;
    private boolean sogouIme;

    /**
     * Size of the stream view, set by the size listener and by stretchVideo. It stays 0 until one
     * of them runs.
     */
    private int renderWidth = 0;
    private int renderHeight = 0;

    /**
     * 渲染区域 X 坐标缩放比例
     */
    private float scaleX = 1f;

    //渲染区域 Y 坐标缩放比例

    private float scaleY = 1f;
    /**
     * Render rectangle in content coordinates. renderLeft is positive when the view is narrower
     * than the content, and it is subtracted from cursor and touch positions to undo letterboxing.
     */
    private int renderLeft;
    private int renderTop;
    private int renderRight;
    private int renderBottom;
    private final IGamesListener gamesListener;
    private VirtualController virtualController;
    private final View containerView;
    /**
     * Reused buffer of x,y short pairs for onPointerMoved, with room for ten pointers.
     */
    private short[] touchCoords = new short[20];

    // Ctrl+Shift+Z 切换指针捕获
    private final Runnable gyroToggleTask = new Runnable() {
        @Override
        public void run() {
            if (pointerEnabled) {
                pointerHandler.enableCapture();
            } else {
                pointerHandler.disableCapture();
            }
            pointerEnabled = !pointerEnabled;
        }
    };


    /**
     * Field initializers such as touchContexts, usbServiceConnection and gyroToggleTask run before
     * this body even though they are declared further down, so the touch-context loop and
     * bindService see non-null objects. PeerConnectionHelper is attached to the connection before
     * any listener is installed. Event-bus registration comes last, so cursor and resize events
     * only arrive once setup is done.
     */
    public InputHelper(Activity activity, GStreamAppSub appSub, NvConnection connection, StreamViewScrollView scrollView, StreamView streamView, ImageView cursorViewAnchor, ImageView cursorView, IGamesListener stateListener, View containerView) {

        this.connection = connection;
        this.appSub = appSub;
        this.scrollView = scrollView;
        this.streamView = streamView;
        this.cursorAnchor = cursorViewAnchor;
        this.cursorView = cursorView;
        this.activity = activity;
        this.gamesListener = stateListener;
        this.containerView = containerView;
        peerHelper = new PeerConnectionHelper(activity, streamView, scrollView, connection, gamesListener, appSub);
        connection.setBindingHelper(peerHelper);
        initStreamViewSize();

        initStreamViewListeners();
        initInputHandlers();
        initVirtualController();
        for (int i = 0; i < touchContexts.length; ++i) {
            touchContexts[i] = new TouchContext(connection, i, ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT, streamView);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Gives the stream view the content size. When the content aspect is not 16:9 (2400x1080 gives
     * 2.22 against 1.78), the stored stretch preference, false by default, decides how
     * stretchVideo lays it out. Also rerun from resetSize after a frame-size event.
     */
    private void initStreamViewSize() {
        streamView.setVideoSize(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);

        // Exact float comparison, so only an aspect equal to the float value of 16/9 counts as
        // 16:9.
        boolean isScreenNoTwo = (ConstantData.DL_CONTENT_WIDTH * 1.0f) / ConstantData.DL_CONTENT_HEIGHT != 16f / 9;

        streamView.setBackgroundColor(activity.getResources().getColor(ResourceIds.getColorResId(AppInfo.getContext(), "dl_alpha_01_black")));

        if (isScreenNoTwo) {
            boolean isStretchVideo = SPController.getInstance().getBooleanValue("key_enabel_stretch_video", false);
            stretchVideo(isStretchVideo);
        } else {
            streamView.setBackgroundColor(activity.getResources().getColor(ResourceIds.getColorResId(AppInfo.getContext(), "dl_alpha_01_black")));
        }
        GSLog.info("heheda  widthPixels = " + ConstantData.DL_CONTENT_WIDTH + " ,heightPixels = " + ConstantData.DL_CONTENT_HEIGHT);
    }

    private void initVirtualController() {
        virtualController = new VirtualController(activity, connection);
    }

    /**
     * Combines the axis scale with the view's current zoom. scaleCoordinate uses the plain scale
     * without zoom.
     */
    private float getRenderScaleX() {
        return scaleX * streamView.getZoom();
    }

    private float getRenderScaleY() {
        return scaleY * streamView.getZoom();
    }

    /**
     * Half the horizontal gap between content and view when the view is narrower. For example,
     * content 2400 and view 1920 give 240. When the view is as wide or wider, the result is 0.
     * mapCursor uses it as the left and right margin.
     */
    private int getOffsetX() {
        if (renderWidth < ConstantData.DL_CONTENT_WIDTH) {
            return (ConstantData.DL_CONTENT_WIDTH - renderWidth) / 2;
        } else {
            return 0;
        }
    }

    /**
     * Same as getOffsetX for height. Content 1080 and view 864 give 108.
     */
    private int getOffsetY() {
        if (renderHeight < ConstantData.DL_CONTENT_HEIGHT) {
            return (ConstantData.DL_CONTENT_HEIGHT - renderHeight) / 2;
        } else {
            return 0;
        }
    }


    /**
     * Passing a null handler to registerInputDeviceListener delivers device callbacks on the
     * calling thread's looper. The bindService result is kept in usbBindRequested so that release
     * can unbind even if onServiceConnected never runs. The USB service is only bound when
     * config.enableUsbDriver is set.
     */
    private void initInputHandlers() {
        keyboardHandler = new ControllerHandler(connection, appSub, true, gamesListener);
        keyboardHandler.setTouchPositionListener((TouchPositionListener) this);
        keyboardHandler.setCallback((ControllerHandler.Callback) this);
        keyboardHandler.setInputDeviceCallback(this);
        // Initialize pointer handling
        pointerHandler = PointerCaptureFactory.create(activity, streamView, this, gamesListener);
        inputManager = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
        if (inputManager != null) {
            inputManager.registerInputDeviceListener(keyboardHandler, null);
        }
        if (SPController.getInstance().config.enableUsbDriver) {
            usbBindRequested = activity.bindService(new Intent(activity, UsbDriverService.class), usbServiceConnection, Context.BIND_AUTO_CREATE);
            GSLog.info("bindService");
        }
    }

    /**
     * On connect, the driver binder gets keyboardHandler as its listener, so USB controller input
     * reaches the same handler as Android input devices. serviceBound is volatile and is read in
     * release.
     */
    private final ServiceConnection usbServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            UsbDriverService.DriverBinder service = (UsbDriverService.DriverBinder) binder;
            service.setListener(keyboardHandler);
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceBound = false;
        }
    };

    /**
     * Devices that keyboardHandler does not support are ignored. For alphabetic and non-alphabetic
     * keyboards, onDeviceChanged runs first, then the input-method flag is recomputed from the
     * default input method id. Devices that are not keyboards leave the flag as it was.
     */
    @Override
    public void onInputDeviceAdded(int deviceId) {
        if (inputManager == null) {
            return;
        }
        InputDevice obj_InputDevice = inputManager.getInputDevice(deviceId);
        if (obj_InputDevice != null) {
            final int type = obj_InputDevice.getKeyboardType();

            if (!keyboardHandler.isSupportedDevice(obj_InputDevice)) {
                return;
            }
            // 判断设备是否为键盘
            if (type == InputDevice.KEYBOARD_TYPE_ALPHABETIC || type == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC) {

                String inputMethod = Settings.Secure.getString(activity.getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD);

                onDeviceChanged(deviceId);

                sogouIme = false;
                if (!TextUtils.isEmpty(inputMethod)) {
                    // Both spellings are checked because String.contains is case-sensitive.
                    if (inputMethod.contains("sogou") || inputMethod.contains("Sogou")) {
                        sogouIme = true;
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread. The visible cursor is placed at the anchor plus the scroll
     * offset. In non-wide aspect with a letterboxed view, the render margin is also subtracted,
     * for example anchor 600 + scroll 300 - renderLeft 240 = 660.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCursorEvent(UpdateCursorEvent even) {
        cursorView.setX(cursorAnchor.getX() + scrollView.getScrollX() - ((streamView.isWideAspect() == false && renderWidth < ConstantData.DL_CONTENT_WIDTH) ? renderLeft : 0));
        cursorView.setY(cursorAnchor.getY() + scrollView.getScrollY() - ((streamView.isWideAspect() == false && renderHeight < ConstantData.DL_CONTENT_HEIGHT) ? renderTop : 0));
    }

    /**
     * Every touch context is resized to the new frame before the view size and stretch layout are
     * applied again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetSize(ResetFrameSizeEvent even) {
        for (TouchContext touchContext : touchContexts) {
            touchContext.setArea(even.getWidth(), even.getHeight());
        }
        initStreamViewSize();
    }

    public void resetKeyboard() {
        if (keyboardHandler != null) {
            keyboardHandler.reset();
        }
    }

    /**
     * Debounces wheel input: each call cancels the pending reset and schedules a new one. A burst
     * of scroll events less than 50 ms apart therefore ends in one scroll cancel 50 ms after the
     * last event. A new Timer is needed each time because a cancelled java.util.Timer cannot
     * schedule again. The true flag makes its thread a daemon.
     */
    public synchronized void startScrollReset() {
        // 先清理旧的，防止叠加
        cancelScrollReset();

        final long delayMs = 50L;
        resetTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. Clearing these two fields lets relative moves in
                // handleMotionEvent be sent again.
                mouseButtonState = 0;
                scrollInProgress = false;
                connection.sendScrollCancel();
            }
        };
        resetTimer = new Timer(true); // true = 后台线程
        resetTimer.schedule(resetTask, delayMs);
    }

    /**
     * Capture is turned off on the UI thread, because disableCapture acts on views. Nothing
     * happens while uiAllowed is false.
     */
    public void resetPointerOnUi() {
        if (!uiAllowed) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pointerHandler.disableCapture();
            }
        });
    }

    public InputManager getInputManager() {
        return inputManager;
    }

    public boolean isSogouIme() {
        return sogouIme;
    }

    /**
     * Returns the modifier mask kept by handleModifierKeys (Shift 1, Ctrl 2, Alt 4), narrowed to a
     * byte.
     */
    public byte getMouseButtons() {
        return (byte) mouseButtons;
    }

    public float getRenderLeft() {
        return renderLeft;
    }

    public float getRenderTop() {
        return renderTop;
    }

    private GamepadManager gamepadManager = null;
    public boolean gamepadConnected = false;


    /**
     * Does nothing below KitKat. The manager gets its three listeners as public fields. Connecting
     * happens later through refreshGamepad, and release tears it down.
     */
    public void initGamepad() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        gamepadManager = new GamepadManager(activity);
        gamepadManager.connectionListener = new GamepadConnectionListener() {
            @Override
            public void onAction(String action) {

            }

            @Override
            public void onConnectionChanged(boolean conn_status) {

                // Read by refreshGamepad, which only reconnects while this is false, and by
                // release, which disconnects only while it is true.
                gamepadConnected = conn_status;
            }

            @Override
            public void onDirection(String s, int direction) {

            }

        };
        gamepadManager.keyListener = new GamepadKeyListener() {
            @Override
            public void onKeys(ArrayList<GamepadKey> gameKeyList) {


                // KeyCodeMapper codes handled here: 0 is skipped, -1 and -2 are wheel steps, and 1
                // to 3 are mouse buttons. Any other code goes through the modifier shortcut and
                // then is sent as a key. Each return below ends the whole callback, so entries
                // later in the same list are not processed.
                for (int i = 0; i < gameKeyList.size(); i++) {
                    if (gameKeyList.get(i) == null) {
                        continue;
                    }
                    short keyCode = KeyCodeMapper.convertToKeyCode(gameKeyList.get(i).getKey());
                    boolean keyDown = gameKeyList.get(i).isDown();
                    if (keyCode == 0) {
                        continue;
                    }
                    if (keyCode == -1) {
                        // -1 scrolls one step with value 1 and -2 with value -1. Both go through
                        // sendScroll, which also restarts the scroll-reset timer.
                        sendScrollNow((byte) 1);
                        return;
                    }
                    if (keyCode == -2) {
                        sendScrollNow((byte) -1);
                        return;
                    }
                    if (keyCode >= 1 && keyCode <= 3) {
                        // The code value itself is the button number. -1 is sent in place of both
                        // coordinates.
                        sendMouseButton(keyDown, (byte) keyCode, -1, -1);
                        return;
                    }

                    if (handleModifierKeys(keyCode, keyDown)) {
                        return;
                    }
                    if (keyDown) {
                        GSLog.info("BY flydigi keyMap = " + keyCode + " down");
                        // Action 3 is key-down and 4 is key-up, as elsewhere in this class. The
                        // current modifier mask goes along with the key.
                        sendKeyEvent(keyCode, (byte) 3, getMouseButtons());
                    } else {
                        GSLog.info("BY flydigi keyMap = " + keyCode + " up");
                        sendKeyEvent(keyCode, (byte) 4, getMouseButtons());
                    }
                }

            }
        };

        gamepadManager.motionListener = new GamepadMotionListener() {
            @Override
            public void onMotion(int x, int y, int z) {


                // Unpacks two 12-bit signed values from the three callback ints. X takes x's low
                // byte plus y's low nibble as its top four bits. Y takes z's low byte above y's
                // high nibble. Bit 0x800 is then sign-extended. For example x=0xFF, y=0x0F, z=0
                // gives encode_x 0xFFF, which becomes -1, and encode_y 0.
                int encode_x = ((y << 8) & 0xF00) | (x & 0xFF);
                if ((encode_x & 0x800) != 0) encode_x |= 0xFFFFF000;

                int encode_y = ((z << 4) & 0xFF0) | (((y) >> 4) & 0x00F);
                if ((encode_y & 0x800) != 0) encode_y |= 0xFFFFF000;

                if (encode_x == 0 && encode_y == 0) {
                    return;
                }

                // Deltas are scaled by the connection's mouse speed. mapCursor with sync=true
                // posts the view updates through HandlerHelper, and the returned position is
                // scaled to host coordinates.
                float deltaX = encode_x * connection.mouseSpeed;
                float deltaY = encode_y * connection.mouseSpeed;

                int[] potision = mapCursor(deltaX, deltaY, true);


                // 非均匀缩放 屏幕坐标系 -> 视频分辨率坐标系  currX * renderScaleX ,currY *
                //renderScaleY
                connection.sendMouseMoveKeepButton(scaleCoordinate(true, potision[0]), scaleCoordinate(false, potision[1]), 8,
                        false, deltaX, deltaY, repairMouseMove);
            }
        };
    }

    /**
     * The stored mode defaults to 1. Mode 1 lets the landscape orientation follow the sensor. Any
     * other mode records an analytics event and fixes the orientation to landscape. Sensitivity
     * and default angle are read from preferences before the move listener is attached.
     */
    public void initGyroscope() {
        int mode = SPController.getInstance().getIntValue("key_gyroscope_mode", 1);
        if (mode != 1) {
            if (gamesListener != null) {
                gamesListener.analysysTrack("gyroscope");
            }
            setSensorOrientation(false);
        } else {
            setSensorOrientation(true);
        }
        GyroMouseController.getInstance().setMode(mode);
        GyroMouseController.getInstance().setSensitivity(SPController.getInstance().getGyroscopeSensitivity());
        GyroMouseController.getInstance().setAngleOffset(SPController.getInstance().getIntValue("key_gyroscope_default_angle", 0));
        // Kept in a field so release can remove it from the singleton controller. It stays null if
        // initGyroscope was never called.
        gyroMoveListener = new GyroMouseController.MoveListener() {
            @Override
            public void onMove(float deltaX, float deltaY) {
                // Uses the non-sync mapCursor, which sets the cursor views directly on the thread
                // that calls onMove.
                int[] potision = mapCursor(deltaX, deltaY);
                connection.sendMouseMove(scaleCoordinate(true, potision[0]), scaleCoordinate(false, potision[1]),
                        8, false, deltaX, deltaY);
            }

        };
        GyroMouseController.getInstance().setMoveListener(gyroMoveListener);
    }


    /**
     * Installs the size listener that keeps the scale and render rectangle current, the
     * captured-pointer and generic-motion routes into handleMotionEvent, pinch zoom, and the
     * touch-gesture listener that sends mouse and touch events.
     */
    public void initStreamViewListeners() {
        streamView.setOnSizeChangedListener(new StreamView.OnSizeChangedListener() {
            @Override
            public void onViewSizeChanged(int w, int h, int oldw, int oldh) {
                renderWidth = w;
                renderHeight = h;

                // Scale maps view pixels to content pixels. For example, content 2400x1080 and
                // view 1920x864 give a scale of 1.25 on both axes, renderLeft 240 and renderTop
                // 108. A zero width or height would give an infinite scale.
                scaleX = (ConstantData.DL_CONTENT_WIDTH * 1.0f) / renderWidth;
                scaleY = (ConstantData.DL_CONTENT_HEIGHT * 1.0f) / renderHeight;
                renderLeft = (int) ((ConstantData.DL_CONTENT_WIDTH - w) / 2f);
                renderRight = renderLeft + renderWidth;
                renderTop = (int) ((ConstantData.DL_CONTENT_HEIGHT - h) / 2f);
                renderBottom = renderTop + renderHeight;


                GSLog.info("heheda getLeft = " + streamView.getLeft() + " ,getRight = " + streamView.getRight() + " ,getTop = " + streamView.getTop() + " ,getBottom = " + streamView.getBottom());
                GSLog.info("heheda onSizeChanged w = " + w + " ,h = " + h + " ,mRenderScaleX = " + scaleX + " ,mRenderScaleY = " + scaleY);
                GSLog.info("heheda mRenderViewLeft = " + renderLeft + " ,mRenderViewRight = " + renderRight + " ,mRenderViewTop = " + renderTop + " ,mRenderViewBottom = " + renderBottom);
            }
        });


        // From API 26, captured pointer events go through the same handleMotionEvent as generic
        // motion. The view is made focusable because pointer capture needs it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            streamView.setFocusable(true);
            streamView.setDefaultFocusHighlightEnabled(false);
            streamView.setOnCapturedPointerListener(new View.OnCapturedPointerListener() {

                @Override
                public boolean onCapturedPointer(View view, MotionEvent motionEvent) {
                    return handleMotionEvent(motionEvent);
                }
            });
        }

        streamView.setScaleGestureDetector(new ScaleGestureDetector(activity, new PinchZoomListener()));// 缩放


        streamView.setStreamViewListener(new StreamView.StreamViewListener() {
            // last_x and last_y hold the last host coordinate, in the listener's own state, so
            // onTouchAt can send a delta. onTouchRelease also updates them, so a move right after
            // a press starts from the pressed point.
            int last_x = 0, last_y = 0;
            // mouse_move and scroll_status switch the connection's no-coordinate mode. The first
            // scroll step after a move turns it off, and the press release after a scroll turns it
            // back on.
            boolean scroll_status = false;
            boolean mouse_move = false;

            /**
             * 右键操作
             */
            @Override
            public void onTouch(float x, float y, boolean start, MotionEvent event) {
                GSLog.info("scale scale 50 onStreamViewRightTouch");
                // Button 3 is the right button, pressed at the touch position.
                if (start) {

                    if (gamesListener != null) {
                        gamesListener.showMouseEffect(false);

                    }

                    // Only when the custom keyboard is shown is the scroll offset added and, for a
                    // letterboxed non-wide view, renderLeft subtracted before scaling. For
                    // example, x 100, scroll 300 and renderLeft 240 give (100 + 300 - 240) *
                    // scaleX.
                    connection.sendMouseButtonDown((byte) 3,
                            scaleCoordinate(true, x + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollX() - ((streamView.isWideAspect() == false && renderWidth < ConstantData.DL_CONTENT_WIDTH) ? renderLeft : 0) : 0)),//渲染区域 X 坐标缩放比例
                            scaleCoordinate(false, y + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollY() - ((streamView.isWideAspect() == false && renderHeight < ConstantData.DL_CONTENT_HEIGHT) ? renderTop : 0) : 0)));
                } else {
                    connection.sendMouseButtonUp((byte) 3,
                            scaleCoordinate(true, x + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollX() - ((streamView.isWideAspect() == false && renderWidth < ConstantData.DL_CONTENT_WIDTH) ? renderLeft : 0) : 0)),//渲染区域 X 坐标缩放比例
                            scaleCoordinate(false, y + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollY() - ((streamView.isWideAspect() == false && renderHeight < ConstantData.DL_CONTENT_HEIGHT) ? renderTop : 0) : 0)));
                }
            }

            @Override
            public void onPressRelease() {
                GSLog.info("scale scale 50 onStreamViewEndTouch");
                // Scrolling is turned off in onPressStart so the scroll view does not pan during a
                // press. It is turned back on here.
                scrollView.setScrollEnabled(true);
                if (scroll_status) {
                    scroll_status = false;
                    connection.setNoCoordinate(true);
                }
            }

            @Override
            public void onPressStart() {
                GSLog.info("scale scale 50 onStreamViewBeginTouch");
                scrollView.setScrollEnabled(false);
            }


            /**
             * 左键操作
             */
            @Override
            public void onTouchRelease(float x, float y, boolean start, MotionEvent event) {
                GSLog.info("scale scale 50 onStreamViewLeftTouch");

                // Button 1 is the left button. The corrected and scaled point is stored as the
                // base for the next onTouchAt delta.
                float x1 = scaleCoordinate(true, x + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollX() - ((streamView.isWideAspect() == false && renderWidth < ConstantData.DL_CONTENT_WIDTH) ? renderLeft : 0) : 0));
                float y1 = scaleCoordinate(false, y + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollY() - ((streamView.isWideAspect() == false && renderHeight < ConstantData.DL_CONTENT_HEIGHT) ? renderTop : 0) : 0));
                last_x = (int) x1;
                last_y = (int) y1;
                if (start) {
                    if (gamesListener != null) {
                        gamesListener.showMouseEffect(true);
                    }

                    connection.sendMouseButtonDown((byte) 1,
                            x1,
                            y1);
                } else {
                    connection.sendMouseButtonUp((byte) 1,
                            x1,
                            y1);
                }
            }

            /**
             * 移动
             */
            @Override
            public void onTouchAt(float x, float y, boolean type) {
                GSLog.info("scale scale 50 onStreamViewMove");
                mouse_move = true;

                x = scaleCoordinate(true, x + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollX() - ((streamView.isWideAspect() == false && renderWidth < ConstantData.DL_CONTENT_WIDTH) ? renderLeft : 0) : 0));//渲染区域 X 坐标缩放比例
                y = scaleCoordinate(false, y + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollY() - ((streamView.isWideAspect() == false && renderHeight < ConstantData.DL_CONTENT_HEIGHT) ? renderTop : 0) : 0));

                // The scaled point is clamped to the content rectangle before the delta is taken,
                // so a drag past the edge sends no further movement.
                if (x < 0) {
                    x = 0;
                }
                if (x > ConstantData.DL_CONTENT_WIDTH) {
                    x = ConstantData.DL_CONTENT_WIDTH;
                }
                if (y < 0) {
                    y = 0;
                }
                if (y > ConstantData.DL_CONTENT_HEIGHT) {
                    y = ConstantData.DL_CONTENT_HEIGHT;
                }
                int deltaX = (int) (x - last_x);
                int deltaY = (int) (y - last_y);
                last_x = (int) x;
                last_y = (int) y;
                // When type is true the absolute point is sent with zero relative deltas.
                // Otherwise the change since the last point is sent as well.
                if (type) {
                    GSLog.info("scale scale 50 : sendMouseMove 0");
                    connection.sendMouseMove(x, y,
                            8,
                            false, 0, 0);
                } else {
                    GSLog.info("scale scale 50 : sendMouseMove 1");
                    connection.sendMouseMove(x, y,
                            8,
                            false, deltaX, deltaY);

                }
            }

            @Override
            public void onScrollStep(boolean up, float offset) {
                GSLog.info("scale scale 50 onStreamViewScroll");
                if (mouse_move) {
                    mouse_move = false;
                    connection.setNoCoordinate(false);
                }
                // Scrolling up sends -1 and down sends 1, which is the opposite sign from the
                // gamepad's -1 key code mapping.
                byte direction = up ? (byte) -1 : (byte) 1;
                connection.sendMouseScroll(direction);
                scroll_status = true;
            }

            @Override
            public void onScaleEnd() {
                GSLog.info("scale scale 50 onStreamKeyboard");
                gamesListener.showWordKeyboard(false, "1");
            }

            /**
             * 多指移动
             */
            @Override
            public void onPointerMoved(int id, float x, float y, MotionEvent event) {
                GSLog.info("scale scale 50 onStreamViewMove");
                int index = 0;
                // Fills touchCoords with one x,y pair per pointer, each corrected, scaled, cast to
                // short and clamped to the content size. The whole array, together with the
                // pointer id and the event, goes to sendTouchMove.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    touchCoords[index] = (short) (int) scaleCoordinate(true, event.getX(i) + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollX() - ((streamView.isWideAspect() == false && renderWidth < ConstantData.DL_CONTENT_WIDTH) ? renderLeft : 0) : 0));
                    if (touchCoords[index] < 0) {
                        touchCoords[index] = 0;
                    }
                    if (touchCoords[index] > ConstantData.DL_CONTENT_WIDTH) {
                        touchCoords[index] = (short) ConstantData.DL_CONTENT_WIDTH;
                    }
                    ++index;
                    touchCoords[index] = (short) (int) scaleCoordinate(false, event.getY(i) + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollY() - ((streamView.isWideAspect() == false && renderHeight < ConstantData.DL_CONTENT_HEIGHT) ? renderTop : 0) : 0));
                    if (touchCoords[index] < 0) {
                        touchCoords[index] = 0;
                    }

                    if (touchCoords[index] > ConstantData.DL_CONTENT_HEIGHT) {
                        touchCoords[index] = (short) ConstantData.DL_CONTENT_HEIGHT;
                    }
                    ++index;
                }
                connection.sendTouchMove((byte) id, touchCoords, event);
            }

            /**
             * 某一指抬起
             */
            @Override
            public void onPointerUp(int id, int idx, float x, float y) {
                // The x coordinate is truncated to a whole value through the short cast, and y
                // keeps its fraction.
                float x1 = (short) (int) scaleCoordinate(true, x + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollX() - ((streamView.isWideAspect() == false && renderWidth < ConstantData.DL_CONTENT_WIDTH) ? renderLeft : 0) : 0));
                float y1 = scaleCoordinate(false, y + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollY() - ((streamView.isWideAspect() == false && renderHeight < ConstantData.DL_CONTENT_HEIGHT) ? renderTop : 0) : 0));

                connection.sendTouchButtonOneUp((byte) id, (byte) idx, x1, y1);
            }


            @Override
            public void onPointerPress(int id, float x, float y) {
                float x1 = (short) (int) scaleCoordinate(true, x + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollX() - ((streamView.isWideAspect() == false && renderWidth < ConstantData.DL_CONTENT_WIDTH) ? renderLeft : 0) : 0));
                float y1 = scaleCoordinate(false, y + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollY() - ((streamView.isWideAspect() == false && renderHeight < ConstantData.DL_CONTENT_HEIGHT) ? renderTop : 0) : 0));

                connection.sendTouchDown((byte) id,
                        x1, y1);
            }

            @Override
            public void onPointerRelease(int id, float x, float y) {
                float x1 = (short) (int) scaleCoordinate(true, x + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollX() - ((streamView.isWideAspect() == false && renderWidth < ConstantData.DL_CONTENT_WIDTH) ? renderLeft : 0) : 0));
                float y1 = scaleCoordinate(false, y + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollY() - ((streamView.isWideAspect() == false && renderHeight < ConstantData.DL_CONTENT_HEIGHT) ? renderTop : 0) : 0));

                connection.sendTouchButtonUp((byte) id,
                        x1, y1);
            }

            // Forwards the raw view coordinates, with no scaling or scroll correction.
            @Override
            public void onPointerStateChanged(int id, float x, float y) {
                GSLog.info("scale scale 50 onTouchState");
                if (gamesListener != null) {
                    gamesListener.onTouchHoldViewChange(id, x, y);
                }
            }
        });

        // Focus lets the view receive key events and later pointer-capture requests.
        streamView.requestFocus();

        // 触控回调
        streamView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View view, MotionEvent event) {
                return handleMotionEvent(event);
            }
        });

    }

    /**
     * Only applies when the user type is not 2 and the screen is not flagged small. In all other
     * cases the orientation request is left as it is.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void setSensorOrientation(boolean isSensor) {
        if (activity == null) {
            return;
        }

        if (ConstantData.DL_USER_TYPE != 2 && !ConstantData.DL_IS_SMALL_SCREEN) {
            if (isSensor) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    public boolean isKeyboardActive() {
        return keyboardHandler != null && keyboardHandler.isActive();
    }

    /**
     * Undoes the constructor and the init methods: event bus, device listener, USB binding and
     * gamepad. The USB service is unbound whenever it was bound, and unbind errors are ignored. A
     * connected gamepad is disconnected before destroy.
     */
    public void release() {
        // The check lets release run more than once without unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (keyboardHandler != null) {
            if (inputManager != null) {
                inputManager.unregisterInputDeviceListener(keyboardHandler);
            }
            keyboardHandler.destroy();
        }
        // Also unbinds when the bind was only requested and never connected. Any exception from
        // unbindService is swallowed.
        if (serviceBound || usbBindRequested) {
            try {
                activity.unbindService(usbServiceConnection);
            } catch (Exception e) {
            }
            usbBindRequested = false;
        }
        // gyroMoveListener is null here when initGyroscope never ran.
        GyroMouseController.getInstance().removeMoveListener(gyroMoveListener);

        if (gamepadManager != null) {
            if (gamepadConnected) {
                gamepadConnected = false;
                gamepadManager.disconnect();
            }
            gamepadManager.destroy();
            gamepadManager = null;
        }
    }

    public void sendResetOperation() {
        if (connection == null) {
            return;
        }
        // Special operation type 12 with first argument 0. sendOperateOne sends the same type with
        // 1.
        connection.sendSpecialOperate((short) 12, 0, 0, 0, 0);
    }

    public void resetVirtualController() {
        if (virtualController != null) {
            virtualController.reset();
        }
    }

    /**
     * Declared after the constructor, but Java runs these initializers before it, so the array and
     * the flags already exist during construction.
     */
    private volatile boolean serviceBound = false;
    private boolean usbBindRequested = false;
    private GyroMouseController.MoveListener gyroMoveListener;
    /**
     * Two contexts, indexed by pointer count minus one: one finger uses index 0 and two fingers
     * use index 1.
     */
    private final TouchContext[] touchContexts = new TouchContext[2];
    private boolean uiAllowed = true;
    private boolean lastNumLock;

    /**
     * Returns null for any index of 2 or more, which makes handleTouchEvent ignore gestures with
     * three or more fingers.
     */
    private TouchContext getTouchContext(int actionIndex) {
        if (actionIndex < touchContexts.length) {
            return touchContexts[actionIndex];
        } else {
            return null;
        }
    }

    /**
     * Reconnects only when the manager exists and no gamepad is connected. Before initGamepad or
     * after release it does nothing.
     */
    public void refreshGamepad() {
        if (gamepadManager != null && !gamepadConnected) {
            gamepadManager.startConnect();
        }
    }

    /**
     * Repeated calls with the same device id are ignored. The mouse-mode tip appears only when the
     * key_mouse_mode preference, true by default, is false.
     */
    public void onDeviceChanged(int deviceId) {
        if (deviceId == lastDeviceId) {
            return;
        }
        lastDeviceId = deviceId;
        if (SPController.getInstance().getBooleanValue("key_mouse_mode", true)) {
            return;
        }
        gamesListener.showMouseModeTipDialog();
    }

    public void setNumLockKnown(boolean known) {
        numLockKnown = known;
    }

    public void startPointerHandler() {
        if (pointerHandler != null) {
            pointerHandler.enableCapture();
        }
    }

    /**
     * Posting to the container and then to the anchor lets layout finish before the cursor is
     * placed. The anchor goes to the content centre, and the visible cursor goes there minus the
     * render margin in non-wide aspect. For example 2400x1080 with renderLeft 240 puts the cursor
     * at 960,540.
     */
    public void updateStretchLayout(boolean isFillScreen) {
        if (containerView != null) {
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    cursorAnchor.post(new Runnable() {
                        @Override
                        public void run() {
                            cursorAnchor.setX(ConstantData.DL_CONTENT_WIDTH / 2);
                            cursorAnchor.setY(ConstantData.DL_CONTENT_HEIGHT / 2);

                            cursorView.setX(ConstantData.DL_CONTENT_WIDTH / 2 - (streamView.isWideAspect() == false ? renderLeft : 0));
                            cursorView.setY(ConstantData.DL_CONTENT_HEIGHT / 2 - (streamView.isWideAspect() == false ? renderTop : 0));
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets the render size to the full content size and centres the container with those
     * dimensions, then stretches on the next frame. With fill screen the content's own ratio is
     * used, otherwise 16:9. scaleX and scaleY are left alone here and are recomputed when the view
     * reports its new size.
     */
    public void stretchVideo(boolean isFillScreen) {
        renderWidth = ConstantData.DL_CONTENT_WIDTH;
        renderHeight = ConstantData.DL_CONTENT_HEIGHT;
        GSLog.info("---doStretchVideo--> width = " + renderWidth + " height = " + renderHeight);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(renderWidth, renderHeight);
        layoutParams.gravity = Gravity.CENTER;
        if (containerView != null) {
            containerView.setLayoutParams(layoutParams);
            containerView.requestLayout();
        }
        final int width = renderWidth;
        final int height = renderHeight;
        if (containerView != null) {
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    if (isFillScreen) {
                        float ratio = (float) width / height;
                        streamView.stretch(width, height, ratio);
                        streamView.setBackgroundColor(activity.getResources().getColor(ResourceIds.getColorResId(AppInfo.getContext(), "dl_alpha_01_black")));
                    } else {
                        streamView.setBackgroundColor(0);
                        streamView.stretch(width, height, 16f / 9);
                        streamView.setBackgroundColor(activity.getResources().getColor(ResourceIds.getColorResId(AppInfo.getContext(), "dl_alpha_01_black")));
                        streamView.requestLayout();
                    }
                    cursorAnchor.post(new Runnable() {
                        @Override
                        public void run() {
                            cursorAnchor.setX(ConstantData.DL_CONTENT_WIDTH / 2);
                            cursorAnchor.setY(ConstantData.DL_CONTENT_HEIGHT / 2);

                            cursorView.setX(ConstantData.DL_CONTENT_WIDTH / 2 - (streamView.isWideAspect() == false ? renderLeft : 0));
                            cursorView.setY(ConstantData.DL_CONTENT_HEIGHT / 2 - (streamView.isWideAspect() == false ? renderTop : 0));
                        }
                    });
                }
            });
        }


    }

    public void setCapsLockKnown(boolean known) {
        capsLockKnown = known;
    }

    public void stopPointerHandler() {
        if (pointerHandler != null) {
            pointerHandler.stopCapture();
        }
    }

    public void resetPointer() {
        resetPointerOnUi();
    }

    /**
     * Sends one combined move every fourth call. sampleCount goes 0, 1, 2, 3 over the first three
     * calls, and the fourth call sees 3 > 2, sends the summed deltas scaled by mouse speed, and
     * resets the count and sums.
     */
    @Override
    public void onMouseMove(int deltaX, int deltaY) {
        accumX += deltaX;
        accumY += deltaY;
        if (sampleCount <= 2) {
            sampleCount += 1;
            return;
        }
        sampleCount = 0;

        final float deltaXFinal = accumX * connection.mouseSpeed;
        final float deltaYFinal = accumY * connection.mouseSpeed;

        accumX = 0;
        accumY = 0;

        int[] potision = mapCursor(deltaXFinal, deltaYFinal, true);

        GSLog.info("scale scale 100 : sendMouseMove 0");
        connection.sendMouseMove(scaleCoordinate(true, potision[0]), scaleCoordinate(false, potision[1]),
                8, false, deltaXFinal, deltaYFinal);
    }

    /**
     * Uses the same monitor as startScrollReset, so a cancel and a reschedule cannot interleave.
     */
    public synchronized void cancelScrollReset() {
        if (resetTask != null) {
            resetTask.cancel();
            resetTask = null;
        }
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;
        }
    }

    /**
     * Below API 26, the status bar is collapsed through reflection on StatusBarManager, using
     * collapse before API 17 and collapsePanels after. Failures are only logged. From API 26,
     * capture is requested only when the provider has capture enabled and the caller asks for it.
     */
    public void requestPointerCapture(boolean enableCursorCapture) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Object statusBarManager = activity.getSystemService("statusbar");
                Method method = Class.forName("android.app.StatusBarManager")
                        .getMethod(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                                ? "collapse" : "collapsePanels");
                method.setAccessible(true);
                method.invoke(statusBarManager);
            } catch (Exception e) {
                GSLog.info("statusbar setting Exception: " + e.getMessage());
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (pointerHandler != null && pointerHandler.isCapturingEnabled() && enableCursorCapture) {
                // 延迟请求指针捕获
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        streamView.requestPointerCapture();
                    }
                }, 500L);
            }
        }
    }

    /**
     * Joystick events go to keyboardHandler first and fall through if it declines. Mouse-driven
     * pointer events are consumed here, with only moves sent as absolute positions. Touches are
     * handled by the touch context that matches the finger count. Returns true only for consumed
     * mouse events, three-finger down, moves, and the end of a three-finger gesture.
     */
    public boolean handleTouchEvent(MotionEvent me) {
        int srcType = me.getSource();
        if ((srcType & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            if (keyboardHandler.handleMotionEvent(me)) {
                return true;
            }
        }

        if ((srcType & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            // This case is for mice
            if (srcType == InputDevice.SOURCE_MOUSE ||
                    (me.getPointerCount() >= 1 &&
                            me.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE)) {
                if (me.getAction() == MotionEvent.ACTION_MOVE) {
                    GSLog.info("scale scale 100 : 拖拽问题");
                    connection.onAbsoluteMove(scaleCoordinate(true, me.getX()), scaleCoordinate(false, me.getY()),
                            7, false);
                }

                return true;
            }
        }
        // A third finger cancels both touch contexts and sets the static flag. The release of the
        // last finger then opens the word keyboard.
        if (me.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && me.getPointerCount() == 3) {
            threeFingerDrag = true;
            for (TouchContext touchContext : touchContexts) {
                GSLog.info("scale scale 100 drag 8-0");
                touchContext.cancelTouch();
            }
            return true;
        }
        // Pointer count 1 picks context 0 and count 2 picks context 1. Any higher count returns
        // false.
        TouchContext context = getTouchContext(me.getPointerCount() - 1);
        if (context == null) {
            return false;
        }
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                GSLog.info("scale scale 100 action_dwon : " + cursorView.getX() + " , " + cursorAnchor.getX());
                // The first finger becomes the tracked pointer and its position the base for
                // relative deltas. secondPointerDown is cleared for the new gesture.
                activePointerId = me.getPointerId(0);
                lastTouchX = me.getX();
                lastTouchY = me.getY();
                context.touchDownEvent(me.getX(), me.getY());
                secondPointerDown = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                GSLog.info("scale scale 100 action_point_dwon");
                // The new finger becomes the tracked pointer, and secondPointerDown makes the next
                // move cancel both contexts.
                activePointerId = me.getPointerId(me.getActionIndex());
                lastTouchX = me.getX(me.getActionIndex());
                lastTouchY = me.getY(me.getActionIndex());
                context.touchDownEvent(lastTouchX, lastTouchY);
                secondPointerDown = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (context.isCancelled()) {
                    break;
                }
                // Once a second finger is down, any move cancels both contexts instead of moving
                // the cursor.
                if (secondPointerDown) {
                    for (TouchContext touchContext : touchContexts) {
                        touchContext.cancelTouch();
                    }
                    break;
                }

                // The delta from the last tracked position is scaled by mouse speed. For example,
                // a 10-pixel move at speed 1.5 gives 15. mapCursor then moves the cursor views,
                // and each context whose finger index exists receives the raw point, the scaled
                // cursor position and the deltas.
                float deltaX = (me.getX() - lastTouchX) * connection.mouseSpeed;
                float deltaY = (me.getY() - lastTouchY) * connection.mouseSpeed;
                lastTouchX = me.getX();
                lastTouchY = me.getY();
                int[] potision = mapCursor(deltaX, deltaY);
                for (TouchContext touchContext : touchContexts) {
                    if (touchContext.getActionIndex() < me.getPointerCount()) {
                        int eventX = (int) me.getX(touchContext.getActionIndex());
                        int eventY = (int) me.getY(touchContext.getActionIndex());

                        touchContext.touchMoveEvent(eventX, eventY,
                                (int) scaleCoordinate(true, potision[0]), (int) scaleCoordinate(false, potision[1]),
                                deltaX, deltaY);
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                GSLog.info("scale scale 100 action_point_up");
                // If the tracked finger lifts, tracking switches to the other of the first two
                // pointers (index 1 if index 0 lifted, otherwise 0), so later deltas start from
                // that finger.
                if (activePointerId == me.getPointerId(me.getActionIndex()) && !context.isCancelled()) {
                    int index = me.getActionIndex() == 0 ? 1 : 0;
                    activePointerId = me.getPointerId(index);
                    lastTouchX = me.getX(index);
                    lastTouchY = me.getY(index);
                }
                // Fall down
            case MotionEvent.ACTION_UP:
                GSLog.info("scale scale 100 action_up ： " + threeFingerDrag);
                secondPointerDown = false;
                // At the end of a three-finger gesture (one pointer left, context cancelled, flag
                // set), the word keyboard is shown, the flag is cleared and the keyboard-guide
                // counter preference is reset to 0.
                if (me.getPointerCount() == 1) {
                    if (context.isCancelled() && threeFingerDrag) {
                        gamesListener.showWordKeyboard(false, "1");
                        threeFingerDrag = false;
                        SPController.getInstance().setIntValue("key_wordkeyboard_guide_count", 0);
                        GSLog.info("scale scale 100 return true00");

                        return true;
                    }
                }
                // The up is sent at the last tracked position, which may be the other finger's
                // position after the handoff above.
                if (!threeFingerDrag) {
                    context.touchUpEvent(lastTouchX, lastTouchY);
                }

                // When the first finger lifts while another remains and the context is not
                // cancelled, a new press is sent at the second finger's truncated position.
                if (me.getActionIndex() == 0) {
                    if (me.getPointerCount() > 1) {
                        if (!context.isCancelled()) {
                            GSLog.info("scale scale 100 2222222222222");
                            context.touchDownEvent((float) (int) me.getX(1), (float) (int) me.getY(1));
                        }
                    }
                }
                break;
        }
        return false;
    }

    // 修饰键：Shift=1，Ctrl=2，Alt=4
    private byte getModifiers(KeyEvent event) {
        byte modifier = 0;
        if (event.isShiftPressed()) {
            modifier |= 1;
        }
        if (event.isCtrlPressed()) {
            modifier |= 2;
        }
        if (event.isAltPressed()) {
            modifier |= 4;
        }
        return modifier;
    }

    @Override
    public void onMouseButton(int button, boolean pressed) {
        switch (button) {
            case 1:
            case 2:
            case 3:
                break;
            default:
                GSLog.warning("Unhandled button: " + button);
                return;
        }

        if (pressed) {
            GSLog.info("scale scale 100 left or right down 04 : " + (button == 1 ? "left" : "right"));
            connection.sendMouseButtonDown((byte) button, -1.0F, -1.0F);
        } else {
            GSLog.info("scale scale 100 left or right up 04 : " + (button == 1 ? "left" : "right"));
            connection.sendMouseButtonUp((byte) button, -1.0F, -1.0F);
        }
    }


    /**
     * Applies the mode to the gyroscope controller, stores it for the next initGyroscope, and lets
     * the orientation follow the sensor only in mode 1.
     */
    public void setGyroscopeMode(int mode) {
        GyroMouseController.getInstance().setMode(mode);

        SPController.getInstance().setIntValue("key_gyroscope_mode", mode);

        setSensorOrientation(mode == 1);
    }

    @Override
    public void onMouseScroll(byte direction) {
        connection.sendMouseScroll(direction);
    }

    @Override
    public void onKeyboardEvent(boolean down, short keys) {
        short translated = KeyboardTranslator.translate(keys);
        if (translated == 0) {
            return; // 没有映射则忽略
        }
        if (handleModifierKeys(translated, down)) {
            return;
        }
        if (down) {
            connection.sendKeyEvent(translated, (byte) 3, getMouseButtons());
        } else {
            connection.sendKeyEvent(translated, (byte) 4, getMouseButtons());
        }
    }

    /**
     * Multiplies by the axis scale from the size listener, ignoring zoom. For example, 800 at
     * scale 1.25 gives 1000.
     */
    private float scaleCoordinate(boolean isX, float value) {
        float renderScale = isX ? scaleX : scaleY;
        return value * renderScale;
    }

    /**
     * Uses the low byte of the translated key. Keys 160 to 165 set or clear bits 1, 2 and 4 in
     * mouseButtons. For any other key the modifier is 0, so the mask stays as it was. Modifier
     * keys themselves still return false, so they are also sent.
     */
    public boolean handleModifierKeys(short translated, boolean down) {
        short keyCode = (short) (translated & 0xFF);
        int modifier = 0;
        switch (keyCode) {
            case 160: // Shift
            case 161:
                modifier = 1;
                break;
            case 162: // Ctrl
            case 163:
                modifier = 2;
                break;
            case 164: // Alt
            case 165:
                modifier = 4;
                break;
        }
        if (down) {
            mouseButtons |= modifier;
        } else {
            mouseButtons &= ~modifier;
        }
        // Ctrl+Shift+Z 切换指针捕获
        if (keyCode == 90 && (mouseButtons & 3) == 3) {
            if (down) {
                pendingMove = true;
            } else {
                Handler handler = HandlerHelper.getInstance();
                if (handler != null) {
                    handler.postDelayed(gyroToggleTask, 250L);
                }
                pendingMove = false;
            }
            return true;
        }
        // Catches a shortcut whose Z release came after a modifier was released. For example,
        // after Ctrl goes up first, the next key handled here (the Ctrl up itself) posts the
        // toggle and is consumed.
        if (pendingMove) {
            HandlerHelper.getInstance().postDelayed(gyroToggleTask, 250L);
            pendingMove = false;
            return true;
        }
        return false;
    }

    /**
     * Sends joystick events to keyboardHandler and returns false for sources that the filter below
     * rejects. For mouse events, it sends wheel steps, button changes, and either relative moves
     * when the pointer is captured or absolute positions with edge compensation. It records the
     * button state at the end so the next call can find the changes.
     */
    public boolean handleMotionEvent(MotionEvent event) {
        int eventSource = event.getSource();
        if ((eventSource & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            return keyboardHandler.handleMotionEvent(event);
        }

        if ((eventSource & InputDevice.SOURCE_CLASS_POINTER) == 0 && eventSource != InputDevice.SOURCE_MOUSE_RELATIVE
                || eventSource != InputDevice.SOURCE_MOUSE
                && (event.getPointerCount() < 1 || event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE)) {
            return false;
        }

        // Get the button state and determine which buttons are released since the
        // last mouse event
        int changedButtons = event.getButtonState() ^ lastButtonState;

        if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
            // The vertical scroll axis is cast to byte, so 1.0 becomes 1 and 0.5 becomes 0. Scroll
            // marks the button state as 4 and blocks relative moves until the reset timer fires.
            byte scrollClicks = (byte) event.getAxisValue(MotionEvent.AXIS_VSCROLL);

            mouseButtonState = 4;
            scrollInProgress = true;
            connection.sendMouseScroll(scrollClicks);
            startScrollReset();
        }

        if ((changedButtons & MotionEvent.BUTTON_PRIMARY) != 0) {
            if ((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0) {
                GSLog.info("scale scale 100 left down 05");
                mouseButtonState = 1;
                connection.sendMouseButtonDown((byte) 1, scaleCoordinate(true, event.getX()), scaleCoordinate(false, event.getY()));
            } else {
                GSLog.info("scale scale 100 left up 05");
                mouseButtonState = 0;
                connection.sendMouseButtonUp((byte) 1, scaleCoordinate(true, event.getX()), scaleCoordinate(false, event.getY()));
            }
        }

        // The back button counts as the right button. A release is sent only when neither of them
        // is still down.
        if ((changedButtons & MotionEvent.BUTTON_SECONDARY) != 0 || (changedButtons & MotionEvent.BUTTON_BACK) != 0) {
            if ((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) == 0 && (event.getButtonState() & MotionEvent.BUTTON_BACK) == 0) {
                GSLog.info("scale scale 100 right up 06");
                mouseButtonState = 0;
                connection.sendMouseButtonUp((byte) 3, scaleCoordinate(true, event.getX()), scaleCoordinate(false, event.getY()));
            } else {
                GSLog.info("scale scale 100 right down 06");
                mouseButtonState = 2;
                connection.sendMouseButtonDown((byte) 3, scaleCoordinate(true, event.getX()), scaleCoordinate(false, event.getY()));
            }
        }

        if ((changedButtons & MotionEvent.BUTTON_TERTIARY) != 0) {
            if ((event.getButtonState() & MotionEvent.BUTTON_TERTIARY) != 0) {
                GSLog.info("scale scale 100 middle down 7");
                mouseButtonState = 4;
                connection.sendMouseButtonDown((byte) 2, scaleCoordinate(true, event.getX()), scaleCoordinate(false, event.getY()));
            } else {
                GSLog.info("scale scale 100 middle up 07");
                mouseButtonState = 0;
                connection.sendMouseButtonUp((byte) 2, scaleCoordinate(true, event.getX()), scaleCoordinate(false, event.getY()));
            }
        } else {
            // With relative axes (captured pointer) the raw deltas are used. lastTouch is still
            // updated so that a later absolute event does not jump.
            if (pointerHandler.hasRelativeAxes(event)) {
                float x = pointerHandler.getRelativeX(event) * connection.mouseSpeed;
                float y = pointerHandler.getRelativeY(event) * connection.mouseSpeed;

                lastTouchX = event.getX();
                lastTouchY = event.getY();
                int[] potision = mapCursor(x, y);
                GSLog.info("scale scale 100 : sendMouseMove 0");
                if (!scrollInProgress) {
                    connection.sendMouseMoveWithButton(scaleCoordinate(true, potision[0]), scaleCoordinate(false, potision[1]), 8, false, x, y, mouseButtonState);
                }
            } else {
                // Absolute path. When the pointer is pinned to an edge, Android reports no
                // movement, so a synthetic delta is chosen from the time since the last move.
                long deltaTimeMS = SystemClock.uptimeMillis() - lastMoveTime;

                // 光标贴边时按时间间隔补偿移动量
                if (event.getX() == 0) {
                    // At the left edge with 10 ms elapsed, repairX = -(650 / 10) = -65. With 0 ms
                    // it is -20. With 50 ms or more the previous value is kept.
                    if (deltaTimeMS < TIMING_WINDOW_MS && deltaTimeMS > 0) {
                        repairX = -(ACCEL_X_NUMERATOR / deltaTimeMS);
                    } else if (deltaTimeMS == 0) {
                        repairX = -20;
                    }
                } else if (event.getX() >= renderWidth - 2) {
                    if (deltaTimeMS < TIMING_WINDOW_MS && deltaTimeMS > 0) {
                        repairX = (ACCEL_X_NUMERATOR / deltaTimeMS);
                    } else if (deltaTimeMS == 0) {
                        repairX = 20;
                    }
                } else {
                    repairX = 0;
                }

                if (event.getY() == 0) {
                    if (deltaTimeMS < TIMING_WINDOW_MS && deltaTimeMS > 0) {
                        repairY = -(ACCEL_Y_NUMERATOR / deltaTimeMS);
                    } else if (deltaTimeMS == 0) {
                        repairY = -20;
                    }
                } else if (event.getY() >= renderHeight - 2) {
                    if (deltaTimeMS < TIMING_WINDOW_MS && deltaTimeMS > 0) {
                        repairY = (ACCEL_Y_NUMERATOR / deltaTimeMS);
                    } else if (SystemClock.uptimeMillis() - lastMoveTime == 0) {
                        repairY = 20;
                    }
                } else {
                    repairY = 0;
                }

                float deltaX = event.getX() - lastTouchX;

                // The compensation is used only when the real delta on that axis is zero.
                if (deltaX == 0) {
                    deltaX = repairX;
                }
                float deltaY = event.getY() - lastTouchY;
                if (deltaY == 0) {
                    deltaY = repairY;
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                int[] potision = mapCursor(deltaX, deltaY);
                GSLog.info("scale scale 100 : sendRepairMouseMove 1");
                connection.sendMouseMove(scaleCoordinate(true, potision[0]), scaleCoordinate(false, potision[1]),
                        8, false, deltaX, deltaY);
                lastMoveTime = SystemClock.uptimeMillis();
            }
        }

        // Stored after every branch, including scroll, so the next event compares against this
        // one.
        lastButtonState = event.getButtonState();
        return true;
    }

    /**
     * Shorthand for the non-sync form, which sets the cursor views directly on the calling thread.
     */
    private int[] mapCursor(float deltaX, float deltaY) {
        return mapCursor(deltaX, deltaY, false);
    }

    /**
     * Mirrors handleKeyDown. Back is always consumed, and from a mouse it releases the right
     * button. Virtual and fallback keys are left to the system. Controller devices go to
     * keyboardHandler first. Anything else is translated, checked for the shortcut, and sent as
     * key-up (4) with modifiers read from the event.
     */
    public boolean handleKeyUp(KeyEvent event) {
        int eventSource = event.getSource();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (eventSource == InputDevice.SOURCE_MOUSE ||
                    eventSource == InputDevice.SOURCE_MOUSE_RELATIVE) {
                connection.sendMouseButtonUp((byte) 3, -1.0F, -1.0F);
            }
            return true;
        }

        if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0
                || (event.getFlags() & KeyEvent.FLAG_FALLBACK) != 0) {
            return false;
        }
        if (!ControllerHandler.isControllerDevice(event.getDevice()) || !keyboardHandler.handleKeyUp(event)) {
            short translated = KeyboardTranslator.translate(event.getKeyCode());
            if (translated == 0) {
                return false;
            }
            if (handleModifierKeys(translated, false)) {
                return true;
            }
            if (!pointerEnabled) {
                return false;
            }
            connection.sendKeyEvent(translated, (byte) 4, getModifiers(event));
        }
        return true;
    }

    /**
     * An immediate wheel step. It goes through sendScroll, so the scroll-reset timer restarts.
     */
    public void sendScrollNow(byte scroll) {
        sendScroll(scroll, true);
    }

    /**
     * Moves the anchor and the visible cursor by the same delta and clamps them differently. The
     * anchor stays inside the content minus the letterbox margins. The visible cursor stays inside
     * the scrolled window that is as wide as the render area. Returns the visible position, which
     * callers scale and send.
     */
    private int[] mapCursor(float deltaX, float deltaY, boolean sync) {
        int[] potision = new int[2];
        int localX = (int) (cursorAnchor.getX() + deltaX);
        int localY = (int) (cursorAnchor.getY() + deltaY);

        // For example, content 2400 and offsetX 240 keep the anchor between 240 and 2160.
        if (localX < getOffsetX()) {
            localX = getOffsetX();
        } else if (localX > ConstantData.DL_CONTENT_WIDTH - getOffsetX()) {
            localX = ConstantData.DL_CONTENT_WIDTH - getOffsetX();
        }
        final int finalLocalX = localX;
        if (localY < getOffsetY()) {
            localY = getOffsetY();
        } else if (localY > ConstantData.DL_CONTENT_HEIGHT - getOffsetY()) {
            localY = ConstantData.DL_CONTENT_HEIGHT - getOffsetY();
        }
        final int finalLocalY = localY;
        potision[0] = (int) (cursorView.getX() + deltaX);
        potision[1] = (int) (cursorView.getY() + deltaY);
        // With scrollX 0, content 2400 and offsetX 240, the visible cursor stays between 0 and
        // 1920.
        if (potision[0] <= scrollView.getScrollX()) {
            potision[0] = scrollView.getScrollX();
        } else if (potision[0] >= scrollView.getScrollX() + ConstantData.DL_CONTENT_WIDTH - getOffsetX() * 2) {
            potision[0] = scrollView.getScrollX() + ConstantData.DL_CONTENT_WIDTH - getOffsetX() * 2;
        }

        if (potision[1] <= scrollView.getScrollY()) {
            potision[1] = scrollView.getScrollY();
        } else if (potision[1] >= scrollView.getScrollY() + ConstantData.DL_CONTENT_HEIGHT - getOffsetY() * 2) {

            potision[1] = scrollView.getScrollY() + ConstantData.DL_CONTENT_HEIGHT - getOffsetY() * 2;
        }
        // sync posts the four view updates through HandlerHelper's handler. The returned position
        // is computed before the post runs.
        if (sync) {
            final int viewX = potision[0];
            final int viewY = potision[1];
            HandlerHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    cursorAnchor.setX(finalLocalX);
                    cursorAnchor.setY(finalLocalY);
                    cursorView.setX(viewX);
                    cursorView.setY(viewY);
                }
            });
        } else {
            cursorAnchor.setX(finalLocalX);
            cursorAnchor.setY(finalLocalY);
            cursorView.setX(potision[0]);
            cursorView.setY(potision[1]);
        }
        return potision;


    }

    @Override
    public void onMove(float deltaX, float deltaY) {
        deltaX *= connection.mouseSpeed;
        deltaY *= connection.mouseSpeed;
        int[] potision = mapCursor(deltaX, deltaY, true);
        connection.sendMouseMove(scaleCoordinate(true, potision[0]), scaleCoordinate(false, potision[1]),
                8, false, deltaX, deltaY);
    }

    /**
     * lastButtonState is the button bits from the previous handleMotionEvent. mouseButtons is the
     * modifier mask (Shift 1, Ctrl 2, Alt 4) kept by handleModifierKeys.
     */
    private int lastButtonState = 0;
    private boolean secondPointerDown;
    private int activePointerId;
    private int mouseButtons = 0;

    /**
     * Back from a mouse presses the right button. Back from another source with a nonzero scan
     * code opens the control panel. Both return false. Every other key first syncs the lock state,
     * then follows the same path as handleKeyUp, with a Unicode fallback for untranslated keys. A
     * consumed key shows the input-method tip.
     */
    public boolean handleKeyDown(KeyEvent event) {
        int eventSource = event.getSource();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (eventSource == InputDevice.SOURCE_MOUSE ||
                    eventSource == InputDevice.SOURCE_MOUSE_RELATIVE) {
                connection.sendMouseButtonDown((byte) 3, -1.0F, -1.0F);
            } else {
                if (event.getScanCode() != 0) {
                    gamesListener.openControlPanel();
                }
            }
            return false;
        }

        boolean isCapsLockOn = event.isCapsLockOn();
        boolean isNumLockOn = event.isNumLockOn();
        boolean needSendLockState = false;

        // The lock state is sent when either lock changes or is not yet known. The first key after
        // construction or after a setter reset always sends it.
        if (lastCapsLock != isCapsLockOn || !capsLockKnown) {
            capsLockKnown = true;
            lastCapsLock = isCapsLockOn;
            needSendLockState = true;
        }

        if (lastNumLock != isNumLockOn || !numLockKnown) {
            numLockKnown = true;
            lastNumLock = isNumLockOn;
            needSendLockState = true;
        }

        if (needSendLockState) {
            // Special type 13 carries the num lock state, then the caps lock state, as the second
            // and third arguments.
            connection.sendSpecialOperate((short) 13,
                    isNumLockOn ? 1 : 0,
                    isCapsLockOn ? 1 : 0,
                    0,
                    0);
        }

        if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY)
                != 0 || (event.getFlags() & KeyEvent.FLAG_FALLBACK)
                != 0) {
            return false;
        }
        if (!ControllerHandler.isControllerDevice(event.getDevice()) || !keyboardHandler.handleKeyDown(event)) {
            short translated = KeyboardTranslator.translate(event.getKeyCode());
            if (translated == 0) {
                // Keys with no translation but a printable character are sent as that character.
                // The method still returns false.
                if (event.getUnicodeChar() != 0) {
                    connection.sendUnicodeChar(0, event.getUnicodeChar());
                }

                return false;
            }
            if (handleModifierKeys(translated, true)) {
                return true;
            }

            if (!pointerEnabled) {
                return false;
            }
            connection.sendKeyEvent(translated,
                    (byte) 3, getModifiers(event));
        }
        gamesListener.showInputMethodTip();
        return true;
    }

    /**
     * Sends each character of an ACTION_MULTIPLE event as a Unicode char. Empty or null text
     * returns false.
     */
    public boolean handleKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {

        String characters = event.getCharacters();
        if (TextUtils.isEmpty(characters)) {
            return false;
        }
        int length = characters.length();
        for (int i = 0; i < length; i++) {
            char c = characters.charAt(i);
            if (connection != null) {
                connection.sendUnicodeChar(0, c);
            }
        }
        return true;
    }

    public void sendMouseMove(float relativeX, float relativeY, int mouseSensitivity, boolean lastTouch, float touchMajor, float touchMinor) {
        if (connection == null) {
            return;
        }

        connection.sendMouseMove(relativeX, relativeY, mouseSensitivity, lastTouch, touchMajor, touchMinor);
    }

    /**
     * Every scroll restarts the scroll-reset timer, so a cancel follows 50 ms after the last step.
     */
    public void sendScroll(byte scroll, boolean send) {
        if (connection == null) {
            return;
        }

        connection.sendMouseScrollSync(scroll, send);
        startScrollReset();
    }

    public void sendMouseButton(boolean downOrUp, byte button, float relativeX, float relativeY) {
        sendMouseButton(downOrUp, button, relativeX, relativeY, true);
    }

    /**
     * Records the button for later relative moves as left 1, middle (button 2) 4 and any other
     * button 2, and sets repairMouseMove while the button is held. Release clears both.
     */
    public void sendMouseButton(boolean downOrUp, byte button, float relativeX, float relativeY, boolean send) {
        if (connection == null) {
            return;
        }
        if (downOrUp) {
            GSLog.info("scale scale 100 left down 09 : " + (button == 1 ? "left" : "right"));
            connection.sendMouseButtonDownSync(button, relativeX, relativeY, send);
            repairMouseMove = true;
            if (button == 1) {
                mouseButtonState = 1;
            } else if (button == 2) {
                mouseButtonState = 4;
            } else {
                mouseButtonState = 2;
            }
        } else {
            GSLog.info("scale scale 100 left up 09 : " + (button == 1 ? "left" : "right"));
            connection.sendMouseButtonUpSync(button, relativeX, relativeY, send);
            repairMouseMove = false;
            mouseButtonState = 0;
        }

    }

    public void sendKey(short keyCode, byte keyAction) {
        sendKey(keyCode, keyAction, true);
    }

    /**
     * The current modifier mask goes along with the key.
     */
    public void sendKey(short keyCode, byte keyAction, boolean send) {
        if (connection == null) {
            return;
        }

        connection.sendKeyEvent(keyCode, keyAction, getMouseButtons(), send);
    }

    /**
     * Unlike sendKey, the caller passes the modifiers.
     */
    public void sendKeyEvent(short keyCode, byte type, byte modifiers) {
        if (connection == null) {
            return;
        }

        connection.sendKeyEvent(keyCode, type, modifiers);
    }

    /**
     * 与 PC端通信
     */
    public void sendSpecialOperate(short type, int isLongPress, int smartSelect, int numberLock, int capsLock) {
        if (connection != null) {
            connection.sendSpecialOperate(type, isLongPress, smartSelect, numberLock, capsLock);
        }
    }

    /**
     * 设置虚拟手柄
     */
    public void setVirtualActive(boolean show) {

        if (virtualController != null) {
            virtualController.setActive(show);
        }
    }

    /**
     * 处理虚拟按键
     */
    public void sendVirtualKey(String key, boolean isDown) {
        if (virtualController != null) {
            virtualController.onKeyEvent(key, isDown);
        }
    }

    /**
     * 处理虚拟摇杆
     */
    public void sendVirtualStick(double angle, float distance, int type) {
        if (virtualController != null) {
            virtualController.onStick(angle, distance, type);
        }
    }

    public void sendOperateOne() {
        if (connection == null) {
            return;
        }

        connection.sendSpecialOperate((short) 12, 1, 0, 0, 0);
    }

    public void sendControllerEvent(short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        if (connection == null) {
            return;
        }

        connection.onControllerEvent(buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY);
    }

    public void sendControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        if (connection == null) {
            return;
        }

        connection.sendControllerInput(controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY);
    }

    /**
     * Keeps its own zoomFactor, clamped between 1 and StreamView.MAX_ZOOM, instead of reading the
     * view's zoom. For example, 1.8 times a factor of 1.2 gives 2.16 unless MAX_ZOOM is lower.
     */
    private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float startZoom;
        private float zoomFactor = 1.0f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            zoomFactor = Math.max(1.0f, Math.min(zoomFactor * scale, StreamView.MAX_ZOOM));
            streamView.setZoom(zoomFactor);
            if (!streamView.isMinZoom() && !streamView.isMaxZoom()) {
                float scrolX_old = scrollView.getScrollX() * detector.getScaleFactor();
                float scrolY_old = scrollView.getScrollY() * detector.getScaleFactor();
                float scrolX_new = (scrollView.getScrollX() + detector.getFocusX()) * detector.getScaleFactor();
                float scrolY_new = (scrollView.getScrollY() + detector.getFocusY()) * detector.getScaleFactor();
                GSLog.info("scale scale 0 focusX,Y : (" + detector.getFocusX() + " , " + detector.getFocusY() + ") ,  scrollX,Y : (" + scrollView.getScrollX()
                        + "," + scrollView.getScrollY() + ") , " + detector.getScaleFactor());
                // The scroll offset cancels out, so the view scrolls by focus times (factor minus
                // 1). For example, focus 500 and factor 1.1 scroll by 50. This only happens
                // between the minimum and maximum zoom.
                scrollView.scrollBy((int) (scrolX_new - scrolX_old - detector.getFocusX()), (int) (scrolY_new - scrolY_old - detector.getFocusY()));
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scrollView.setScrollEnabled(false);
            // Saved so that onScaleEnd records the analytics event only when the gesture actually
            // changed the zoom.
            startZoom = zoomFactor;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scrollView.setScrollEnabled(true);
            if (gamesListener != null && startZoom != zoomFactor) {
                Map<String, Object> data = new HashMap<>(1);
                data.put("port", 1);
                gamesListener.analysysTrack("control_panel_zoom", data);
            }
        }
    }

}
