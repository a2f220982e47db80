/*
 * Routes local input during a stream session into NvConnection send calls: touch, mouse, captured
 * pointer, physical keys, IME characters, an external gamepad SDK and the gyroscope sensor. View
 * coordinates become stream coordinates by adding scroll and letterbox offsets and multiplying by
 * renderScaleX/Y, which the StreamView size listener recomputes. Two ImageViews, a reference
 * cursor and a drawn cursor, hold the virtual cursor position that relative motions are added to.
 * Key paths share one modifier bitmask, and a Ctrl+Shift+Z chord posts a delayed task that toggles
 * the relative mouse helper and gates key forwarding. The constructor wires views, listeners,
 * device tracking and the USB service in a fixed order and registers on EventBus. initFlydigi and
 * initGyroscope are separate opt-in calls, and release() undoes the registrations.
 */
package com.lornelia.gamestream.core.binding.helper;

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

import com.lornelia.base.communication.dlstream.http.GStreamAppSub;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.data.SPController;
import com.lornelia.base.util.ResourceUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.games.binding.input.driver.UsbDriverService;
import com.lornelia.games.communication.dlstream.NvConnection;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.bean.event.ResetFrameSizeEvent;
import com.lornelia.gamestream.core.binding.input.ImeController;
import com.lornelia.gamestream.core.binding.input.InputDeviceTracker;
import com.lornelia.gamestream.core.binding.input.KeyCodeMapper;
import com.lornelia.gamestream.core.binding.input.KeyboardInputListener;
import com.lornelia.gamestream.core.binding.input.KeyboardTranslator;
import com.lornelia.gamestream.core.binding.input.TouchPointer;
import com.lornelia.gamestream.core.binding.input.listener.TouchInputListener;
import com.lornelia.gamestream.core.binding.input.mouse.RelativeMouseFactory;
import com.lornelia.gamestream.core.binding.input.mouse.RelativeMouseHelper;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.event.UpdateCursorEvent;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.widget.streamview.StreamView;
import com.evvovia.gamestream.core.widget.streamview.StreamViewScrollView;

import vendor.flydigi.sdk.api.FlydigiAxisListener;
import vendor.flydigi.sdk.api.FlydigiController;
import vendor.flydigi.sdk.api.FlydigiKeyEvent;
import vendor.flydigi.sdk.api.FlydigiKeyListener;
import vendor.flydigi.sdk.api.FlydigiStateListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理在 {@link StreamView}上的输入
 */

public class StreamInputHandler implements TouchInputListener, KeyboardInputListener,  InputDeviceTracker.DeviceInputListener {
    /**
     * Created in setupInputDevices; it receives device callbacks from InputManager and the USB
     * driver service, and gets the first chance to handle external key and joystick events.
     */
    private InputDeviceTracker inputDeviceTracker;
    /**
     * Null when the system service is unavailable; onInputDeviceAdded and release then skip the
     * device-listener work.
     */
    private InputManager inputManager;
    private static final short DEFAULT_FLAG_ON = 0x01;
    private static final short DEFAULT_FLAG_OFF = 0x00;
    public static int screenOffsetX = 0;
    public static int screenOffsetY = 0;
    public static int cursorWidth = 0;
    public static int cursorHeight = 0;
    /**
     * Static, so every instance shares it: handleTouchEvent sets it when a third finger goes down
     * and clears it when the last finger lifts, and at that point it opens the word keyboard
     * instead of ending a touch.
     */
    public static boolean threeFingerDrag = false;
    //绝对鼠标触摸指针
    private final TouchPointer[] touchPointers;
    private final Activity activity;
    /**
     * 流请求类对象
     */
    private final NvConnection streamClient;
    /**
     * 流请求返回的应用实体
     */
    private final GStreamAppSub appSubscription;
    /**
     * 流的父view
     */
    private final StreamViewScrollView scrollView;
    //用于展示流的view
    private final StreamView streamView;
    //鼠标的参考图片
    private final ImageView referenceImage;
    //鼠标的绘制图片
    private final ImageView cursorImage;
    //流画面的容器view
    private final View containerView;
    /**
     * Several paths call it without a null check (onInputDeviceChanged, handleKeyDown, the
     * three-finger lift), so it must be non-null whenever those can run.
     */
    private final IGamesListener gamesListener;
    /**
     * Defaults to 0, so a first device change reporting id 0 counts as already seen and returns
     * early.
     */
    private int lastInputDeviceId;

    /**
     * 是否是搜狗输入法
     */
    private boolean sogouImeActive;

    //用于将输入传输到正在运行的游戏的远程文本字段的控制器
    private ImeController keyMapper;
    //是否多指按住
    private boolean multiTouchActive;
    //保存按下的id
    private int activePointerId;
    // X 坐标的最后触摸位置
    private float lastTouchX;
    //y 坐标的最后接触位置
    private float lastTouchY;
    //相对鼠标帮助类
    private RelativeMouseHelper relativeMouseHelper;
    // 累计的相对移动量
    private float pendingDeltaY = 0f;
    /**
     * Holds the relative deltas gathered between sends in onRelativeMove; both pending values are
     * zeroed after each send.
     */
    private float pendingDeltaX = 0f;
    // 每4次相对移动发送一次
    private float moveSkipCount = 0f;
    //绘制view的宽
    private int streamWidth = 0;
    //绘制view的高
    private int streamHeight = 0;
    //绘制view的左上的x
    private int renderViewLeft;
    //绘制view的右下的x
    private int renderViewRight;
    //绘制view的左上的y
    private int renderViewTop;
    //绘制view的右下的y
    private int renderViewBottom;
    //绘制view的比例
    private float renderScaleX = 1f;
    /**
     * Stream units per view pixel, set in onViewSized as content size divided by view size; 1
     * until the first size callback. With 1920-wide content and a 1440-wide view, renderScaleX is
     * 1.333, so view x 720 maps to 960.
     */
    private float renderScaleY = 1f;
    //修饰键:Ctrl,Shift,Alt
    private int modifierState = 0;
    //Ctrl+Shift+Z 组合键按下的标志
    private boolean gyroToggleArmed;
    //是否已知大小写键状态
    private boolean capsLockStateKnown;
    //是否是大写
    private boolean capsLockOn;
    //是否已知NumLock状态
    private boolean numLockStateKnown;
    //是否是NumLock开
    private boolean numLockOn;
    //上一个鼠标按键状态
    private int lastButtonState;
    //是否开启陀螺仪
    private boolean gyroModeOn = true;
    //滑动的时间
    private long lastMoveTime;
    //屏幕的x轴边缘放大系数
    private static final int EDGE_SCROLL_X_SPEED = 650;
    //屏幕的Y轴边缘放大系数
    private static final int EDGE_SCROLL_Y_SPEED = 360;
    //边缘滚动的时间间隔阈值(ms)
    private static final int EDGE_SCROLL_MIN_MS = 50;
    //保存x轴边缘的缩放数
    private float edgeScrollX;
    //保存Y轴边缘的缩放数
    private float edgeScrollY;
    //触摸板是否激活
    private boolean touchpadActive = true;

    //消息处理
    private final Runnable gyroToggleTask = new Runnable() {
        // Posted with a 250 ms delay by handleModifierKey; posting the same Runnable again before
        // it runs queues a second run rather than replacing the first.
        @Override
        public void run() {
            // 切换陀螺仪
            if (gyroModeOn) {
                relativeMouseHelper.pause();
            } else {
                relativeMouseHelper.resume();
            }
            // Each run flips gyroModeOn after calling pause on true or resume on false. While
            // gyroModeOn is false, handleKeyDown and handleKeyUp return false before sending, so
            // this toggle also gates keyboard forwarding.
            gyroModeOn = !gyroModeOn;
        }
    };

    //flydigi controller
    private volatile boolean usbServiceBound = false;
    /**
     * Records whether bindService returned true; release unbinds when this or usbServiceBound is
     * set.
     */
    private boolean usbBindRequested = false;
    /**
     * Kept so release can remove the same listener from the SensorController singleton; null if
     * initGyroscope never ran.
     */
    private SensorController.OffsetListener sensorOffsetListener;
    /**
     * Created by initFlydigi only on KitKat or later; null otherwise and after release.
     */
    private FlydigiController flydigiController = null;
    /**
     * Flydigi手柄是否连接上了
     */
    public boolean flydigiConnected = false;

    /**
     * The order matters. setupStreamView fixes the resolution before listeners read it.
     * setupInputDevices creates relativeMouseHelper, which handleGenericMotion and the gyro toggle
     * dereference. EventBus registration comes after touchPointers exist, because resetSize
     * iterates them.
     */
    public StreamInputHandler(Activity activity,
                              GStreamAppSub subscription,
                              NvConnection client,
                              StreamViewScrollView scrollView,
                              StreamView streamView,
                              ImageView referenceImage,
                              ImageView cursorImage,
                              IGamesListener gamesListener,
                              View containerView) {
        this.streamClient = client;
        this.appSubscription = subscription;
        this.scrollView = scrollView;
        this.streamView = streamView;
        this.referenceImage = referenceImage;
        this.cursorImage = cursorImage;
        this.activity = activity;
        this.gamesListener = gamesListener;
        this.containerView = containerView;
        setupStreamView();
        initStreamListeners();
        setupInputDevices();
        initKeyMapper();

        //初始化绝对鼠标触摸指针
        touchPointers = new TouchPointer[2];
        // Two pointers, indexed 0 and 1, match getTouchPointer's use of pointerCount - 1; a third
        // finger has no pointer.
        for(int i = 0; i < touchPointers.length; i++) {
            touchPointers[i] = new TouchPointer(client, i,ConstantData.DL_CONTENT_WIDTH,ConstantData.DL_CONTENT_HEIGHT,streamView);
        }

        //用于接受屏幕缩放数据
        EventBus.getDefault().register(StreamInputHandler.this);
    }

    /**
     * Render scale times the current view zoom; scaleByRender itself ignores zoom.
     */
    private float getScaledRenderScaleX() { return renderScaleX * streamView.getZoom(); }
    private float getScaledRenderScaleY() { return renderScaleY * streamView.getZoom(); }
    /**
     * Half of what the view lacks in width against the content, used as the horizontal letterbox
     * margin; 0 when the view fills the width. For example, content 1920 and view 1440 give 240.
     */
    private int getLetterboxX() { return streamWidth < ConstantData.DL_CONTENT_WIDTH ? (ConstantData.DL_CONTENT_WIDTH - streamWidth) / 2 : 0; }
    private int getLetterboxY() { return streamHeight < ConstantData.DL_CONTENT_HEIGHT ? (ConstantData.DL_CONTENT_HEIGHT - streamHeight) / 2 : 0; }

    /**
     * Setup for external input devices and get keys
     */
    private void setupInputDevices() {
        // The listeners point the tracker back at this handler, so its keyboard, device and touch
        // callbacks arrive in the overridden methods of this class.
        inputDeviceTracker = new InputDeviceTracker(streamClient, appSubscription, true, gamesListener);
        inputDeviceTracker.setKeyboardInputListener(this);
        inputDeviceTracker.setDeviceInputListener(this);
        inputDeviceTracker.setTouchInputListener(this);

        // This handler is passed as the listener, so the helper feeds relative motion and buttons
        // back through the overridden callbacks.
        relativeMouseHelper = RelativeMouseFactory.create(activity, streamView, this,gamesListener);

        //注册输入设备的监听
       inputManager = (InputManager)activity.getSystemService(Context.INPUT_SERVICE);
       if (inputManager != null) {
           // A null handler means the device callbacks are delivered on the calling thread's
           // looper.
           inputManager.registerInputDeviceListener(inputDeviceTracker, null);
       }

       //绑定USB驱动的服务
        if (SPController.getInstance().config.enableUsbDriver) {
            // BIND_AUTO_CREATE starts the service if needed; usbServiceConnection later registers
            // the tracker with it.
            usbBindRequested = activity.bindService(new Intent(activity,UsbDriverService.class), usbServiceConnection, Context.BIND_AUTO_CREATE);
            GSLog.info("bindService");
        }
    }

    private void setupStreamView() {
        //固定好流画面的大小,所有平台的
        streamView.setResolution(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);
        //画面格式16:9 不是
        final boolean is16x9 = ConstantData.DL_CONTENT_WIDTH * 1.f / ConstantData.DL_CONTENT_HEIGHT != 16 / 9f;
        streamView.setBackgroundColor(activity.getResources().getColor(ResourceUtil.getResourceId(AppInfo.getContext(), "dl_alpha_01_black")));
        if (is16x9) {
            //不是16:9时按保存的设置决定是否拉伸画面
            boolean stretch = SPController.getInstance().getBooleanValue("key_enabel_stretch_video", false);
            // setStretchVideo resets streamWidth/Height to the content size and relays out the
            // container; this whole method runs again on each ResetFrameSizeEvent.
            setStretchVideo(stretch);
        } else {
            streamView.setBackgroundColor(activity.getResources().getColor(ResourceUtil.getResourceId(AppInfo.getContext(), "dl_alpha_01_black")));
        }
        GSLog.info("heheda  widthPixels = " + ConstantData.DL_CONTENT_WIDTH + " ,heightPixels = " + ConstantData.DL_CONTENT_HEIGHT);
    }

    /**
     * 初始化输入法控制器
     */
    private void initKeyMapper() {
        keyMapper = new ImeController(activity, streamClient);
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        if (inputManager == null) {
            return;
        }
        // getInputDevice returns null for a device that is already gone, so late callbacks are
        // ignored.
        InputDevice inputDevice = inputManager.getInputDevice(deviceId);
        if (inputDevice != null) {
            int kType = inputDevice.getKeyboardType();
            // Only devices the tracker claims are considered, and only keyboards then go on;
            // others leave sogouImeActive unchanged.
            if (!inputDeviceTracker.isTrackedDevice(inputDevice)) {
                return;
            }
            if (kType == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC || kType == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                String imeID = Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                // Runs before the input method check and may show the mouse mode dialog when touch
                // mode is off.
                onInputDeviceChanged(deviceId);
                //判断是否为搜狗输入法
                sogouImeActive = false;
                // The flag is recomputed on each keyboard arrival from the current default input
                // method id, checking both capitalisations of the name.
                if (!TextUtils.isEmpty(imeID) && (imeID.contains("sogou") || imeID.contains("Sogou"))) {
                    sogouImeActive = true;
                }
            }
        }
    }

    /**
     * 缩放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCursorEvent(UpdateCursorEvent event) {
        // Places the drawn cursor at the reference cursor plus the scroll offset. When the view is
        // not 16:9 and is narrower than the content, it also subtracts the left letterbox origin;
        // the Y line does the same with renderViewTop.
        cursorImage.setX(referenceImage.getX() + scrollView.getScrollX() - (!streamView.isAspect16x9() && streamWidth < ConstantData.DL_CONTENT_WIDTH ? renderViewLeft :0));
        cursorImage.setY(referenceImage.getY() + scrollView.getScrollY() - (!streamView.isAspect16x9() && streamHeight < ConstantData.DL_CONTENT_HEIGHT ? renderViewTop :0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetSize(ResetFrameSizeEvent event) {
        // Each absolute touch pointer is resized to the new frame size before the stream view
        // setup is reapplied.
        for(TouchPointer point : touchPointers) {
            point.resize(event.getWidth(),event.getHeight());
        }
        setupStreamView();
    }

    /**
     * 暂停输入
     */
    public void pauseInput() {
        if (inputDeviceTracker != null) {
            inputDeviceTracker.pause();
        }
    }

    public InputManager getInputManager() {
        return inputManager;
    }

    /**
     * 是否是搜狗输入法
     */
    public boolean isSogouImeActive() {
        return sogouImeActive;
    }

    /**
     * 获取修饰键
     */
    public byte getModifierState() {
        // Bitmask kept by handleModifierKey: 1 Shift, 2 Ctrl, 4 Alt. The maximum is 7, so the byte
        // cast never loses bits.
        return (byte)modifierState;
    }

    /**
     * 获取绘制view左上的X坐标
     */
    public float getRenderViewLeft() { return renderViewLeft; }

    /**
     * 获取绘制view的左上的Y坐标
     */
    public float getRenderViewTop() {
        return renderViewTop;
    }

    /**
     * 将手柄的信息分析为按键
     */
    public void initFlydigi() {
        // Below KitKat no controller is created, so later reconnectFlydigi and release calls do
        // nothing with it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        flydigiController = new FlydigiController(activity);

        /**
         * 手柄连接断开的监听
         */
        flydigiController.stateListener = new FlydigiStateListener() {
            @Override
            public void onConnectionChanged(boolean connected) {
                // Tracks the SDK's connection state, so reconnectFlydigi only connects when
                // disconnected and release knows whether to stop scanning.
                flydigiConnected = connected;
            }

            @Override
            public void onMessage(String key) {
            }

            @Override
            public void onStatus(String key, int value) {
            }

        };


        /**
         * 手柄按键的监听
         */
        flydigiController.keyListener = new FlydigiKeyListener() {
            @Override
            public void onKeyEvents(ArrayList<FlydigiKeyEvent> keyEvents) {
                // Events in a batch are handled in order. A mouse action, mouse button or consumed
                // modifier returns from the whole callback, so later events in that batch are not
                // sent.
                for(int i = 0; i < keyEvents.size(); i++) {
                    if (keyEvents.get(i) == null) {
                        continue;
                    }
                    // A 0 result is skipped, -1 and -2 become mouse state sends, 1 to 3 become
                    // mouse buttons, and every other value is treated as a keyboard key.
                    short key = KeyCodeMapper.toKeyCode(keyEvents.get(i).getKeyCode());
                    boolean pressed = keyEvents.get(i).isPressed();
                    if (key == 0) {
                        continue;
                    }
                    if (key == -1) {
                        // Sends state 1 through sendMouseState with the high flag, and -2 below
                        // sends -1. The pressed flag is not consulted, so both press and release
                        // of these keys send the state.
                        sendMouseButtonPress((byte) 1);
                        return;
                    }
                    if (key == -2) {
                        sendMouseButtonPress((byte) -1);
                        return;
                    }
                    //鼠标按键
                    if (key >= 1 && key <= 3) {
                        // The position -1, -1 is passed, as in the other button paths that have no
                        // pointer location.
                        sendMouseButtonAt(pressed,(byte)key,-1,-1);
                        return;
                    }
                    // Plain modifiers update modifierState and are still sent below; only the
                    // Ctrl+Shift+Z chord, or the key that completes an armed toggle, stops here.
                    if (handleModifierKey(key,pressed)) {
                        return;
                    }

                    if (pressed) {
                        GSLog.info("BY flydigi keyMap = " + key+" down");
                        // Throughout this class, action 3 marks a key press and 4 a release; the
                        // current modifierState bitmask is sent along.
                        sendKeyWithModifiers(key,(byte) 3,getModifierState());
                    } else {
                        GSLog.info("BY flydigi keyMap = " + key+" up");
                        sendKeyWithModifiers(key,(byte) 4,getModifierState());
                    }
                }
            }
        };
        flydigiController.axisListener = new FlydigiAxisListener() {
            @Override
            public void onAxisMotion(int x0, int y0, int y1) {
                // 从三个字节中解出两个12位有符号数
                int x = x0 & 0xFF;
                // x takes y0's low nibble as bits 8 to 11 above x0's byte; y takes y0's high
                // nibble as bits 0 to 3 and y1 as bits 4 to 11.
                x |= ((y0 << 8) & 0xF00);

                // Bit 11 is the sign bit, and setting the upper 20 bits sign-extends the value: x0
                // = 0xFF and y0 = 0x0F give 0xFFF, which becomes -1.
                if ((x & 0x800) != 0)
                    x |= 0xFFFFF000;

                int y = (y0 >> 4) & 0xF;
                y |= ((y1 << 4) & 0xFF0);
                if ((y & 0x800) != 0)
                    y |= 0xFFFFF000;

                //没有位移时不处理
                if (x == 0 && y == 0) {
                    return;
                }

                // Deltas are scaled by the connection's mouseSpeed and then added to the cursor
                // images; the true flag makes mapCursorPosition post the image update instead of
                // applying it inline.
                float deltaX = x * streamClient.mouseSpeed;
                float deltaY = y * streamClient.mouseSpeed;
                int[] point = mapCursorPosition(deltaX,deltaY,true);

                // The absolute position sent is the clamped cursor point times render scale; the
                // scaled deltas go along with it.
                streamClient.sendMouseMove(scaleByRender(true,point[0]),scaleByRender(false,point[1]),
                        8, false, deltaX, deltaY);
            }
        };
    }

    /**
     * 初始化陀螺仪
     */
    public void initGyroscope() {
        SPController spController = SPController.getInstance();
        // The mode defaults to 1. Mode 1 lets the sensor choose either landscape direction; any
        // other mode locks a single landscape orientation and reports an analytics event.
        int gyroMode = spController.getIntValue("key_gyroscope_mode", 1);
        if (gyroMode != 1) {
            if (gamesListener != null) {
                gamesListener.analysysTrack("gyroscope");
            }
            setScreenOrientation(false);
        } else {
            setScreenOrientation(true);
        }

        // The SensorController singleton is configured from saved preferences before the listener
        // is attached.
        SensorController.getInstance().setMode(gyroMode);
        SensorController.getInstance().setSensitivity(SPController.getInstance().getGyroscopeSensitivity());
        SensorController.getInstance().setTargetAngle(spController.getIntValue("key_gyroscope_default_angle", 0));
            sensorOffsetListener = new SensorController.OffsetListener() {
                @Override
                public void onOffset(float offsetX, float offsetY) {
                    // Gyro offsets move the cursor images inline with no mouseSpeed scaling; the
                    // resulting point is scaled to stream units and sent with the raw offsets.
                    int[] point = previewCursorPosition(offsetX, offsetY);
                    streamClient.sendMouseMove(scaleByRender(true, point[0]), scaleByRender(false, point[1]),
                            8, false, offsetX, offsetY);
                }
            };
            // Each call creates and stores a new listener, so release removes only the most
            // recently registered one.
            SensorController.getInstance().setOffsetListener(sensorOffsetListener);
    }

    /**
     * 初始化 {@link StreamView} 的所有监听器
     */
    public void initStreamListeners() {
        streamView.setOnSizeChangedListener(new StreamView.SizeChangedListener() {
            @Override
            public void onViewSized(int w, int h, int expectedW, int expectedH) {
                // Recomputes all mapping state from the laid-out size, treating the view as
                // centred in the content. A 1440x810 view in 1920x1080 content gives scale 1.333,
                // left 240, right 1680, top 135 and bottom 945.
                streamWidth = w;
                streamHeight = h;
                renderScaleX = (float) ConstantData.DL_CONTENT_WIDTH / streamWidth;
                renderScaleY = (float) ConstantData.DL_CONTENT_HEIGHT / streamHeight;
                renderViewLeft = (int) ((ConstantData.DL_CONTENT_WIDTH - streamWidth) / 2.f);
                renderViewRight = renderViewLeft + streamWidth;
                renderViewTop = (int) ((ConstantData.DL_CONTENT_HEIGHT - streamHeight) / 2.f);
                renderViewBottom = renderViewTop + streamHeight;
                GSLog.info("heheda getLeft = " + StreamInputHandler.this.streamView.getLeft() + " ,getRight = " + StreamInputHandler.this.streamView.getRight() + " ,getTop = " + StreamInputHandler.this.streamView.getTop() + " ,getBottom = " + StreamInputHandler.this.streamView.getBottom());
                GSLog.info("heheda onSizeChanged w = " + w + " ,h = " + h + " ,mRenderScaleX = " + StreamInputHandler.this.renderScaleX + " ,mRenderScaleY = " + StreamInputHandler.this.renderScaleY);
                GSLog.info("heheda mRenderViewLeft = " + StreamInputHandler.this.renderViewLeft + " ,mRenderViewRight = " + StreamInputHandler.this.renderViewRight + " ,mRenderViewTop = " + StreamInputHandler.this.renderViewTop + " ,mRenderViewBottom = " +StreamInputHandler.this.renderViewBottom);
            }
        });


        // Pointer capture needs API 26; captured events go through the same handleGenericMotion
        // path as hover and scroll events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            streamView.setFocusable(true);
            streamView.setDefaultFocusHighlightEnabled(false);
            streamView.setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                @Override
                public boolean onCapturedPointer(View view, MotionEvent motionEvent) {
                    return handleGenericMotion(motionEvent);
                }
            });
        }

        // Pinch gestures on the view go to ZoomGestureListener, which keeps its own scale value
        // across gestures.
        streamView.setScaleGestureDetector(new ScaleGestureDetector(activity, new ZoomGestureListener()));

        streamView.setStreamViewListener(new StreamView.StreamViewListener() {

            // The last stream position sent by this listener; onPointerEvent derives relative
            // offsets from it and onPointerRelease reseeds it.
            private int lastX;
            private int lastY;

            @Override
            public void onTouchStart() {
                GSLog.info("scale scale 50 onStreamViewBeginTouch");
                // Parent scrolling is disabled while a finger is on the stream so touch moves are
                // not taken as scrolls; onTouchRelease enables it again.
                scrollView.setScrollEnabled(false);
            }

            @Override
            public void onWheel(boolean direction) {
                GSLog.info("scale scale 50 onStreamViewScroll");
                // true sends wheel state -1 and false sends 1.
                streamClient.sendMouseState(direction ? (byte) -1 : (byte) 1);
            }

            @Override
            public void onPointerEventRaw(float x, float y, boolean isTouch, MotionEvent ev) {
                GSLog.info("scale scale 50 onStreamViewRightTouch");
                if (isTouch) {
                    if (gamesListener != null) {
                        gamesListener.showMouseEffect(false);
                    }
                    // Sends button 3 (right) down at the touch point. With the custom keyboard
                    // shown, the scroll offset is added and the letterbox origin removed before
                    // the point is scaled to stream units.
                    streamClient.sendMouseButtonDown((byte) 3,scaleByRender(true,x + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollX() - (!streamView.isAspect16x9() && streamWidth < ConstantData.DL_CONTENT_WIDTH ? renderViewLeft :0) : 0)),
                            scaleByRender(false,y + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollY() - (!streamView.isAspect16x9() && streamHeight < ConstantData.DL_CONTENT_HEIGHT ? renderViewTop : 0) : 0)));
                } else {
                    streamClient.sendMouseButtonUp((byte) 3,scaleByRender(true,x + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollX() - (!streamView.isAspect16x9() && streamWidth < ConstantData.DL_CONTENT_WIDTH ? renderViewLeft :0) : 0)),
                            scaleByRender(false, y + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollY() - (!streamView.isAspect16x9() && streamHeight < ConstantData.DL_CONTENT_HEIGHT ? renderViewTop : 0) : 0)));
                }
            }

            @Override
            public void onPointerRelease(float x, float y, boolean isCursor, MotionEvent ev) {
                GSLog.info("scale scale 50 onStreamViewLeftTouch");
                // Same coordinate conversion as the other pointer callbacks; the result also seeds
                // lastX/lastY, so the next move delta starts from here.
                final float scaledX = scaleByRender(true,x + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollX() - (!streamView.isAspect16x9() && streamWidth < ConstantData.DL_CONTENT_WIDTH ? renderViewLeft :0) : 0));
                final float scaledY = scaleByRender(false,y + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollY() - (!streamView.isAspect16x9() && streamHeight < ConstantData.DL_CONTENT_HEIGHT ? renderViewTop : 0) : 0));
                lastX = (int) scaledX;
                lastY = (int) scaledY;
                // isCursor true sends a left-button press and shows the mouse effect; false sends
                // the release.
                if (isCursor) {
                    if (gamesListener != null) {
                        gamesListener.showMouseEffect(true);
                    }
                    streamClient.sendMouseButtonDown((byte) 1, scaledX, scaledY);
                } else {
                    streamClient.sendMouseButtonUp((byte) 1, scaledX, scaledY);
                }
            }

            @Override
            public void onTouchRelease() {
                GSLog.info("scale scale 50 onStreamViewEndTouch");
                scrollView.setScrollEnabled(true);
            }

            @Override
            public void onPointerEvent(float x, float y, boolean isTouch) {
                GSLog.info("scale scale 50 onStreamViewMove");
                final float scaledX = scaleByRender(true,x + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollX() - (!streamView.isAspect16x9() && streamWidth < ConstantData.DL_CONTENT_WIDTH ? renderViewLeft :0) : 0));
                final float scaledY = scaleByRender(false,y + (ConstantData.IS_SHOW_CUSTOM_KEYBOARD ? scrollView.getScrollY() - (!streamView.isAspect16x9() && streamHeight < ConstantData.DL_CONTENT_HEIGHT ? renderViewTop : 0) : 0));
                // Each axis is clamped to 0 through the content size before the offset is taken,
                // so dragging past an edge gives zero offset.
                float moveX = scaledX < 0 ? 0 : scaledX > ConstantData.DL_CONTENT_WIDTH ? ConstantData.DL_CONTENT_WIDTH : scaledX;
                float moveY = scaledY < 0 ? 0 : scaledY > ConstantData.DL_CONTENT_HEIGHT ? ConstantData.DL_CONTENT_HEIGHT : scaledY;
                int offX = (int) (moveX - lastX);
                int offY = (int) (moveY - lastY);
                lastX = (int) moveX;
                lastY = (int) moveY;
                // Touch moves send zero relative deltas; non-touch moves include the integer
                // offset from the previous position.
                if (isTouch) {
                    GSLog.info("scale scale 50 : sendMouseMove 0");
                    streamClient.sendMouseMove(moveX, moveY, 8, false, 0, 0);
                } else {
                    GSLog.info("scale scale 50 : sendMouseMove 1");
                    streamClient.sendMouseMove(moveX, moveY, 8, false, offX, offY);
                }
            }

            @Override
            public void onTouchReset() {
                GSLog.info("scale scale 50 onStreamKeyboard");
                if (gamesListener != null) {
                    gamesListener.showWordKeyboard(false, "1");
                }
            }

            @Override
            public void onStateChanged(int state, float offsetY, float y) {
                GSLog.info("scale scale 50 onTouchState");
                if (gamesListener != null) {
                    gamesListener.onTouchHoldViewChange(state, offsetY, y);
                }
            }
        });
        // Focus lets the view receive key events ahead of other views.
        streamView.requestFocus();
        streamView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return handleGenericMotion(event);
            }
        });
    }

    /**
     * 检查选定的设备是否正在由 {@link InputDeviceTracker}处理
     *
     * @return InputDeviceTracker是否正在处理事件
     */
    public boolean isInputDeviceActive() {
        return inputDeviceTracker != null && inputDeviceTracker.isActive();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Unregistering first keeps resize and cursor events from reaching views while teardown
        // proceeds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (inputDeviceTracker != null) {
            if (inputManager != null) {
                inputManager.unregisterInputDeviceListener(inputDeviceTracker);
            }
            inputDeviceTracker.release();
        }

        if (usbServiceBound || usbBindRequested) {
            // Any exception from unbindService is ignored so teardown continues, and the request
            // flag is cleared either way.
            try { activity.unbindService(usbServiceConnection); } catch (Exception e) {}
            usbBindRequested = false;
        }
        // Called even when initGyroscope never ran, in which case the stored listener is null.
        SensorController.getInstance().removeOffsetListener(sensorOffsetListener);

        if (flydigiController != null) {
            if (flydigiConnected) {
                flydigiConnected = false;
                // Scanning is stopped only while connected; release and nulling happen in every
                // case.
                flydigiController.stopScan();
            }
            flydigiController.release();
            flydigiController = null;
        }

    }

    /**
     * The binder is cast to UsbDriverService.LocalBinder, so this connection expects that
     * in-process service.
     */
    private final ServiceConnection usbServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ((UsbDriverService.LocalBinder) service).registerListener(inputDeviceTracker);
            // The bound flag is set only here; release also unbinds a binding whose connection
            // never came up.
            usbServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            usbServiceBound = false;
        }
    };

    public void sendClientState() {
        if (streamClient == null) return;
        // Sends opcode 12 with first value 0; sendClientReady sends the same opcode with 1.
        streamClient.sendSpecialOperate((short) 12, 0, 0, 0, 0);
    }

    public void resetKeyMapper() {
        if (keyMapper != null) {
            keyMapper.reset();
        }
    }

    private TouchPointer getTouchPointer(int pointerindex) {
        // Index 0 or 1 returns a pointer; any other index, such as 2 from a three-finger event,
        // returns null.
        if(pointerindex < touchPointers.length) {
            return touchPointers[pointerindex];
        }
        return null;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void setScreenOrientation(boolean byGyroscope) {
        if (activity != null) {
            // Orientation is left alone for user type 2 and on small screens.
            if (ConstantData.DL_USER_TYPE != 2 && !ConstantData.DL_IS_SMALL_SCREEN) {
                if (byGyroscope) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

    public void setStretchVideo(final boolean stretch) {
        // Both fields are set to the full content size, so letterbox margins read 0 until
        // onViewSized reports the real size.
        final int width = streamWidth = ConstantData.DL_CONTENT_WIDTH;
        final int height = streamHeight = ConstantData.DL_CONTENT_HEIGHT;
        GSLog.info("---doStretchVideo--> width = " + width + " height = " + height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        if (containerView != null) {
            containerView.setLayoutParams(params);
            containerView.requestLayout();
        }
        if (containerView != null) {
            // Posted so stretchTo runs after the container's new layout params are applied.
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    //游戏画面是否拉伸
                    if (stretch) {
                        float widthToHeightRatio = width * 1.0f / height;
                        // Stretching uses the content's own width-to-height ratio; the other
                        // branch fits 16:9.
                        streamView.stretchTo(width, height, widthToHeightRatio);
                        streamView.setBackgroundColor(activity.getResources().getColor(ResourceUtil.getResourceId(AppInfo.getContext(), "dl_alpha_01_black")));
                    } else {
                        streamView.setBackgroundColor(0);
                        streamView.stretchTo(width, height, 16 / 9f);

                        streamView.setBackgroundColor(activity.getResources().getColor(ResourceUtil.getResourceId(AppInfo.getContext(), "dl_alpha_01_black")));

                        streamView.requestLayout();

                    }
                    // Once the view is updated, both cursor images are recentred, and the drawn
                    // cursor is shifted by the letterbox origin unless the view is 16:9.
                    referenceImage.post(new Runnable() {
                        @Override
                        public void run() {
                            referenceImage.setX(ConstantData.DL_CONTENT_WIDTH / 2);
                            referenceImage.setY(ConstantData.DL_CONTENT_HEIGHT / 2);
                            cursorImage.setX(ConstantData.DL_CONTENT_WIDTH / 2 - (streamView.isAspect16x9() ? 0 : renderViewLeft));
                            cursorImage.setY(ConstantData.DL_CONTENT_HEIGHT / 2 - (streamView.isAspect16x9() ? 0 : renderViewTop));
                        }
                    });
                }
            });
        }
    }

    /**
     * 设备的切换
     */
    public void onInputDeviceChanged(int deviceId) {
        // Repeat notifications for the same device do nothing; only a change of device can trigger
        // the dialog.
        if (deviceId == lastInputDeviceId) {
            return;
        }
        lastInputDeviceId = deviceId;
        SPController spController = SPController.getInstance();
        // key_mouse_mode defaults to true, so the dialog appears only after that setting is turned
        // off.
        boolean isTouchMode = spController.getBooleanValue("key_mouse_mode", true);
        if (isTouchMode) {
            //开启触屏模式不需要处理
            return;
        }
        gamesListener.showMouseModeTipDialog();
    }

    /**
     * 重新启用 UI 组件并适当发送绑定
     */
    public void resumeMouseRelay() {
        // 触摸板未激活时不处理
        if (!touchpadActive) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The resume is moved onto the UI thread whatever thread calls this.
                relativeMouseHelper.resume();
            }
        });

    }

    public void reconnectFlydigi() {
        if (flydigiController != null && !flydigiConnected) {
            // Reconnects only a controller that exists and is currently disconnected.
            flydigiController.connect();
        }
    }

    public void setCapsLockStateKnown(boolean b) {
        capsLockStateKnown = b;
    }

    public void startMouseRelay() {
        if (relativeMouseHelper != null) {
            relativeMouseHelper.start();
        }
    }

    public void setNumLockStateKnown(boolean b) {
        numLockStateKnown = b;
    }

    /**
     * 将参考光标和绘制光标重置到画面中心
     */
    public void resetCursorPosition(boolean flag) {
        // Posted twice, first through the container and then through the reference image, so the
        // positions are set after work already queued on the UI thread.
        if (containerView != null) {
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    referenceImage.post(new Runnable() {
                        @Override
                        public void run() {
                            referenceImage.setX(ConstantData.DL_CONTENT_WIDTH / 2);
                            referenceImage.setY(ConstantData.DL_CONTENT_HEIGHT / 2);
                            cursorImage.setX(ConstantData.DL_CONTENT_WIDTH / 2 - (streamView.isAspect16x9() ? 0 : renderViewLeft));
                            cursorImage.setY(ConstantData.DL_CONTENT_HEIGHT / 2 - (streamView.isAspect16x9() ? 0 : renderViewTop));
                        }
                    });
                }
            });
        }
    }

    public void collapseStatusBar(boolean withMouseCapture) {
        // Below API 26 the status bar is collapsed through StatusBarManager by reflection:
        // collapse before API 17 and collapsePanels from then on. Any failure is only logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                @SuppressLint("WrongConstant")
                Object service = activity.getSystemService("statusbar");
                Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                Method collapseStatusBar;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    collapseStatusBar = statusBarManager.getMethod("collapse");
                } else {
                    collapseStatusBar = statusBarManager.getMethod("collapsePanels");
                }
                collapseStatusBar.setAccessible(true);
                collapseStatusBar.invoke(service);
            } catch (Exception e) {
                GSLog.info("statusbar setting Exception: " + e.getMessage());
            }
        }
        // On API 26 and later, pointer capture is requested 500 ms later, and only when the
        // relative mouse helper is enabled and the caller asks for capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && relativeMouseHelper != null && relativeMouseHelper.isEnabled() && withMouseCapture) {
            // new Handler() binds to the calling thread's looper, so this method must be called
            // from a looper thread such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    streamView.requestPointerCapture();
                }
            }, 500);
        }
    }

    @Override
    public void onRelativeMove(int deltaX, int deltaY) {
        // Deltas add up across calls. The first three calls only gather them (moveSkipCount goes
        // 0, 1, 2, 3), and the fourth resets the count and sends the sum of all four.
        pendingDeltaX += deltaX;
        pendingDeltaY += deltaY;

        if (moveSkipCount <= 2) {
            moveSkipCount++;
            return;
        }
        moveSkipCount = 0;

        // The summed deltas are scaled by mouseSpeed once, and the pending sums are cleared before
        // the cursor images move.
        float scaledDeltaX = pendingDeltaX * streamClient.mouseSpeed;
        float scaledDeltaY = pendingDeltaY * streamClient.mouseSpeed;

        pendingDeltaX = pendingDeltaY = 0;

        int[] point = mapCursorPosition(scaledDeltaX, scaledDeltaY,true);
        GSLog.info("scale scale 100 : sendMouseMove 0");
        streamClient.sendMouseMove(scaleByRender(true, point[0]), scaleByRender(false, point[1]),
                8, false, scaledDeltaX, scaledDeltaY);
    }

    @Override
    public void onMouseButton(int mouseButton, boolean down) {
        int button;
        // Only buttons 1 to 3 pass through unchanged; any other value is logged and dropped.
        switch (mouseButton) {
            case 1:
                button = 1;
                break;
            case 2:
                button = 2;
                break;
            case 3:
                button = 3;
                break;
            default:
                GSLog.warning("Unhandled button: " + mouseButton);
                return;
        }

        if (down) {
            GSLog.info("scale scale 100 left or right down 04 : " +((button == 1) ? "left" : "right"));
            // The position -1, -1 is sent because relative mouse input has no absolute point here.
            streamClient.sendMouseButtonDown((byte) button, -1f, -1f);
        } else {
            GSLog.info("scale scale 100 left or right up 04 : " +((button == 1) ? "left" : "right"));
            streamClient.sendMouseButtonUp((byte) button, -1f, -1f);
        }
    }

    @Override
    public void onMouseWheel(byte scroll) {
        streamClient.sendMouseState(scroll);
    }

    @Override
    public void onKeyCode(boolean down, short keyCode) {
        // Same pipeline as the physical key path, except that modifiers come from modifierState
        // rather than from an Android KeyEvent.
        short translated = KeyboardTranslator.translate(keyCode);
        if (translated == 0) {
            return;
        }
        if (handleModifierKey(translated, down)) {
            return;
        }
        if (down) {
            streamClient.sendKey(translated, (byte) 3, getModifierState());
        } else {
            streamClient.sendKey(translated, (byte) 4, getModifierState());
        }
    }

    private float scaleByRender(boolean isX, float distance) {
        // Applies only the current render scale; callers must already have accounted for zoom,
        // scroll and letterbox.
        return distance * (isX ? renderScaleX : renderScaleY);
    }

    public boolean handleModifierKey(short translated, boolean down) {
        //PC的Ctrl、Alt、Shift按键
        int modifier = 0;
        // Only the low byte is compared, so codes with bits set in the high byte still match the
        // modifier and Z values.
        translated = (short)(translated & 0xFF);
        // Left and right variants of each modifier share one bit, so releasing one side clears the
        // bit even while the other side is held.
        if (translated == 0xA2 || translated == 0xA3) {
            // Ctrl
            modifier = 2;
        } else if (translated == 0xA0 || translated == 0xA1) {
            // Shift
            modifier = 1;
        } else if (translated == 0xA4 || translated == 0xA5) {
            // Alt
            modifier = 4;
        }

        if (down) {
            // Non-modifier keys leave modifier at 0, so for them these updates change nothing.
            modifierState |= modifier;
        } else {
            modifierState &= ~modifier;
        }

        // ctrl+shift+z组合键，切换陀螺仪
        if (translated == 0x5A && (modifierState & 3) == 3) {
            // Ctrl+Shift+Z is swallowed: the press arms the toggle and the release posts
            // gyroToggleTask 250 ms later, and neither reaches the stream.
            if (down) {
                gyroToggleArmed = true;
            } else {
                Handler handler = HandlerHelper.getInstance();
                if (handler != null) {
                    handler.postDelayed(gyroToggleTask, 250);
                }
                gyroToggleArmed = false;
            }

            return true;
        } else if (gyroToggleArmed) {
            // If Z was pressed with Ctrl+Shift and another key event arrives before Z is released,
            // such as a modifier let go first, that event fires the toggle and is itself consumed.
            HandlerHelper.getInstance().postDelayed(gyroToggleTask, 250);
            gyroToggleArmed = false;
            return true;
        }

        // false tells callers to forward the key, plain modifier presses included.
        return false;
    }

    /**
     * 当从 {@link StreamView} 获得通用主动移动事件时由
     */
    public boolean handleGenericMotion(MotionEvent event) {
        // 手柄事件交给InputDeviceTracker处理
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            // Gamepad motion goes to the tracker, and its result is returned directly.
            return inputDeviceTracker.handleMotionEvent(event);
        } else if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) {
            // Only mouse-source events, or events whose first pointer is a mouse tool, are
            // handled; other pointer sources such as touch return false.
            if (event.getSource() == InputDevice.SOURCE_MOUSE || (event.getPointerCount() >= 1 && event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE)) {
                // 检测到鼠标点击类型
                int changedButtons = event.getButtonState() ^ lastButtonState;
                // 检查鼠标是否上下滚动
                if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
                    // The vertical scroll axis is cast to a byte, so 1.0 sends 1 and a fraction
                    // below one sends 0.
                    byte vScroll = (byte) event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    streamClient.sendMouseState(vScroll);
                }
                // 左键状态有变化
                if ((changedButtons & MotionEvent.BUTTON_PRIMARY) != 0) {
                    // 鼠标左键当前是按着的状态
                    if ((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0) {
                        GSLog.info("scale scale 100 left down 05");
                        // The left button maps to stream button 1 at the event position scaled to
                        // stream units.
                        streamClient.sendMouseButtonDown((byte) 1, scaleByRender(true, event.getX()), scaleByRender(false, event.getY()));
                    } else {
                        GSLog.info("scale scale 100 left up 05");
                        streamClient.sendMouseButtonUp((byte) 1, scaleByRender(true, event.getX()), scaleByRender(false, event.getY()));
                    }
                }
                // 检查鼠标右键和返回键
                if ((changedButtons & MotionEvent.BUTTON_SECONDARY) != 0 || (changedButtons & MotionEvent.BUTTON_BACK) != 0) {
                    // Secondary and back both act as stream button 3, which is released only once
                    // neither is held.
                    if ((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) == 0 && (event.getButtonState() & MotionEvent.BUTTON_BACK) == 0) {
                        GSLog.info("scale scale 100 right up 06");
                        streamClient.sendMouseButtonUp((byte) 3, scaleByRender(true, event.getX()), scaleByRender(false, event.getY()));
                    } else {
                        GSLog.info("scale scale 100 right down 06");
                        streamClient.sendMouseButtonDown((byte) 3, scaleByRender(true, event.getX()), scaleByRender(false, event.getY()));
                    }
                }
                // 检查鼠标中键
                if ((changedButtons & MotionEvent.BUTTON_TERTIARY) != 0) {
                    // 鼠标中键是否正在按下
                    if ((event.getButtonState() & MotionEvent.BUTTON_TERTIARY) != 0) {
                        GSLog.info("scale scale 100 middle down 7");
                        // The middle button maps to stream button 2.
                        streamClient.sendMouseButtonDown((byte) 2, scaleByRender(true, event.getX()), scaleByRender(false, event.getY()));
                    } else {
                        GSLog.info("scale scale 100 middle up 07");
                        streamClient.sendMouseButtonUp((byte) 2, scaleByRender(true, event.getX()), scaleByRender(false, event.getY()));
                    }
                } else {
                    // 检测相对移动。
                    if (relativeMouseHelper.isRelativeEvent(event)) {
                        float deltaX = relativeMouseHelper.getDeltaX(event);
                        float deltaY = relativeMouseHelper.getDeltaY(event);

                        deltaX *= streamClient.mouseSpeed;
                        deltaY *= streamClient.mouseSpeed;

                        // lastTouch is kept in step so a later absolute event does not produce a
                        // jump in delta.
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();

                        int[] point = previewCursorPosition(deltaX, deltaY);
                        GSLog.info("scale scale 100 : sendMouseMove 0");
                        streamClient.sendMouseMove(scaleByRender(true, point[0]), scaleByRender(false, point[1]), 8,
                                false, deltaX, deltaY);
                    } else {//绝对移动
                        // The time since the previous absolute move sets the edge-scroll speed.
                        long timeDiff = SystemClock.uptimeMillis() - lastMoveTime;
                        if (event.getX() == 0) {
                            if (timeDiff < EDGE_SCROLL_MIN_MS && timeDiff > 0) {
                                // At the left edge, with timeDiff between 1 and 49 ms, the speed
                                // is 650 divided by timeDiff in integer division, so 10 ms gives
                                // -65. A 0 ms gap gives -20, and gaps of 50 ms or more keep the
                                // previous value.
                                edgeScrollX = -(EDGE_SCROLL_X_SPEED / timeDiff);
                            } else if (timeDiff == 0) {
                                edgeScrollX = -20f;
                            }
                        } else if (event.getX() >= streamWidth - 2) {
                            if (timeDiff < EDGE_SCROLL_MIN_MS && timeDiff > 0) {
                                // The right edge counts as within 2 pixels of streamWidth, and the
                                // same formula applies with a positive sign.
                                edgeScrollX = EDGE_SCROLL_X_SPEED / timeDiff;
                            } else if (timeDiff == 0) {
                                edgeScrollX = 20f;
                            }
                        } else {
                            edgeScrollX = 0;
                        }
                        if (event.getY() == 0) {
                            if (timeDiff < EDGE_SCROLL_MIN_MS && timeDiff > 0) {
                                // Vertical edges follow the same rule with 360 as the numerator,
                                // so 10 ms at the top gives -36.
                                edgeScrollY = -(EDGE_SCROLL_Y_SPEED / timeDiff);
                            } else if (timeDiff == 0) {
                                edgeScrollY = -20f;
                            }
                        } else if (event.getY() >= streamHeight - 2) {
                            if (timeDiff < EDGE_SCROLL_MIN_MS && timeDiff > 0) {
                                edgeScrollY = EDGE_SCROLL_Y_SPEED / timeDiff;
                            } else if (SystemClock.uptimeMillis() - lastMoveTime == 0) {
                                edgeScrollY = 20f;
                            }
                        } else {
                            edgeScrollY = 0;
                        }
                        float deltaX = (event.getX() - lastTouchX);
                        // The edge value only replaces a zero delta, so a pointer pinned at an
                        // edge keeps moving the cursor while real motion is sent as is.
                        deltaX = deltaX == 0 ? edgeScrollX : deltaX;
                        float deltaY = (event.getY() - lastTouchY);
                        deltaY = deltaY == 0 ? edgeScrollY : deltaY;

                        lastTouchX = event.getX();
                        lastTouchY = event.getY();

                        int[] point = previewCursorPosition(deltaX, deltaY);
                        GSLog.info("scale scale 100 : sendRepairMouseMove 1");
                        streamClient.sendMouseMove(scaleByRender(true, point[0]), scaleByRender(false, point[1]), 8,
                                false, deltaX, deltaY);
                        // Stamped after sending, so the next event's timeDiff measures the gap
                        // between absolute moves.
                        lastMoveTime = SystemClock.uptimeMillis();
                    }
                }
                // Saved for the next XOR; every handled mouse event updates it, scroll-only events
                // included.
                lastButtonState = event.getButtonState();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 当 Android 发送物理按键“向上”事件时由
     */
    public boolean handleKeyUp(KeyEvent event) {
        int eventSource = event.getSource();
        int keyCode = event.getKeyCode();

        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // A mouse back button releases stream button 3. Any back key up is consumed here,
            // whereas handleKeyDown returns false for back.
            if (eventSource == InputDevice.SOURCE_MOUSE || eventSource == InputDevice.SOURCE_MOUSE_RELATIVE) {
                streamClient.sendMouseButtonUp((byte) 3, -1f, -1f);
            }

            return true;
        }

        // 虚拟按键或回退事件不处理
        if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0 || (event.getFlags() & KeyEvent.FLAG_FALLBACK) != 0) {
            return false;
        }

        // 外部设备的按键先交给InputDeviceTracker处理
        if (!InputDeviceTracker.isExternalDevice(event.getDevice()) || !inputDeviceTracker.consumeKeyEvent(event)) {

            // 转换按键码
            short translated = KeyboardTranslator.translate(keyCode);
            // Unmapped keys are passed back to Android; key up has no unicode fallback.
            if (translated == 0) {
                return false;
            }

            if (handleModifierKey(translated, false)) {
                return true;
            }

            // While the gyro toggle is off, releases are left to Android and not sent.
            if (!gyroModeOn) {
                return false;
            }
            // Modifiers come from the KeyEvent's own meta state, not from modifierState.
            streamClient.sendKey(translated, (byte) 4, getModifierFlags(event));
        }

        // Also reached when the tracker consumed an external device's key.
        return true;
    }

    /**
     * 处理模拟控制器事件和虚拟按钮事件
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            // Joystick events the tracker declines fall through to the checks below.
            if (inputDeviceTracker.handleMotionEvent(event)) {
                return true;
            }
        }

        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && (event.getSource() == InputDevice.SOURCE_MOUSE ||
                (event.getPointerCount() >= 1 && event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE))) {
            // Mouse drags that arrive as touch events send only the position, with flag 7 and zero
            // deltas. Every mouse event here is consumed, move or not.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                GSLog.info("scale scale 100 : 拖拽问题");
                streamClient.sendMouseMove(scaleByRender(true, event.getX()), scaleByRender(false, event.getY()),
                        7, false, 0f, 0f);
            }
            return true;
        }
        // 3个手指按下时启用3指拖拽
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 3) {
            //识别启用三指触摸
            StreamInputHandler.threeFingerDrag = true;
            // Every pointer is reset so no earlier one- or two-finger drag carries on.
            for (TouchPointer pointer : touchPointers) {
                GSLog.info("scale scale 100 drag 8-0");
                pointer.reset();

            }
            return true;
        }

        //判断触摸事件发生在此手指上
        TouchPointer finger = getTouchPointer(event.getPointerCount() - 1);
        // pointerCount - 1 picks the pointer: one finger uses index 0, two fingers index 1, and
        // three or more get null and are ignored.
        if (finger == null) {
            return false;
        }

        //在绝对鼠标模式中使用
        switch (event.getActionMasked()) {
            // 一个开始触摸的手指
            case MotionEvent.ACTION_DOWN:
                GSLog.info("scale scale 100 action_dwon : "+cursorImage.getX()+" , "+referenceImage.getX());
                // The first finger resets tracking and starts its pointer at the touch position.
                activePointerId = event.getPointerId(0);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                finger.start(lastTouchX,lastTouchY);
                multiTouchActive = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                GSLog.info("scale scale 100 action_point_dwon");
                //获取按下的索引
                activePointerId = event.getPointerId(event.getActionIndex());
                //获取X的坐标位置
                lastTouchX = event.getX(event.getActionIndex());
                //获取Y的坐标位置
                lastTouchY = event.getY(event.getActionIndex());
                finger.start(lastTouchX,lastTouchY);
                // Marks multi-touch so the next move resets every pointer; the event is still
                // reported as unhandled.
                multiTouchActive = true;
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                GSLog.info("scale scale 100 action_point_up");
                //如果抬起的是当前记录的手指，改用另一根手指的位置
                if (activePointerId == event.getPointerId(event.getActionIndex()) && !finger.isIdle()) {
                    // With two fingers down, the surviving finger is at the other index.
                    final int index = (event.getActionIndex() == 0) ? 1 : 0;
                    activePointerId = event.getPointerId(index);
                    lastTouchX = event.getX(index);
                    lastTouchY = event.getY(index);
                }
                // 继续按抬起处理
            case MotionEvent.ACTION_UP:
                GSLog.info("scale scale 100 action_up ： "+ threeFingerDrag);
                multiTouchActive = false;
                //如果是3指拖动启用，并且没有触摸了
                if (event.getPointerCount() == 1 && finger.isIdle() && StreamInputHandler.threeFingerDrag) {
                    // Lifting the last finger after a three-finger drag opens the word keyboard,
                    // clears the flag and zeroes the guide counter, skipping the pointer end.
                    gamesListener.showWordKeyboard(false, "1");
                    StreamInputHandler.threeFingerDrag = false;
                    SPController.getInstance().setIntValue("key_wordkeyboard_guide_count",0);
                    GSLog.info("scale scale 100 return true00");
                    return true;
                }
                if (!StreamInputHandler.threeFingerDrag)
                {
                    // Skipped while threeFingerDrag is set, so no release is sent for that
                    // gesture.
                    finger.end(lastTouchX,lastTouchY);
                }
                if (event.getActionIndex() == 0 && event.getPointerCount() > 1 && !finger.isIdle()) {
                    GSLog.info("scale scale 100 2222222222222");
                    // When the first finger lifts while others remain and the pointer is active,
                    // the pointer restarts from the second finger's position.
                    finger.start((int)event.getX(1), (int)event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
            {
                if (finger.isIdle()) {
                    return false;
                }
                // Any move during a multi-finger touch cancels every pointer.
                if (multiTouchActive) {
                    //移动中多指触摸
                    for(TouchPointer pointer : touchPointers) {
                        pointer.reset();
                    }
                    return false;
                }

                final float deltaX = (event.getX() - lastTouchX);
                final float deltaY = (event.getY() - lastTouchY);

                lastTouchX = event.getX();
                lastTouchY = event.getY();

                // 计算移动后的光标坐标
                int[] point = previewCursorPosition(deltaX * streamClient.mouseSpeed, deltaY * streamClient.mouseSpeed);
                // Each pointer whose index exists in the event moves to its own finger position,
                // carrying the shared scaled cursor point and the mouseSpeed-scaled deltas.
                for(TouchPointer pointer : touchPointers) {
                    if(pointer.getPointerIndex() < event.getPointerCount()) {
                        pointer.move((int) event.getX(pointer.getPointerIndex()), (int) 	event.getY(pointer.getPointerIndex()),
                                (int) scaleByRender(true, point[0]), (int) scaleByRender(false, point[1]),
                                deltaX * streamClient.mouseSpeed, deltaY * streamClient.mouseSpeed);
                    }
                }
                return true;
            }
        }
        // The DOWN and UP cases break to here and report false.
        return false;
    }

    /**
     * 缩放的下限
     */
    private static final float GAME_DEFAULT_MAX = 1f;

    /**
     * 游戏画面的缩放监听
     */
    private class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * 当前的缩放量
         */
        private float currentScale = 1.0f;
        /**
         * 缩放开始时的比例
         */
        private float scaleAtStart;

        /**
         * 根据缩放因子更新画面缩放
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            //设置为不小于Min,不大于max
            currentScale *= detector.getScaleFactor();
            // The scale is multiplied by each step's factor and clamped between 1 and
            // StreamView.MAX_ZOOM; it persists across gestures because the listener is created
            // once.
            currentScale = Math.max(GAME_DEFAULT_MAX, Math.min(currentScale, StreamView.MAX_ZOOM));
            //设置当前的缩放比例
            streamView.setZoom(currentScale);

            // 达到最小或最大缩放时不滚动
            if (streamView.isAtMinZoom() || streamView.isAtMaxZoom()) {
                // At either limit the scroll is not adjusted, so pinching past a limit does not
                // pan.
                return true;
            }

            //计算用户当前触摸点的焦点与scroll
            float x1 = scrollView.getScrollX() * detector.getScaleFactor();
            float y1 = scrollView.getScrollY() * detector.getScaleFactor();
            float x2 = (scrollView.getScrollX() + detector.getFocusX()) * detector.getScaleFactor();
            float y2 = (scrollView.getScrollY() + detector.getFocusY()) * detector.getScaleFactor();
            GSLog.info("scale scale 0" +" focusX,Y : ("+detector.getFocusX()+" , "+detector.getFocusY()+")"+
                    " ,  scrollX,Y : ("+scrollView.getScrollX()+","+scrollView.getScrollY()+")"+" , "+detector.getScaleFactor());
            // The offset reduces to focus*(factor-1) per axis, which keeps the point under the
            // fingers in place; focus 500 with factor 1.1 scrolls by 50.
            scrollView.scrollBy((int) (x2 - x1 - detector.getFocusX()),(int) (y2 - y1 - detector.getFocusY()));
            return true;
        }

        /**
         * 用户手势缩放开始的监听
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scrollView.setScrollEnabled(false);
            // Remembered so onScaleEnd can tell whether the gesture changed the zoom.
            scaleAtStart = currentScale;
            return true;
        }

        /**
         * 用户手势结束的时候触发监听
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            //恢复滚动
            scrollView.setScrollEnabled(true);

                // The zoom is reported only when the scale actually changed during the gesture.
                if (gamesListener != null && scaleAtStart != currentScale) {
                    Map<String, Object> eventMap = new HashMap<>(1);
                    eventMap.put("port", 1);
                    gamesListener.analysysTrack("control_panel_zoom", eventMap);
                }
        }
    }

    /**
     * 根据 {@link KeyEvent} 获取修饰键状态
     */
    private byte getModifierFlags(KeyEvent event) {
        // Uses the same bit layout as modifierState (Shift 1, Ctrl 2, Alt 4), so Ctrl+Shift gives
        // 3.
        byte modifier = 0;
        //Shift
        if (event.isShiftPressed()) {
            modifier |= 1;
        }
        //Ctrl
        if (event.isCtrlPressed()) {
            modifier |= 2;
        }
        //Alt
        if (event.isAltPressed()) {
            modifier |= 4;
        }
        return modifier;
    }

    /**
     * 重新开启触摸板鼠标功能
     */
    public void resumeInput() {
        resumeMouseRelay();
    }

    /**
     * 进行陀螺仪的设置
     * @param mode 陀螺仪模式
     */
    public void setGyroscopeMode(int mode) {
        // Applies the mode to the sensor, stores it for the next initGyroscope, and chooses sensor
        // landscape only for mode 1.
        SensorController.getInstance().setMode(mode);
        SPController.getInstance().setIntValue("key_gyroscope_mode", mode);
        setScreenOrientation(mode == 1);
    }

    /**
     * 暂停鼠标输入中转
     */
    public void stopMouseRelay() {
        if (relativeMouseHelper != null) {
            relativeMouseHelper.pause();
        }
    }

    /**
     * 发送鼠标状态事件
     * @param action 动作
     */
    public void sendMouseButtonPress(byte action) {
        // Always sets the high flag of sendMouseState.
        sendMouseState(action, true);
    }

    /**
     * Moves two cursors by the same delta within different bounds. The reference cursor stays
     * inside the letterboxed content area, and the drawn cursor stays inside the visible span
     * starting at the current scroll. The returned point is the drawn cursor in view units, which
     * callers scale by render scale.
     */
    private int[] mapCursorPosition(float deltaX, float deltaY,boolean sendPackage) {
        int[] point = new int[2];
        int referenceCursorX = (int) (referenceImage.getX() + deltaX);
        int referenceCursorY = (int) (referenceImage.getY() + deltaY);
        final int cursorX;
        final int cursorY;
        // Content 1920 and view 1440 give letterbox 240, so the reference x stays within 240 to
        // 1680.
        if (referenceCursorX < getLetterboxX()) {
            referenceCursorX = getLetterboxX();
        } else if (referenceCursorX > ConstantData.DL_CONTENT_WIDTH - getLetterboxX()) {
            referenceCursorX = ConstantData.DL_CONTENT_WIDTH - getLetterboxX();
        }

        cursorX = referenceCursorX;

        if (referenceCursorY < getLetterboxY()) {
            referenceCursorY = getLetterboxY();
        } else if (referenceCursorY > ConstantData.DL_CONTENT_HEIGHT - getLetterboxY()) {
            referenceCursorY = ConstantData.DL_CONTENT_HEIGHT - getLetterboxY();
        }
        cursorY = referenceCursorY;
        point[0] = (int) (cursorImage.getX() + deltaX);
        point[1] = (int) (cursorImage.getY() + deltaY);
        // The drawn cursor stays within scrollX to scrollX + content - 2*letterbox; with scrollX 0
        // and the numbers above that is 0 to 1440.
        if (point[0] <= scrollView.getScrollX()) {
            point[0] = scrollView.getScrollX();
        } else if (point[0] >= scrollView.getScrollX() + ConstantData.DL_CONTENT_WIDTH - getLetterboxX() * 2) {
            point[0] = scrollView.getScrollX() + ConstantData.DL_CONTENT_WIDTH - getLetterboxX() * 2;
        }

        if (point[1] <= scrollView.getScrollY()) {
            point[1] = scrollView.getScrollY();
        } else if (point[1] >= scrollView.getScrollY() + ConstantData.DL_CONTENT_HEIGHT - getLetterboxY() * 2) {
            point[1] = scrollView.getScrollY() + ConstantData.DL_CONTENT_HEIGHT - getLetterboxY() * 2;
        }
        // With sendPackage the image update is posted and runs later, so the values are captured
        // in finals; otherwise the images move at once on the calling thread.
        if (sendPackage) {
            final int virtualCursorX = point[0];
            final int virtualCursorY = point[1];
            HandlerHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    referenceImage.setX(cursorX);
                    referenceImage.setY(cursorY);
                    cursorImage.setX(virtualCursorX);
                    cursorImage.setY(virtualCursorY);
                }
            });
        } else {
            referenceImage.setX(cursorX);
            referenceImage.setY(cursorY);
            cursorImage.setX(point[0]);
            cursorImage.setY(point[1]);
        }
        return point;
    }


    @Override
    public void onPointerMove(float x, float y) {
        // Deltas are scaled by mouseSpeed first, so the cursor images and the sent deltas both use
        // the scaled values.
        x = x * streamClient.mouseSpeed;
        y = y * streamClient.mouseSpeed;
        int[] point = mapCursorPosition(x,y,true);
        streamClient.sendMouseMove(scaleByRender(true,point[0]),scaleByRender(false,point[1]), 8, false, x, y);
    }

    private int[] previewCursorPosition(float deltaX, float deltaY) {
        // Same as mapCursorPosition, but the images are moved inline instead of through a post.
        return mapCursorPosition(deltaX, deltaY,false);
    }

    /**
     * 当 Android 发送物理按键“DOWN”事件时由
     */
    public boolean handleKeyDown(KeyEvent event) {
        int eventSource = event.getSource();
        int keyCode = event.getKeyCode();

        //返回按钮按下的时候触发
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A mouse back button presses stream button 3, and a keyboard back key with a nonzero
            // scan code opens the control panel. Back with scan code 0 does neither, and every
            // back press returns false.
            if (eventSource == InputDevice.SOURCE_MOUSE || eventSource == InputDevice.SOURCE_MOUSE_RELATIVE) {
                streamClient.sendMouseButtonDown((byte) 3, -1f, -1f);
            } else if (event.getScanCode() != 0) {
                gamesListener.openControlPanel();
            }
            return false;
        }
        //同步大小写和NumLock状态
        boolean isCapsLockOn = event.isCapsLockOn();
        boolean isNumLockOn = event.isNumLockOn();
        boolean changed = false;

        // The first key after the known flags are cleared always resends, as does an actual lock
        // change.
        if (capsLockOn != isCapsLockOn || !capsLockStateKnown) {
            capsLockStateKnown = true;
            capsLockOn = isCapsLockOn;
            changed = true;
        }
        if (numLockOn != isNumLockOn || !numLockStateKnown) {
            numLockStateKnown = true;
            numLockOn = isNumLockOn;
            changed = true;
        }
        if (changed) {
            // Opcode 13 carries NumLock then CapsLock as 1 or 0. It is sent before the virtual-key
            // filter, so even keys that are then ignored sync lock state.
            this.streamClient.sendSpecialOperate((short) 13, isNumLockOn ? 1 : 0, isCapsLockOn ? 1 : 0, 0, 0);
        }

        // 虚拟按键或回退事件不处理
        if (((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0 ||
                (event.getFlags() & KeyEvent.FLAG_FALLBACK) != 0)) {
            return false;
        }

        // 外部设备的按键先交给InputDeviceTracker处理
        if (!InputDeviceTracker.isExternalDevice(event.getDevice()) || !inputDeviceTracker.handleKeyEvent(event)) {

            //event.getKeyCode获得按键的code，转换为流的code
            short translated = KeyboardTranslator.translate(keyCode);
            if (translated == 0) {
                // 允许非android按键通过unicode转换为流的按键
                if (event.getUnicodeChar() != 0) {
                    // A key with no mapping but a character is sent as that character, yet false
                    // is still returned, so Android handles the key too.
                    streamClient.sendCharacter((short)0, event.getUnicodeChar());
                }

                return false;
            }
            //修饰键及组合键处理
            if (handleModifierKey(translated, true)) {
                return true;
            }

            // While the gyro toggle is off, key presses are not sent, though the modifier
            // bookkeeping above still runs.
            if (!gyroModeOn) {
                return false;
            }

            streamClient.sendKey(translated, (byte) 3, getModifierFlags(event));

        }

        // Shown after every handled press, including those the tracker consumed.
        gamesListener.showInputMethodTip();

        return true;
    }

    /**
     * 当 Android 发送包含 Unicode 或特殊 IME 键数据的事件键事件时使用。
     */
    public boolean handleKeyCharacters(int keyCode, int count, KeyEvent event) {
        //逐个发送事件携带的字符
        String s = event.getCharacters();
        // Null or empty character strings are not consumed.
        if (TextUtils.isEmpty(s)) {
            return false;
        }

        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if(streamClient != null) {
                // Sends one character per UTF-16 unit, so a character outside the BMP goes as two
                // surrogate halves.
                streamClient.sendCharacter((short)0, ch);
            }
        }
        return true;
    }

    /**
     * 发送鼠标移动事件
     * @param x 鼠标的X坐标
     * @param y 鼠标的Y坐标
     * @param handbill 移动的鼠标标记
     * @param isB 是否按下按钮
     * @param disX 坐标偏差
     * @param diyY 坐标偏差
     */
    public void sendMouseMove(float x, float y, int handbill, boolean isB, float disX, float diyY) {
        if (streamClient == null) {
            return;
        }
        streamClient.sendMouseMove(x, y, handbill, isB, disX, diyY);
    }

    /**
     * 鼠标状态事件完成
     * @param state 状态
     * @param isHigh 高速用标
     */
    public void sendMouseState(byte state, boolean isHigh) {
        if (streamClient == null) {
            return;
        }
        streamClient.sendMouseStateEvent(state, isHigh);
    }

    /**
     * 鼠标按键的发送事件
     * @param down 是否按下
     * @param button 按下的按键
     * @param x 坐标
     * @param y 坐标
     */
    public void sendMouseButtonAt(boolean down, byte button, float x, float y) {
        // Always sends absolute coordinates.
        sendMouseButtonEx(down, button, x, y, true);
    }

    /**
     * 鼠标按键的发送事件
     * @param down 是否按下
     * @param button 按下的按键
     * @param x 坐标
     * @param y 坐标
     * @param abs 是否是绝对鼠标坐标
     */
    public void sendMouseButtonEx(boolean down, byte button, float x, float y, boolean abs) {
        if (streamClient == null) {
            return;
        }

        if (down) {
            GSLog.info("scale scale 100 left down 09 : " +((button == 1) ? "left" : "right"));
            streamClient.sendMouseButtonDownEvent(button, x, y, abs);
        } else {
            GSLog.info("scale scale 100 left up 09 : " +((button == 1) ? "left" : "right"));
            streamClient.sendMouseButtonUpEvent(button, x, y, abs);
        }
    }

    /**
     * 发送按键事件
     */
    public void sendKey(short keycode, byte action) {
        // Uses modifierState and passes true for the fromPc flag.
        sendKeyState(keycode, action, true);
    }

    /**
     * 发送按键的事件
     * @param keycode 按键
     * @param action 按键的动作
     * @param fromPc 来自PC端
     */
    public void sendKeyState(short keycode, byte action, boolean fromPc) {
        if (streamClient == null) {
            return;
        }
        streamClient.sendKeyEvent(keycode, action, getModifierState(), fromPc);
    }

    /**
     * 发送带有修饰键的键盘事件
     */
    public void sendKeyWithModifiers(short keycode, byte action, byte modifier) {
        if (streamClient == null) {
            return;
        }
        // Unlike sendKeyState, the caller supplies the modifier bitmask here.
        streamClient.sendKey(keycode, action, modifier);
    }

    /**
     * 向PC端发送特殊命令
     * @param opCode 操作码
     * @param val 1 数值
     * @param val2 2 数值
     * @param val3 3 数值
     * @param val4 4 数值
     */
    public void sendInputCommand(short opCode, int val, int val2, int val3, int val4) {
        if (streamClient != null) {
            streamClient.sendSpecialOperate(opCode, val, val2, val3, val4);
        }
    }

    /**
     * 键盘输入法控制是否开启
     */
    public void setKeyMapperEnabled(boolean enabled) {
        if (keyMapper != null) {
            keyMapper.setEnabled(enabled);
        }
    }

    /**
     * 键盘输入法发送文本
     * @param text 要显示的文本
     * @param shouldClear 是否清空文本
     */
    public void setKeyMapperText(String text, boolean shouldClear) {
        if (keyMapper != null) {
            keyMapper.setText(text,shouldClear);
        }
    }

    /**
     * 键盘输入法更新键盘数据
     * @param updateSize 大小
     * @param keyboardWidthPx 键盘宽度
     * @param keySpacingPx 键盘间距
     */
    public void updateKeyMapper(double updateSize, float keyboardWidthPx, int keySpacingPx) {
        if (keyMapper != null) {
            keyMapper.update(updateSize, keyboardWidthPx, keySpacingPx);
        }
    }

    /**
     * 发送客户准备完毕
     */
    public void sendClientReady() {
        if (streamClient == null) {
            return;
        }
        streamClient.sendSpecialOperate((short) 12,1,0,0,0);
    }

    /**
     * 发送手柄的状态
     */
    public void sendGamepadState(short keyFlags, byte leftValue, byte rightValue, short axis1, short axis2, short axis3, short axis4) {
        if (streamClient == null) {
            return;
        }
        streamClient.onGamepadState(keyFlags, leftValue, rightValue, axis1, axis2, axis3, axis4);
    }

    public void sendGamepadFull(short code, short flags1, short flags2, byte value1, byte value2, short axis1, short axis2, short axis3, short axis4) {
        if (streamClient == null) {
            return;
        }
        // All nine values go through sendTouchPacket unchanged.
        streamClient.sendTouchPacket(code, flags1, flags2, value1, value2, axis1, axis2, axis3, axis4);
    }
}
