/*
 * Runs the local remote-desktop stream screen: it inflates one layout, finds the stream surface,
 * overlays, floating ball, menu and keyboards, and turns presenter calls and EventBus events into
 * changes on those widgets. Any constructor inflates the layout; initGameView then stores the
 * activity, app description and fragment manager and runs initData, initView, the default
 * keyboard, presenter initialize, initHelper, the optional WebSocket and the sensor mode, in that
 * order. The connection starts only after surfaceCreated and then surfaceChanged. Most state is
 * shared through the static ConstantData, UiEventKeys and SPControllerLocal stores. setSize posts
 * the ResetFrameSizeEvent that updateView consumes, and releaseResourse undoes the registrations
 * made during init.
 */
package com.lornelia.gamestream.core.ui.gameviewlocal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.lornelia.base.components.AppInfo
import com.evvovia.base.io.data.SPController
import com.lornelia.gamestream.core.constant.ConstantData
import com.evvovia.games.communication.dlstream.NvConnection
import com.evvovia.games.communication.dlstream.StreamConfig
import com.evvovia.gamestream.core.binding.helper.AssistantCallback
import com.evvovia.gamestream.core.binding.helper.CursorHelper
import com.lornelia.gamestream.core.binding.helper.WindowHelper
import com.evvovia.gamestream.core.binding.helper.GameAssistantController
import com.evvovia.gamestream.core.binding.helper.GyroMouseController
import com.evvovia.gamestream.core.binding.helper.HandlerHelper
import com.evvovia.gamestream.core.binding.helper.InputHelper
import com.evvovia.gamestream.core.binding.helper.MediaHelper
import com.evvovia.gamestream.core.binding.helper.QualityHelper
import com.lornelia.gamestream.core.event.SendMouseEvent
import com.evvovia.gamestream.core.task.AudioCapture
import com.lornelia.gamestream.core.utils.GSLog
import com.evvovia.gamestream.core.widget.streamview.StreamView
import com.evvovia.gamestream.core.widget.streamview.StreamViewScrollView
import com.google.gson.reflect.TypeToken
import com.lornelia.base.accelerate.AccelerateTools
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal
import com.lornelia.base.communication.websocket.business.WebSocketHandle
import com.lornelia.base.db.SPControllerLocal
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.GsonHelper
import com.lornelia.base.util.ViewUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.lornelia.base.widget.WordKeyboard
import com.lornelia.base.widget.mousetouch.holdview.DlTouchHoldView
import com.lornelia.base.widget.mousetouch.mouseshow.CursorAnimView
import com.lornelia.base.widget.mousetouch.spreadview.DlSpreadView
import com.lornelia.games.analysis.DLAnalysisAgent
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.AdBean
import com.lornelia.gamestream.core.bean.CloseMenuEvent
import com.lornelia.gamestream.core.bean.GameHandleTouchEvent
import com.lornelia.gamestream.core.bean.event.ForceDisconnectEvent
import com.lornelia.gamestream.core.bean.event.LeaveDesktopEvent
import com.lornelia.gamestream.core.bean.event.ResetFrameSizeEvent
import com.lornelia.gamestream.core.constant.ConstantFlags
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.constant.UserConstant
import com.lornelia.gamestream.core.task.DLInteractiveApp
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.GSCache
import com.lornelia.gamestream.core.utils.KeyboardHideCountTimerUtil
import com.lornelia.gamestream.core.utils.SoftKeyboardUtil
import com.lornelia.gamestream.core.utils.ToastUtil
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.utils.helper.VKeyboardHelperLocal
import com.lornelia.gamestream.core.widget.LiveBroadcastSendView
import com.lornelia.gamestream.core.widget.MonitorView
import com.lornelia.gamestream.core.widget.MouseTouchScreenView
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import com.lornelia.gamestream.core.widget.SLoadingProgressLocal
import com.lornelia.gamestream.core.widget.gameteaching.GameTeach
import com.lornelia.gamestream.core.widget.guide.MouseModeLayer
import com.lornelia.gamestream.core.widget.keyboardevent.ControlMode
import com.lornelia.gamestream.core.widget.keyboardevent.EditStateEvent
import com.lornelia.gamestream.core.widget.keyboardevent.GameTeachEvent
import com.lornelia.gamestream.core.widget.keyboardevent.KeyTransparencyEvent
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardProfile
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardTypeShowEvent
import com.lornelia.gamestream.core.widget.keyboardlist.VirtualKeyboardMainFragment
import com.lornelia.gamestream.core.widget.listener.KeyListener
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayoutLocal
import com.lornelia.gamestream.core.widget.menufloatwindow.bean.RecordAudioPermission
import com.lornelia.gamestream.core.widget.messageview.RadioMessageLayout
import com.lornelia.gamestream.core.widget.messageview.RadioMsgHelper
import com.lornelia.gamestream.core.widget.textkeyboard.widget.DLKeyboardScrollView
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.touch.DragTouchListener
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyCodeUtil
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.VibrateUtil
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.HFBean
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.IVKeyboardListBean
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VKSpecialData
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.GameKeyboardEditor
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.HfSettingFragment
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequestManager
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.DeleteKeyboardListener

/**
 * The local (remote-PC) stream screen: stream view, input, loading, menus, keyboards and prompts.
 * Built by a layout (the two AttributeSet constructors) and then initGameView, or directly with
 * (Activity, GStreamAppLocal, FragmentManager, View), which also runs initGameView.
 */
open class GameViewLocal : FrameLayout, GameStreamView, SurfaceHolder.Callback, BackgroundDataObserver {

    /**
     * Assigned only in initGameView, so every method that reaches the activity must run after it.
     */
    lateinit var mActivity: Activity

    /**
     * Created in initData and given its helpers in initHelper. Event handlers that can fire early
     * check isInitialized before using it.
     */
    internal lateinit var mPresenter: GameViewPresenter

    /**
     * Decode target and touch source. It gets the games listener in initView and the InputHelper
     * in initHelper.
     */
    lateinit var mStreamView: StreamView

    /**
     * Written only by setStartConnectedInfo, and only in develop mode.
     */
    private lateinit var mTvStartConectInfo: TextView

    lateinit var mTvPermanetTip: TextView

    /**
     * Built in initHelper. Its session is the one NvConnection shared by the media, input and
     * quality helpers, and surfaceChanged calls connect on it.
     */
    private var mConnectHelper: GameAssistantController? = null

    /**
     * Found in initSloading and shown only on first login. While it is visible, showToast and
     * showTopToast drop their messages.
     */
    var mScreenLoading: SLoadingProgressLocal? = null

    /**
     * Reconnection overlay. showReconnection fades it in and out, and setReconnectionCount fills
     * mTvReconnectionCount before showing it.
     */
    private lateinit var mLLReconnection: LinearLayout

    /**
     * Its click releases the presenter and then tells the listener that reconnecting was
     * cancelled.
     */
    private lateinit var mTvQuitReconnection: TextView

    private lateinit var mTvReconnectionCount: TextView

    /**
     * Start-connect overlay. It is toggled through post, so callers on any thread reach it on the
     * UI thread.
     */
    private lateinit var mLoadingView: FrameLayout

    /**
     * Created lazily by enableMonitorView. The refresh methods return early while it is null.
     */
    var mMonitorView: MonitorView? = null

    /**
     * One listener instance handed to the presenter, stream view and the media, connection, input
     * and quality helpers, so all of them report to the same place.
     */
    private val mGamesListener = GamesListener(this)

    /**
     * Created first in initView because the mouse guide, messages and dialogs all go through it.
     * refresh and setOnGameViewListener check isInitialized.
     */
    internal lateinit var mGameViewSubLocal: GameViewDialogHelper

    // 重连
    private var mReconnectionCountFormat = ""

    /**
     * Floating settings menu. openControlPanel toggles it, and its listener is taken from the
     * presenter after presenter.initialize.
     */
    lateinit var mSettingMenu: FloatMenuLayoutLocal ///菜单选项view

    /**
     * setMouseMode centres it when mouse mode turns on, and it is made invisible in touch mode.
     */
    lateinit var mIvMouseCursor: ImageView // 鼠标光标模拟指针图

    /**
     * Placed at the content centre minus the render left/top offsets, except on wide aspect or
     * before the input helper exists.
     */
    private lateinit var mIvRealMouseCursor: ImageView // 自适应鼠标光标

    /**
     * Draggable ball whose position is restored and clamped in initNetworkSpeedView. A click opens
     * the control panel, and its speed and delay callbacks feed the monitor view.
     */
    lateinit var mNetworkSpeedView: NetworkSpeedViewNew // 监测网络延迟状态封装布局view

    /**
     * Draggable left/right mouse toggle. Its alpha comes from the stored transparency and is never
     * below 0.3.
     */
    lateinit var mMouseTouchScreenView: MouseTouchScreenView // 全屏单指点击透明view

    lateinit var mFastStartTipView: View

    // WebSocket
    private var mWebSocketHandle: WebSocketHandle? =
        null

    /**
     * Inflated on the first GameTeachEvent only. A ViewStub cannot be inflated twice, so mGameTech
     * keeps the result.
     */
    private lateinit var mVsGameTeching: ViewStub // ViewStub初始化GameTeach

    /**
     * Null until the first GameTeachEvent, then reused for later ones.
     */
    private var mGameTech: GameTeach? = null

    /**
     * Send bar added to the decor view in initSoftKeyboard and removed in releaseResourse. It is
     * shown above the soft keyboard only while liveBroadcastInputState is 1.
     */
    private var mLiveBroadcastSendView: LiveBroadcastSendView? = null

    var mShowLiveToast = false

    /**
     * This and the next helper fields stay null until initHelper, so callers use safe calls or
     * null checks.
     */
    var mWindowHelper: WindowHelper? = null

    var mMediaHelper: MediaHelper? = null

    private var mQualityHelper: QualityHelper? = null

    private var mCursorHelper: CursorHelper? = null

    /**
     * onKeyDown, onKeyUp and onKeyMultiple fall back to the FrameLayout handling while this is
     * null.
     */
    var mInputHelper: InputHelper? = null

    /**
     * Set to true when surfaceChanged starts the connection, so a later surfaceChanged does not
     * connect twice. stopLocalConnection clears it so the next surfaceChanged can connect again.
     */
    private var attemptedConnection = false // 开始连接

    /**
     * A second tap on the mouse toggle within 500 ms of the last accepted one is ignored.
     */
    private val MIN_MOUSE_TOUCH_CLICK_DELAY_TIME = 500 // 鼠标单击的最小间隔 ms

    private var mMouseTouchClickedTime: Long = 0 // 鼠标左键点击的时间

    /**
     * 18 dp converted to px, truncated, then divided by 4 with integer division. At density 3 that
     * is 54 / 4 = 13. It is passed to every DragTouchListener created here.
     */
    private var mClickLimitValue = 0 // 点击间隔

    /**
     * Loaded from and saved to key_left_mouse_mode_toast_num, so the toggle toast appears while
     * the stored count is below 4, across sessions.
     */
    private var mLeftMouseTipsNum = 0 // 左鼠按下之后弹出的tip次数

    /**
     * Cycles 0, 1, 2 in mouseEventSend. The right-tap toast shows when it is 0, so on taps 1, 4, 7
     * and so on.
     */
    private var mRightMoustTipNum = 0 // 右鼠按下之后弹出的tip次数

    /**
     * Also the observer key used to add and remove this view on the WebSocket stub.
     */
    internal val TAG = javaClass.simpleName

    private var fm: FragmentManager? = null

    var mCurTouchState = -1 // 当前触摸状态

    /**
     * Root of the inflated layout. The monitor view is inserted into it, and updateView resizes it
     * to the content size.
     */
    private var mRootFrameLayout: FrameLayout? = null

    private var mStremViewScrollView: StreamViewScrollView? = null

    /**
     * Can be set before or after initGameView. setOnGameViewListener also forwards it to the
     * presenter and dialog helper when they already exist.
     */
    private var mOnGameListener: OnGameViewLocalListener? = null

    /**
     * Set in initGameView. Nearly every init step reads user, start mode, product and sensor data
     * from it.
     */
    lateinit var mGStreamAppLocal: GStreamAppLocal

    /**
     * Result of initMyView. All findViewById lookups in init run against it, so initMyView must
     * run first.
     */
    private var mContentView: View? = null

    // virtual_keyboard
    private lateinit var mVirtualKeyboardMainLayout: FrameLayout

    /**
     * Full text keyboard. It is sized to the landscape content rectangle in initView and again in
     * updateView.
     */
    private var mWordKeyboard: DLKeyboardScrollView? = null

    /**
     * Cast to FrameLayout in initView for the GL renderer, so callers must pass a FrameLayout.
     */
    private lateinit var mRootContent: View

    private lateinit var mRadioMessageView: RadioMessageLayout

    /**
     * Created and added to custom_keyboard_main on first use only. Later calls to
     * initVirtualKeyboardMainFt reuse it.
     */
    private var mVirtualMainFragment: VirtualKeyboardMainFragment? = null

    // customkeyboard
    lateinit var mCustomGameboard: GameKeyboardEditor

    private lateinit var mCustomGameboardLayout: RelativeLayout

    internal var mNKeyHFSettingFragment: HfSettingFragment? = null

    /**
     * Written only at the end of updateUserAndControl.
     */
    private var mPreControlType = -1

    /**
     * Starts at -1 and is written only at the end of updateUserAndControl.
     */
    private var mPreUserIdentify = -1 //之前的主播状态(-1:初始值)

    lateinit var mCursorAnimView: CursorAnimView //左键动画

    // 键盘切换开关(全键盘与自定义键盘)
    private var mIsCustomkeyboardShowing = false // 自定义键盘GameBoard是否显示

    /**
     * Set in showWordKeyboard and cleared by the keyboard's onProgress callback. hideWordKeyboard
     * and openControlPanel read it.
     */
    private var mIsWordkeyboardShowing = false // 全键盘是否显示

    /**
     * Added full size to the decor view in initScreenResponsView, starting hidden.
     */
    var mTouchHoldView: DlTouchHoldView? = null // 手势滑动操作事件处理

    /**
     * Added full size to the decor view in initScreenResponsView, above the stream layout.
     */
    var mSpreadView: DlSpreadView? = null // 手势多指上下拉控制虚拟键盘展开与关闭

    var hasFirstShowUseTip = false

    /**
     * Persisted to key_is_left_mouse_mode by every setTouchLrView call.
     */
    private var mIsLeftMouseMode = true // 是否是左鼠模式

    private lateinit var mMouseModeLayer: MouseModeLayer // 教程View

    /**
     * Countdown created for hide mode 100 and cancelled or replaced on each setKeyboardHideStatus
     * call. The setter below lets other code clear or replace it.
     */
    internal var mKeyboardHideCountTimer: KeyboardHideCountTimerUtil? = null

    /**
     * Replaced in initView by the stored bean unless that bean is default, and saved back in
     * releaseResourse.
     */
    internal var mHFBean = HFBean()

    /**
     * Set only in surfaceCreated. surfaceChanged and stopLocalConnection throw while it is false.
     */
    private var surfaceCreated = false

    /**
     * Nullable, so openControlPanel compares it with true. updateAboutView sets it to false on
     * small screens and for user type 2 with control type 3.
     */
    internal var mIsNeedShowMenu: Boolean? = true

    /**
     * Layout constructors only inflate. The caller must still run initGameView before any stream,
     * input or keyboard method.
     */
    constructor(context: Context) : super(context) {
        initMyView()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initMyView()
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context, attr, defStyleAttr
    ) {
        initMyView()
    }

    /**
     * Inflates and then runs initGameView at once. If the app is null, initGameView returns early
     * and the view stays uninitialised.
     */
    constructor(activity: Activity, gStreamAppLocal: GStreamAppLocal, fragmentManager: FragmentManager, rootContent: View) : super(
        activity
    ) {
        initMyView()
        initGameView(activity, gStreamAppLocal, fragmentManager, rootContent)
    }

    /**
     * Stops the left-button animation and removes it from layout. It is called on touch mode, on
     * edit start, on entry types 5 and 6, and on mouse events.
     */
    private fun cancelCursorAnim() {
        mCursorAnimView.cancelAnim()
        mCursorAnimView.visibility = View.GONE
    }

    /**
     * 隐藏全键盘
     */
    private fun hideWordKeyboard() {
        // Only asks the keyboard to hide. The showing flag is left to the keyboard's onProgress
        // callback.
        if (mIsWordkeyboardShowing) {
            mWordKeyboard!!.hideKeyboard()
        }
    }

    private fun initData() {
        // The base and the local event bus are the one greenrobot EventBus.
        EventBus.getDefault().register(this)
        // The user and nick names go into the shared UiEventKeys and UserConstant stores for other
        // screens to read.
        UiEventKeys.userName = mGStreamAppLocal.userName
        // The local save dialog compares keyboard authors with these.
        UserConstant.userName = mGStreamAppLocal.userName
        UserConstant.realName = mGStreamAppLocal.nickName
        // A start mode of -1 means unset and counts as default; any other value is default only
        // when it is 0. For example, start mode 2 gives false.
        UiEventKeys.isDefaultStartMode =
            if (mGStreamAppLocal.startMode != -1) mGStreamAppLocal.startMode == 0 else true
        // Must be built here, before initView, because initView passes the presenter to the dialog
        // helper.
        mPresenter = GameViewPresenter(
            mActivity, this, mGStreamAppLocal, mGamesListener
        )
        mReconnectionCountFormat =
            resources.getString(R.string.dl_reconnection_count)
        // Drag click threshold shared by the network ball and the mouse toggle.
        mClickLimitValue =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                18f,
                resources.displayMetrics
            ).toInt() / 4
        // Vibration defaults to off and word keyboard auto show defaults to on when the keys were
        // never stored.
        VibrateUtil.enabled = SPControllerLocal.getInstance()
            .getBooleanValue("key_enable_vibrate", false)
        WordKeyboard.autoShowEnabled = SPControllerLocal.getInstance()
            .getBooleanValue("key_enable_auto_wrodkeyboard", true)
        // The key code table is built from the application context.
        KeyCodeUtil.init(mActivity.applicationContext)

        //友盟统计
        var eventId = "LJ_04"
        // The analytics event id depends only on the product type: 1 sends LJ_01, any other value
        // sends LJ_04.
        if (mGStreamAppLocal.productType == 1) {
            eventId = "LJ_01"
        }
        val instance = DLAnalysisAgent.getInstance()
        instance.UMMobclickAgentOnEvent(mActivity, eventId)
    }

    private fun initHelper() {
        // Needs initView to have run: mStreamView and both cursor image views are passed in, so
        // calling this earlier throws on the lateinit fields.
        mWindowHelper = WindowHelper(mActivity)
        mMediaHelper = MediaHelper(mActivity, mGamesListener, mStreamView, this)

        //加速开启时按码率设置
        val accelerateTools = AccelerateTools.getInstance()
        // Only when acceleration is on, the stored bitrate goes through capDelay and the result
        // times 1000 becomes the media stream option.
        if (accelerateTools.isAccelerated) {
            val tools =
                AccelerateTools.getInstance()
            val instance = SPControllerLocal.getInstance()
            mMediaHelper!!.setStreamOption(
                tools.capDelay(instance.bitrate) * 1000
            )
        }
        // The media helper's stream config feeds the controller, so the media helper must exist
        // first.
        val assistantCallback: AssistantCallback = mPresenter.getCallback()
        val streamConfig: StreamConfig = mMediaHelper!!.streamSession
        mConnectHelper = GameAssistantController(
            mActivity,
            mGStreamAppLocal,
            assistantCallback,
            streamConfig,
            mGamesListener
        )
        // The controller's session backs the network monitor, the input helper and the quality
        // helper, so the controller comes before all three.
        mMediaHelper!!.setNetworkMonitor(mConnectHelper!!.session)
        val nvConnection: NvConnection = mConnectHelper!!.session
        mInputHelper = InputHelper(
            mActivity,
            mGStreamAppLocal,
            nvConnection,
            mStremViewScrollView,
            mStreamView,
            mIvMouseCursor,
            mIvRealMouseCursor,
            mGamesListener,
            mRootFrameLayout
        )
        // The gamepad is set up and the pointer handler started before the stream view receives
        // the helper, so touches forwarded by the stream view find it ready.
        mInputHelper!!.initGamepad()
        mInputHelper!!.startPointerHandler()
        mStreamView.setInputHelper(mInputHelper)
        mCursorHelper = CursorHelper(
            mActivity,
            mIvMouseCursor,
            mIvRealMouseCursor
        )
        mQualityHelper = QualityHelper(
            mConnectHelper!!.session,
            mGStreamAppLocal,
            mGamesListener
        )
        // Every helper is non-null at this point. The presenter gets all six together and drives
        // them from then on.
        mPresenter.bindHelpers(
            mWindowHelper!!,
            mMediaHelper!!,
            mConnectHelper!!,
            mInputHelper!!,
            mCursorHelper!!,
            mQualityHelper!!
        )
    }

    /**
     * Restores the left/right mouse mode, toggle visibility, tip count, alpha and position, and
     * installs the drag and click listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initMouseTouchView() {
        val instance: SPController =
            SPControllerLocal.getInstance()
        mIsLeftMouseMode = instance.getBooleanValue(
            "key_is_left_mouse_mode",
            true
        )
        mMouseTouchScreenView.setStreamViewLocal(mStreamView)
        mMouseTouchScreenView.setMouseTouchScreen(mIsLeftMouseMode)
        // The second argument reduces to touch_lr_is_open and not left mode, so on start the
        // toggle is shown only when it is enabled and right mode was stored. setTouchLrView also
        // calls setKeyboardHideStatus, which needs mCustomGameboard, set earlier in initView.
        setTouchLrView(
            SPControllerLocal.getInstance()
                .getBooleanValue("key_is_left_mouse_mode", true),
            !(!SPControllerLocal.getInstance()
                .getBooleanValue("key_touch_lr_is_open", true) ||
                    SPControllerLocal.getInstance()
                        .getBooleanValue("key_is_left_mouse_mode", true))
        )
        mLeftMouseTipsNum = SPControllerLocal.getInstance()
            .getIntValue("key_left_mouse_mode_toast_num", 0)
        // The default stored value is 128, which gives full alpha. The value is also published in
        // UiEventKeys.transNum.
        val transNum = SPControllerLocal.getInstance()
            .getIntValue("key_trans_num", 128)
        UiEventKeys.transNum = transNum
        // Alpha is transNum / 128 with a floor of 0.3. For example, 64 gives 0.5, and 20 gives
        // 0.156, raised to 0.3.
        var transValue = transNum / 128f
        if (transValue <= 0.3) transValue = 0.3f
        mMouseTouchScreenView.alpha = transValue
        // Posted so the view has been measured. The stored position is clamped into the content
        // rectangle; with content width 2400, view width 200 and stored x 2300, x becomes 2200.
        mMouseTouchScreenView.post {
            var x = SPControllerLocal.getInstance().getFloatValue(
                "key_mouse_touch_screen_x",
                CommonUtils.dip2px(mActivity, 80f).toFloat()
            )
            var y = SPControllerLocal.getInstance().getFloatValue("key_mouse_touch_screen_y", 0f)
            if (x < 0) x = 0f
            if (x + mMouseTouchScreenView.measuredWidth > ConstantData.DL_CONTENT_WIDTH) {
                x = (ConstantData.DL_CONTENT_WIDTH - mMouseTouchScreenView.measuredWidth).toFloat()
            }
            if (y < 0) y = 0f
            if (y + mMouseTouchScreenView.measuredHeight > ConstantData.DL_CONTENT_HEIGHT) {
                y = (ConstantData.DL_CONTENT_HEIGHT - mMouseTouchScreenView.measuredHeight).toFloat()
            }
            mMouseTouchScreenView.x = x
            mMouseTouchScreenView.y = y
        }
        mMouseTouchScreenView.setOnTouchListener(
            DragTouchListener(
                mMouseTouchScreenView,
                mClickLimitValue,
                object : DragTouchListener.DragClickCallback {
                    override fun onClick() {
                        // Debounce: a click less than 500 ms after the last accepted one does
                        // nothing, not even tracking.
                        if (System.currentTimeMillis() - mMouseTouchClickedTime <
                                MIN_MOUSE_TOUCH_CLICK_DELAY_TIME) {
                            return
                        }
                        mMouseTouchClickedTime = System.currentTimeMillis()
                        // Flips left/right mode, persists it and keeps the toggle visible.
                        setTouchLrView(!mIsLeftMouseMode, true)
                        // After switching to right mode the counter is reset, so the next right
                        // tap in touch mode shows its toast at once.
                        if (!mIsLeftMouseMode) {
                            mRightMoustTipNum = 0
                        }
                        // The mode toast is shown while fewer than 4 have been shown in total, and
                        // each one increments the persisted count.
                        if (mLeftMouseTipsNum < 4) {
                            ToastUtil.getInstance()
                                .show(
                                    mActivity.getString(
                                        if (mIsLeftMouseMode) R.string.dl_touch_is_left_mouse else R.string.dl_touch_is_right_mouse
                                    )
                                )
                            mLeftMouseTipsNum++
                            SPControllerLocal.getInstance().setIntValue(
                                "key_left_mouse_mode_toast_num",
                                mLeftMouseTipsNum
                            )
                        }
                        //左右键切换打点
                        TrackUtil.trackTouchLR(mIsLeftMouseMode)
                    }
                }
            ))
    }

    private fun initNetworkSpeedView() {
        // Restores the ball's position after measure, opens the control panel on click and relays
        // speed and delay to the monitor view.
        mNetworkSpeedView.initUidAndVisibility(mActivity)
        // Positions are stored as strings and parsed with toFloat, so an unparsable stored value
        // throws here. The default x is half the content width minus the whole view width; with
        // width 2400 and view 300 that gives 900.
        mNetworkSpeedView.post { // 第一次进入游戏的位置居中，以后记住上次的位置
            val tempX: Float =
                SPControllerLocal.getInstance().getString(
                    "key_network_speedview_position_x",
                    (ConstantData.DL_CONTENT_WIDTH * 0.5f - mNetworkSpeedView.measuredWidth).toString()
                ).toFloat()
            var tempY: Float =
                SPControllerLocal.getInstance().getString(
                    "key_network_speedview_position_y",
                    0.toString()
                ).toFloat()
            // x is clamped to the left edge and then to the right edge.
            var positionX = if (tempX <= 0) 0f else tempX

            if (positionX + mNetworkSpeedView.measuredWidth > ConstantData.DL_CONTENT_WIDTH) {
                positionX = (ConstantData.DL_CONTENT_WIDTH - mNetworkSpeedView.measuredWidth).toFloat()
            }
            // y is clamped to the bottom first and to the top last, so it never ends negative even
            // when the view is taller than the content.
            if (tempY + mNetworkSpeedView.measuredHeight >= ConstantData.DL_CONTENT_HEIGHT) {
                tempY =
                    (ConstantData.DL_CONTENT_HEIGHT - mNetworkSpeedView.measuredHeight).toFloat()
            }

            val resultY = if (tempY <= 0) 0f else tempY
            mNetworkSpeedView.x = positionX
            mNetworkSpeedView.y = resultY
        }
        mNetworkSpeedView.setOnTouchListener(
            DragTouchListener(
                mNetworkSpeedView,
                mClickLimitValue,
                object : DragTouchListener.DragClickCallback {
                    override fun onClick() {
                        // While the control panel is blocked, a click on the ball does nothing.
                        if (UiEventKeys.isControlPanelBlocked) {
                            return
                        }
                        openControlPanel()
                    }
                }
            )
        )
        // Speed and delay updates are posted to the UI thread, and the monitor view may still be
        // null, hence the safe call.
        mNetworkSpeedView.setOnNetworkInfoListener(object : NetworkSpeedViewNew.NetworkInfoListener {
            override fun onSpeedChanged(networkSpeed: String, value: Int) {
                post {
                    mMonitorView?.updateSpeed(networkSpeed, value)
                }
            }

            override fun onDelayChanged(networkDelay: String, value: Int) {
                post {
                    mMonitorView?.updateDelay(networkDelay, value)
                }
            }
        })
    }

    /**
     * 初始化 或 显示 鼠标模式向导
     */
    private fun initOrShowMouseGuide() {
        // The layer's choice is persisted as the mouse mode and applied with changeMouseTouchView
        // true. The layer then hides and the guide is marked done, so it is not shown again,
        // before the network guide runs.
        val mouseModeLayer = mContentView!!.findViewById<MouseModeLayer>(R.id.dl_mouse_mode_layer)
        mMouseModeLayer = mouseModeLayer
        mouseModeLayer.setOnMouseModeLayerListener(object : MouseModeLayer.MouseModeListener {
            override fun onItemClick(mouseMode: Boolean) {
                SPControllerLocal.getInstance().setBooleanValue("key_mouse_mode", mouseMode)
                setMouseMode(mouseMode, true)

                mGameViewSubLocal.showGuideIfNeeded()
                mMouseModeLayer.setVisibility(GONE)
                SPControllerLocal.getInstance()
                    .setBooleanValue("key_guide_suspension_ball_view", true)

                mGameViewSubLocal.handleNetworkGuide(true, mInputHelper)

                // 埋点
                TrackUtil.trackMouseModeGuide(mouseMode)
            }

        })

        // 如果用户之前尚未做过选择，那么，游戏进入 选择模式时，将展示 游戏初始化 第一步引导
        if (!SPControllerLocal.getInstance().getBooleanValue(
                "key_guide_suspension_ball_view",
                false
            ) && !mGStreamAppLocal.isForcePointerMode && !ConstantData.DL_IS_SMALL_SCREEN && ConstantData.DL_USER_TYPE != 2
        ) {
            // Shown only when the guide is not done, pointer mode is not forced, the screen is not
            // small and the user type is not 2. showMouseModeLayer still hides it once connected.
            showMouseModeLayer()
        }
    }

    /**
     * 显示下发的 广播消息
     * 收集广告埋点，点击时打开网页
     */
    private fun initRadioMsgView() {
        // Ad triggers are tracked without an extra value, and link clicks open the web view
        // activity with the product code.
        val radioView = mContentView!!.findViewById<RadioMessageLayout>(R.id.radio_message_view)
        mRadioMessageView = radioView
        radioView.setRadioCallback(object : RadioMessageLayout.RadioCallback {
            override fun onAdTriggered(triggerNumber: String, adType: String, title: String) {
                TrackUtil.trackRadioAd(triggerNumber, adType, title, null)
            }

            override fun openWebView(title: String, url: String) {
                DLInteractiveApp.getInstance().startWebViewActivity(
                    title,
                    url,
                    false,
                    mGStreamAppLocal.productCode
                )
            }
        })
    }

    private fun initScreenResponsView() {
        val window = mActivity.window
        // The hold and spread views go onto the decor view, so they cover the whole window above
        // this layout, and the decor background is set to black.
        val content = window.decorView as ViewGroup
        mSpreadView = DlSpreadView(mActivity)
        // Adding the view to the decor view makes it cover the whole window,
        // above this view's own layout.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The spread view covers the whole window and stays visible.
        mSpreadView?.layoutParams = params
        content.addView(mSpreadView)
        content.setBackgroundColor(resources.getColor(R.color.dl_black))

        // 白圈效果布局
        mTouchHoldView = DlTouchHoldView(mActivity)
        val params2 = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mTouchHoldView?.layoutParams = params2
        content.addView(mTouchHoldView)
        // The hold view starts hidden.
        mTouchHoldView?.visibility = View.GONE
    }

    // 初始化传感器模式
    private fun initSensorMode() {
        // Sensor mode starts inactive. Tool gets the app before setSensorModel reads the sensor
        // config.
        UiEventKeys.isSensorModeActive = false
        Tool.setGameStreampAppLocal(mGStreamAppLocal)
        setSensorModel(mGStreamAppLocal)
    }

    private fun initSloading() {
        // The loading view is only shown on first login. Its hide callback is posted through
        // HandlerHelper, which releaseResourse clears.
        mScreenLoading = mContentView!!.findViewById(R.id.screen_loading_progress)
        if (mGStreamAppLocal.isFirstLogin) {
            mScreenLoading!!.visibility = VISIBLE
            mScreenLoading!!.setLoadingData(mGStreamAppLocal)
            mScreenLoading!!.setOnSloadingListener(object : SLoadingProgressLocal.SloadingHideListener {
                override fun onHide() {
                    HandlerHelper.getInstance().post { mScreenLoading!!.visibility = GONE }
                }
            })
        } else {
            mScreenLoading!!.visibility = GONE
        }

    }

    private fun initSoftKeyboard() {
        // The send bar is attached to the decor view, not this layout, so it can sit directly
        // above the system soft keyboard.
        val window = mActivity.window
        val content = window.decorView as ViewGroup
        mLiveBroadcastSendView = LiveBroadcastSendView(mActivity)
        // The height is fixed at 55.5 dp. The decor view is a FrameLayout, so on add it converts
        // these LinearLayout params to FrameLayout params, which is why the later cast works.
        val height = CommonUtils.dip2px(mActivity, 55.5f)
        // The height is fixed at 55.5dp.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        mLiveBroadcastSendView?.layoutParams = params
        content.addView(mLiveBroadcastSendView)
        mLiveBroadcastSendView?.visibility = GONE

        // Soft keyboard changes matter only while a live broadcast input is in progress, which is
        // state 1.
        SoftKeyboardUtil().softKeyboardChange(
            content,
            object : SoftKeyboardUtil.OnSoftKeyboardChangeListener {
                override fun softKeyboardHide() {
                    GSLog.info("$TAG softKeyboardHide")

                    // On hide, the text is cleared, the bar is hidden and the state goes back to
                    // 0.
                    if (UiEventKeys.liveBroadcastInputState == 1) {
                        mLiveBroadcastSendView!!.setContent("")
                        mLiveBroadcastSendView?.visibility = GONE
                        UiEventKeys.liveBroadcastInputState = 0
                    }
                }

                override fun softKeyboardShow(height: Int, width: Int, leftMargin: Int) {
                    GSLog.info("$TAG softKeyboardShow")

                    // The bar is placed with its bottom at the reported height and matched to the
                    // reported width and left margin. A height of 900 with a bar height of 166
                    // gives topMargin 734. It then takes focus.
                    if (UiEventKeys.liveBroadcastInputState == 1) {
                        val layoutParams =
                            mLiveBroadcastSendView!!.layoutParams as FrameLayout.LayoutParams
                        layoutParams.width = width
                        layoutParams.topMargin = height - layoutParams.height
                        layoutParams.leftMargin = leftMargin
                        mLiveBroadcastSendView?.layoutParams = layoutParams
                        mLiveBroadcastSendView?.visibility = VISIBLE
                        mLiveBroadcastSendView?.focusInput()
                    }
                }
            })
    }

    private fun initView() {
        // The dialog helper comes first because initOrShowMouseGuide and other steps below call
        // into it.
        mGameViewSubLocal = GameViewDialogHelper(mGStreamAppLocal, mPresenter, mActivity, this)
        mGameViewSubLocal.initGlRenderer(this.mRootContent as FrameLayout)
        mRootFrameLayout = mContentView!!.findViewById(R.id.frame_root_view)
        mNetworkSpeedView = mContentView!!.findViewById(R.id.network_float_ball)
        mIvMouseCursor = mContentView!!.findViewById(R.id.iv_mouse_cursor)
        mIvRealMouseCursor = mContentView!!.findViewById(R.id.iv_real_mouse_cursor)

        mStremViewScrollView = mContentView!!.findViewById(R.id.scroll_stream_view_local)
        mStreamView = mContentView!!.findViewById(R.id.surface_view_local)
        mStreamView.setIGamesListener(mGamesListener)
        mCursorAnimView = mContentView!!.findViewById(R.id.cursor_shine_view)

        mSettingMenu = mContentView!!.findViewById(R.id.float_ball_menu)
        // The menu is told whether audio capture permission is already granted.
        mSettingMenu.setStreamApp(mGStreamAppLocal, AudioCapture.hasPermission(mActivity))

        mWordKeyboard = mContentView!!.findViewById(R.id.word_keyboard)

        mVirtualKeyboardMainLayout =
            mContentView!!.findViewById(R.id.custom_keyboard_main)

        mMouseTouchScreenView = mContentView!!.findViewById(R.id.touch_lr_view)

        mCustomGameboardLayout = mContentView!!.findViewById(R.id.custom_game_keyboard)
        // The editor is created before initMouseTouchView, because setTouchLrView there calls
        // setKeyboardHideStatus on it.
        mCustomGameboard = GameKeyboardEditor(mActivity, mCustomGameboardLayout, fm)
        mCustomGameboard.setGameAppLocal(mGStreamAppLocal)
        mCustomGameboard.initViews()

        mTvQuitReconnection = mContentView!!.findViewById(R.id.tv_quit_reconnection)
        mLLReconnection = mContentView!!.findViewById(R.id.reconnect_view)
        mTvReconnectionCount = mContentView!!.findViewById(R.id.tv_reconnection_count)
        mTvPermanetTip = mContentView!!.findViewById(R.id.tv_permanent_tip)
        mVsGameTeching = mContentView!!.findViewById(R.id.view_stub_game_teaching)
        mLoadingView = mContentView!!.findViewById(R.id.frame_start_connect_loading)
        mTvStartConectInfo = mContentView!!.findViewById(R.id.tv_start_connect_info)
        mFastStartTipView = mContentView!!.findViewById(R.id.dl_game_fast_login_tip)
        // The sub-inits depend on the views found above. initScreenResponsView and
        // initSoftKeyboard also need the activity window.
        initSloading()
        initRadioMsgView()
        initOrShowMouseGuide()
        initNetworkSpeedView()
        initMouseTouchView()
        initWordKeyboard()
        initScreenResponsView()
        initSoftKeyboard()

        // A stored HF bean replaces the fresh one only when it is present and not the default.
        val bean: HFBean? = Tool.getObject(mActivity,
            "dl_key_hf_bean", HFBean::class.java
        )
        if (bean != null && !bean.isDefault) {
            mHFBean = bean
        }
        // Cancelling reconnection releases the presenter and then notifies the listener.
        mTvQuitReconnection.setOnClickListener(OnClickListener {
            mPresenter.release()
            mOnGameListener?.reconnectCancelClicked()
        })

        // DLKeyboardScrollView 尺寸与分辨率方向匹配
        mWordKeyboard!!.post(object : Runnable {
            // Width takes the larger content side and height the smaller, so the keyboard is
            // always landscape; content 1080 by 2400 gives 2400 by 1080.
            override fun run() {
                val params = mWordKeyboard!!.layoutParams as FrameLayout.LayoutParams
                params.width =
                    if (ConstantData.DL_CONTENT_WIDTH >= ConstantData.DL_CONTENT_HEIGHT) {
                        ConstantData.DL_CONTENT_WIDTH
                    } else {
                        ConstantData.DL_CONTENT_HEIGHT
                    }

                params.height =
                    if (ConstantData.DL_CONTENT_WIDTH <= ConstantData.DL_CONTENT_HEIGHT) {
                        ConstantData.DL_CONTENT_WIDTH
                    } else {
                        ConstantData.DL_CONTENT_HEIGHT
                    }
                mWordKeyboard!!.layoutParams = params
            }
        })
        // The stored monitoring flag is applied. enableMonitorView writes it back and builds the
        // monitor view even when the flag is off.
        enableMonitorView(
            SPControllerLocal.getInstance()
                .getBooleanValue("key_enabel_reel_time_monitoring", false)
        )
    }

    private fun initVirtualKeyboardMainFt() {
        // Guarded, so the fragment is added to the container only once. Its callbacks capture this
        // view.
        if (mVirtualMainFragment == null) {
            mVirtualMainFragment = VirtualKeyboardMainFragment()

            fm!!.beginTransaction().add(R.id.custom_keyboard_main, mVirtualMainFragment!!)
                .commit()
            mVirtualMainFragment!!.setKeyboardCallback(object : VirtualKeyboardMainFragment.KeyboardCallback {
                override fun onKeyboardAction(
                    bean: IVKeyboardListBean?, keysInfo: KeysInfo?,
                    entryType: Int, openFrom: String?
                ) {
                    if (bean == null) return
                    // The list item type decides the action: 1 and unknown types do nothing, 4 is
                    // special handling, and 2 or 3 open the custom board with the item cast to
                    // KeyboardInfo.
                    when (bean.type) {
                        1 -> {}
                        4 -> {
                            val specialData: VKSpecialData = bean as VKSpecialData
                            when (specialData.specialType) {
                                // Special type 1 opens the word keyboard. The guide is shown only
                                // when not-notify is off, the stored count is odd and this is a
                                // first login; the count is bumped each time. Counts 0, 1, 2 give
                                // no guide, guide, no guide.
                                1 -> {
                                    val count: Int = SPControllerLocal.getInstance()
                                        .getIntValue("key_wordkeyboard_guide_count", 0)
                                    if (SPControllerLocal.getInstance().getBooleanValue(
                                            "key_is_wordkeyboard_not_notify",
                                            false
                                        )
                                    ) {
                                        showWordKeyboard(false, "2")
                                        mVirtualKeyboardMainLayout.visibility = GONE
                                    } else {
                                        if (count % 2 == 1 && mGStreamAppLocal.isFirstLogin()) {
                                            mVirtualKeyboardMainLayout.visibility = VISIBLE
                                            showWordKeyboard(true, "2")
                                        } else {
                                            showWordKeyboard(false, "2")
                                            mVirtualKeyboardMainLayout.visibility = GONE
                                        }
                                    }
                                    SPControllerLocal.getInstance()
                                        .setIntValue("key_wordkeyboard_guide_count", count + 1)
                                }

                                else -> {}
                            }
                        }

                        // The custom board opens with the item's entry type and source, without
                        // the first-appoint behaviour.
                        3, 2 -> showCustomGameboard(
                            entryType,
                            bean as KeyboardInfo,
                            keysInfo,
                            openFrom,
                            false
                        )

                        else -> {}
                    }
                }

                override fun onClose() {
                    mVirtualKeyboardMainLayout.visibility = GONE
                }

                override fun onCreateKeyboard() {
                    // Entry type 5 with no keyboard data creates a new keyboard.
                    showCustomGameboard(5, null, null, "", false)
                    DLAnalysisAgent.getInstance()
                        .AnalysysTrack(mActivity, "virturl_keyboard_create")
                }
            })
            mVirtualMainFragment!!.setDismissListener(object : VirtualKeyboardMainFragment.DismissListener {
                override fun onDismiss() {
                    mVirtualKeyboardMainLayout.visibility = GONE
                }
            })
        }
    }

    private fun initWordKeyboard() {
        // 设置点击键盘外自动隐藏键盘
        mWordKeyboard!!.setAutoClickBlankHide(true)
        // The text keyboard's listener tracks events, forwards key presses to the stream and
        // restores the custom board when the text keyboard closes.
        mWordKeyboard!!.setListener(object : KeyListener {
            override fun onProgress(point: Int) {
                TrackUtil.trackKeyboardTxt(point)
                // The text keyboard is now treated as closed. The custom board layout hidden by
                // showWordKeyboard comes back unless keyboards are globally hidden.
                mIsWordkeyboardShowing = false
                if (mIsCustomkeyboardShowing && !UiEventKeys.keyboardHidden) {
                    mCustomGameboardLayout.visibility = VISIBLE
                }
            }

            override fun onStop() {
                // The clipboard is sent first. Then, without the use-clipboard preference, a
                // clipboard dialog opens; with it, the presenter sends a paste.
                mConnectHelper?.sendClipboard()
                if (!SPControllerLocal.getInstance().getBooleanValue("key_use_clipboard", false)) {
                    // 显示系统剪切板
                    mGameViewSubLocal.showClipboardDialog()
                } else {
                    mPresenter.sendPaste()
                }
            }

            override fun onClear() {
                mConnectHelper?.startAssistant()
            }

            override fun onPress(point: Int) {
                // Press and release go through the input helper with action bytes 3 and 4. They
                // are dropped while the helper is null.
                mInputHelper?.sendKey(point.toShort(), 3.toByte())
            }

            override fun onRelease(point: Int) {
                mInputHelper?.sendKey(point.toShort(), 4.toByte())
            }

            override fun onMessage(eventCode: String) {
                TrackUtil.trackKeyboardEvent(eventCode)
            }

            override fun onStart() {
                TrackUtil.trackTrans("3")
            }
        })
    }

    private fun isSloadingVisible(): Boolean {
        // Throws if called before initSloading, so the toast methods must not run before initView.
        return mScreenLoading!!.visibility == View.VISIBLE
    }

    private fun releaseHelpers() {
        // Cursor, input and connection are released before the media helper disconnects.
        mCursorHelper?.clear()
        mInputHelper?.release()
        mConnectHelper?.release()
        mMediaHelper?.onDisconnect()
    }

    /**
     * 设置键盘透明度
     * @param mode
     */
    private fun setKeyboardHideStatus(mode: Int) {
        // With watch mode 1 and board transparency 100 nothing changes, not even a running
        // countdown.
        if (mCustomGameboard.transparency==100 && Tool.getWatchMode() == 1 ){
                return
        }
        // Any earlier countdown is cancelled first, so at most one runs.
        mKeyboardHideCountTimer?.let {
            it.cancel()
            mKeyboardHideCountTimer = null
        }
        // Watch mode 1 or mode 102 sets alpha 100 with no countdown. Mode 100 otherwise starts a
        // countdown ticking every second, 5 s in watch mode 2 and 10 s otherwise, and then mode is
        // passed on as the alpha.
        if (Tool.getWatchMode() == 1 || mode == 102) {
            mCustomGameboard.setKeyboardAlpha(100)
        } else {
            if (mode == 100) {
                val time = if (Tool.getWatchMode() == 2) 5 * 1000L else 10 * 1000L
                mKeyboardHideCountTimer =
                    KeyboardHideCountTimerUtil(time, 1000)
                mKeyboardHideCountTimer?.start()
            }
            mCustomGameboard.setKeyboardAlpha(mode)
        }
    }

    private fun startCursorAnim() {
        // Runs only once the view exists and a keyboard is loaded. It is skipped for handle
        // keyboards, small screens, user type 2, and user type 1 with control type 3.
        if (::mCursorAnimView.isInitialized) {
            if (mCustomGameboard.getKeyboardInfo() != null) {
                if (!Tool.isHandleKeyboard(mCustomGameboard.getKeyboardInfo())
                    && !ConstantData.DL_IS_SMALL_SCREEN && ConstantData.DL_USER_TYPE != 2
                    && !(ConstantData.DL_USER_TYPE == 1 && ConstantData.DL_CONTROL_TYPE == 3)
                ) {
                    mCursorAnimView.visibility = View.VISIBLE
                    mCursorAnimView.startAnim()
                }
            }
        }
    }

    /**
     * 根据不同的布局选择不同的互动内容
     */
    private fun updateAboutView() {
        // Small screens hide the ball, menu and monitor, and the monitor-off choice is persisted.
        // User type 2 with control type 3 hides only the ball and menu, and all other cases show
        // the ball and allow the menu.
        if (ConstantData.DL_IS_SMALL_SCREEN) {
            // 小屏
            mNetworkSpeedView.visibility = View.GONE
            mIsNeedShowMenu = false
            enableMonitorView(false)
            mSettingMenu.hideMenu(true)
        } else {
            if (ConstantData.DL_USER_TYPE == 2 && ConstantData.DL_CONTROL_TYPE == 3) {
                mNetworkSpeedView.visibility = View.GONE
                mIsNeedShowMenu = false
            } else {
                // 全屏
                mNetworkSpeedView.visibility = View.VISIBLE
                mIsNeedShowMenu = true
            }
        }

        //鼠标模式处理
        val isMouseMode = SPControllerLocal.getInstance().getBooleanValue("key_mouse_mode", true)
        // The stored mouse mode is reapplied without resetting the left/right choice.
        setMouseMode(isMouseMode, false)

        // For user type 2, a control type 3 or small screen snapshots the keyboard. Otherwise the
        // loaded keyboard is restored, or the default official handle keyboard is opened as entry
        // 7. User type 1 snapshots or restores, and other user types leave the keyboard alone.
        if (::mCustomGameboard.isInitialized) mCustomGameboard.run {
            GSLog.info("vkvkvk update aboutview control type = ${ConstantData.DL_CONTROL_TYPE} , ${ConstantData.DL_IS_SMALL_SCREEN} , $isKeyboardLoaded")
            when (ConstantData.DL_USER_TYPE) {
                2 ->
                    if (ConstantData.DL_CONTROL_TYPE == 3 || ConstantData.DL_IS_SMALL_SCREEN) {
                        prepareKeyboardSnapshot();
                    } else {
                        if (isKeyboardLoaded) {
                            UiEventKeys.multiPlayerKeyboard = true
                            GSLog.info("vkvkvk resotoreMultiPkeyboard")
                            restoreKeyboardInfo();
                        } else {
                            UiEventKeys.multiPlayerKeyboard = true
                            GSLog.info("vkvkvk showMultiPkeyboard")
                            showCustomGameboard(
                                7, VKeyboardHelperLocal.getDefOfficalHandKeyboardInfo(), VKeyboardHelperLocal.getDefOfficalHandKeysInfo(), "5", true
                            )
                        }
                    }
                1 -> if (ConstantData.DL_CONTROL_TYPE == 3 || ConstantData.DL_IS_SMALL_SCREEN) {
                    prepareKeyboardSnapshot()
                } else {
                    restoreKeyboardInfo()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Delivered on the main thread, and the event's hide status goes straight to
     * setKeyboardHideStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun autoHideKeyboard(event: ControlMode) {
        setKeyboardHideStatus(event.autoHideKeyboardStatus)
    }

    /**
     * Any CloseMenuEvent hides the menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeFloatMenu(closeMenuEvent: CloseMenuEvent) {
        closeSettingMenu()
    }

    override fun closeSettingMenu() {
        mSettingMenu.hideMenu(true)
    }

    override fun enableMonitorView(enable: Boolean) {
        // The preference is written on every call, and the view is built only on the first.
        SPControllerLocal.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", enable)
        if (mMonitorView == null) {
            mMonitorView = MonitorView(mActivity)
            // Closing from the monitor itself hides it and persists monitoring as off.
            mMonitorView!!.setOnMonitorViewCloseListener(object : MonitorView.OnMonitorViewCloseListener {
                override fun onClose() {
                    mMonitorView!!.visibility = View.GONE
                    SPControllerLocal.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", false)
                }
            })
            mMonitorView!!.setShowCloseButton(true)
            // The left inset is applied only when the window helper already exists. On the call
            // from initView it is still null, so no padding is set.
            mWindowHelper?.let {
                mMonitorView!!.setPadding(mWindowHelper!!.getLeftInset(), 0, 0, 0)
            }
            // It is inserted two positions before the end of the root's children, so the last two
            // children draw above it.
            mRootFrameLayout?.addView(
                mMonitorView,
                mRootFrameLayout!!.childCount - 2
            )
        }
        mMonitorView!!.visibility = if (!enable) View.GONE else View.VISIBLE
    }

    /**
     * POSTING mode runs this on the poster's thread. The connection is stopped if the presenter
     * exists, the listener is told, and the activity finishes only when it is a
     * GameStreamActivity.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun forceDisconnect(forceDisconnectEvent: ForceDisconnectEvent) {
        if (::mPresenter.isInitialized) mPresenter.stopConnection(false)
        if (mOnGameListener != null) mOnGameListener!!.forceDisconnect()
        if (mActivity is GameStreamActivity) {
            mActivity.finish()
        }
    }

    /**
     * Touches posted as events take the same path as handlerTouchEvent.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun handleTouch(toucheEvent: GameHandleTouchEvent) {
        handlerTouchEvent(toucheEvent.event)
    }

    fun handlerTouchEvent(event: MotionEvent): Boolean {
        // While the send bar is open, a touch only closes it and is consumed. Otherwise the stream
        // view handles it with the parent flag set.
        if (hideKeyboardSendView()) {
            return true
        }
        return mStreamView.handleTouchWithParent(event, true)
    }

    //隐藏发送界面
    fun hideKeyboardSendView(): Boolean {
        // Returns true only when the bar was visible. It then also resets SEND_VIEW_STATE and
        // hides the system soft keyboard.
        if (null != mLiveBroadcastSendView && mLiveBroadcastSendView!!.visibility == VISIBLE) {
            mLiveBroadcastSendView!!.visibility = GONE
            ConstantFlags.SEND_VIEW_STATE = 0
            SoftKeyboardUtil.hideSoftInputKeyboard(mActivity.window.decorView as ViewGroup)
            return true
        }
        return false
    }

    override fun hideLoadingView() {
        post { mLoadingView.visibility = GONE }
    }

    //游戏界面显示外部调用初始化方法
    open fun initGameView(
        activity: Activity,
        gStreamAppLocal: GStreamAppLocal?,
        fragmentManager: FragmentManager,
        rootContent: View
    ) {
        // With a null app nothing is set up and the lateinit fields stay unassigned, so later
        // calls that touch them throw. Calling it twice would register this view on EventBus
        // twice, which EventBus rejects.
        if (gStreamAppLocal == null) {
            return
        }
        GameStreamActivity.isLocalMode = true
        gStreamAppLocal.startMode.toString()
        ConstantFlags.RESET_ON_GAME_VIEW_INIT = false

        // The cache needs the activity before initData and initView read from it.
        GSCache.init(activity)

        mActivity = activity
        mGStreamAppLocal = gStreamAppLocal
        fm = fragmentManager

        mRootContent = rootContent

        // initData creates the presenter that initView needs, and initView finds the views that
        // initHelper needs.
        initData()
        initView()
        val vKeyboardHelper = VKeyboardHelperLocal.getInstance()
        // The default keyboard starts before the presenter initializes and before the helpers
        // exist.
        vKeyboardHelper.startDefaultAppointKeyboard(mGStreamAppLocal, this, mActivity)
        mPresenter.initialize()
        // The menu listener can only be taken after presenter initialize.
        mSettingMenu.setOnSettingMenuListener(mPresenter.getSettingMenuListener())
        initHelper()
        // The WebSocket is opened only when the app has a non-empty inner IP and the user type is
        // not 2.
        if (!TextUtils.isEmpty(mGStreamAppLocal.getInnerip()) && ConstantData.DL_USER_TYPE != 2) {
            mWebSocketHandle=WebSocketHandle()
            mWebSocketHandle?.connect(mGStreamAppLocal.getInnerip())
        }
        com.lornelia.gamestream.core.constant.ConstantData.WSS_TOKEN = mGStreamAppLocal.getWssToken()
        ConstantData.WSS_TOKEN = mGStreamAppLocal.getWssToken()
        mPresenter.startSpeedTimer()
        // Registered under TAG only when a socket exists. releaseResourse removes it with the same
        // key.
        mWebSocketHandle?.webSocketClientWrapper?.webSocketHandleStub?.addObserver(
            TAG,
            this,
            -1
        )
        // The gyro controller is registered here and unregistered in releaseResourse.
        GyroMouseController.getInstance().register(mActivity)
        initSensorMode()
        ConstantFlags.IS_GAME_VIEW_INITIALIZED = true
    }

    //初始化界面
    fun initMyView() {
        // Inflates into this view, and every constructor calls it, so mContentView is ready before
        // initGameView.
        mContentView = LayoutInflater.from(context).inflate(R.layout.dl_view_game_local, this)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun leaveDesktop(leaveDesktopBean: LeaveDesktopEvent) {
        mOnGameListener?.leaveDesktop()
    }

    /**
     * 菜单关闭
     */
    override fun menuCloseCallback() {
        // Returns unless watch mode is 1 or board transparency is 100. In those cases the hide
        // countdown restarts with mode 100.
        if (Tool.getWatchMode() != 1 && mCustomGameboard.transparency != 100) {
            return
        }
        setKeyboardHideStatus(100)
    }

    /**
     * Every mouse event restarts the keyboard hide countdown. A non-null event also stops the
     * cursor animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mouseEventSend(mouseEvent: SendMouseEvent?) {
        setKeyboardHideStatus(100)
        if (mouseEvent != null) {
            cancelCursorAnim()
        }

        // Right-mode tips appear only in touch mode.
        if (!mIsLeftMouseMode) {
            if (!ConstantData.IS_TOUCH_MODE) {
                return
            }
            if (mRightMoustTipNum % 3 == 0) {
                showTopToast(mActivity.getString(R.string.dl_tap_is_right_mouse))
            }
            // The counter goes 1, 2, 3 and resets to 0 at 3, so the toast comes on every third
            // tap.
            mRightMoustTipNum++
            if (mRightMoustTipNum == 3) {
                mRightMoustTipNum = 0
            }
        }
    }

    override fun notifyDiscountPeriod(period: String?) {
        // Posted, so the dialog helper runs on the UI thread.
        post { mGameViewSubLocal.handleImMessage(period) }
    }

    /**
     * 通知消息
     *
     * @param code  消息编码
     */
    override fun notifyMessage(code: Int, value: Int) {
        // Posted, so the state change is handled on the UI thread.
        post { mGameViewSubLocal.handleStateChange(code, value) }
    }

    open fun onCallerWindowFocusChanged(hasWindowFocus: Boolean) {
        // Pointer capture follows the caller window's focus once the input helper exists.
        if (mInputHelper != null) {
            mInputHelper!!.requestPointerCapture(hasWindowFocus)
        }
    }

    //按键功能实现
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A key first closes an open send bar and is consumed. Otherwise the input helper gets it,
        // and the FrameLayout handles it only if the helper does not.
        if (hideKeyboardSendView()) {
            return true
        }
        if (mInputHelper == null) {
            return super.onKeyDown(keyCode, event)
        }
        return mInputHelper!!.handleKeyDown(event) || super.onKeyDown(keyCode, event)
    }

    override fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent?): Boolean {
        // Without an input helper the default handling applies. Otherwise the default runs only
        // when the helper returns false.
        return if (mInputHelper == null) {
            super.onKeyMultiple(keyCode, repeatCount, event)
        } else mInputHelper!!.handleKeyMultiple(keyCode, repeatCount, event) || super.onKeyMultiple(
            keyCode,
            repeatCount,
            event
        )
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Same fallback rule as onKeyMultiple.
        return if (mInputHelper == null) {
            super.onKeyUp(keyCode, event)
        } else mInputHelper!!.handleKeyUp(event) || super.onKeyUp(keyCode, event)
    }

    open fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Empty results, as from a cancelled request, count as refused. On success only request
        // code 100 posts RecordAudioPermission.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showToast(mActivity.getString(R.string.dl_permission_refused))
        } else {
            when (requestCode) {
                100 -> {
                    EventBus.getDefault().post(RecordAudioPermission(true))
                }
                else -> {
                }
            }
        }
    }

    //打開設置菜單
    fun openControlPanel() {
        // The text keyboard is closed first. If the custom board is showing, the menu waits 300
        // ms; otherwise it runs on the next HandlerHelper pass.
        if (mIsWordkeyboardShowing) {
            hideWordKeyboard()
        }
        var delayTime: Long = 0
        if (mIsCustomkeyboardShowing) {
            delayTime = 300
        }
        HandlerHelper.getInstance().postDelayed({
            // Skipped if the activity is finishing by then.
            if (mActivity.isFinishing) {
                return@postDelayed
            }
            // The menu toggles only when IS_ZSWK is off and the menu is allowed. A board at
            // transparency 100 is first switched to mode 102.
            if (!ConstantData.IS_ZSWK && mIsNeedShowMenu == true) {
                if (mCustomGameboard.transparency == 100) {
                    setKeyboardHideStatus(102)
                }
                mSettingMenu.toggleMenu()
            }
        }, delayTime)
    }

    override fun refresh(code: Int, value: HashMap<String, Any?>?) {
        // Only code 2 is handled, and only once the dialog helper exists. Other codes are ignored.
        when (code) {
            2 -> {
                if (::mGameViewSubLocal.isInitialized) {
                    mGameViewSubLocal.handlePushMessages(value)
                }
                return
            }
            else -> {}
        }
    }

    /**
     * 刷新fps
     *
     * @param fps 实时fps
     */
    override fun refreshFps(fps: String?, value: Int) {
        // Nothing to update until monitoring has created the view.
        if (mMonitorView == null) {
            return
        }
        mMonitorView!!.setFps(fps, value)
    }

    override fun refreshHwLatency(hwLatency: String?, value: Int) {
        // Nothing to update until monitoring has created the view.
        if (mMonitorView == null) {
            return
        }
        mMonitorView!!.setHwLatency(hwLatency, value)
    }

    /**
     * 刷新丢包率
     *
     * @param packetLossRate 丢包率
     */
    override fun refreshPacketLossRate(
        packetLossRate: String?,
        value: Int
    ) {
        // Nothing to update until monitoring has created the view.
        if (mMonitorView == null) {
            return
        }
        mMonitorView!!.setPacketLossRate(packetLossRate, value)
    }

    open fun releaseResourse() {
        // The HF bean is saved first, while mActivity is still usable.
        Tool.setObject(mActivity, "dl_key_hf_bean", mHFBean)
        // Removing the send bar and its soft keyboard listener is posted so it runs on the UI
        // thread.
        post {
            if (mLiveBroadcastSendView != null) {
                val group = mActivity.window.decorView as ViewGroup
                group.removeView(mLiveBroadcastSendView)
                SoftKeyboardUtil().softKeyboardChangeRelease(group)
                GSLog.info("$TAG releaseResourse softKeyboardChangeRelease")
            }
        }
        // Unregistering stops further events reaching this view during the rest of the teardown.
        EventBus.getDefault().unregister(this)
        val mGyroMouseController: GyroMouseController = GyroMouseController.getInstance()
        mGyroMouseController.unregister(mActivity)
        ToastHelper.getInstance().release()
        // Pending HandlerHelper work is cleared, such as a delayed control panel open or a loading
        // hide.
        HandlerHelper.getInstance().removeCallbacksAndMessages(null)
        val product_code = mGStreamAppLocal.getProductCode()
        // The current board is stored as the last keyboard for this product before the presenter
        // is released.
        mPresenter.applyLastKeyboard(product_code, mCustomGameboard)
        mWebSocketHandle?.let {
            it.webSocketClientWrapper.webSocketHandleStub.removeObserver(TAG)
            it.disConnect()
        }
        // The stream view may not exist if initGameView returned early.
        if (::mStreamView.isInitialized) {
            mStreamView.release()
        }
        mGameViewSubLocal.dismissAllDialogs()
        ConstantData.IS_SHOW_CUSTOM_KEYBOARD = false
        // The presenter is released before the helpers it was bound to.
        mPresenter.release()
        releaseHelpers()
    }

    /**
     * Same mapping as initMouseTouchView: transparency times 2 / 256, which equals / 128, with a
     * floor of 0.3. For example, 96 gives 0.75.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setKeyTransparency(keyTransEvent: KeyTransparencyEvent) {
        if (::mMouseTouchScreenView.isInitialized) {
            var keyTransparency = keyTransEvent.transparency * 2.0f / 256
            if (keyTransparency <= 0.3) {
                keyTransparency = 0.3f
            }
            mMouseTouchScreenView.alpha = keyTransparency
        }
    }

    fun setMKeyboardHideCountTimer(mKeyboardHideCountTimer: KeyboardHideCountTimerUtil?) {
        this.mKeyboardHideCountTimer = mKeyboardHideCountTimer
    }

    fun setMNKeyHFSettingFragment(mNKeyHFSettingFragment: HfSettingFragment?) {
        this.mNKeyHFSettingFragment = mNKeyHFSettingFragment
    }

    /**
     * Menu Settings
     */
    override fun setMenuType(type: Int) {
        // Ignored until initView has found the menu.
        if (::mSettingMenu.isInitialized) {
            mSettingMenu.setMenuType(type)
        }
    }

    override fun setMouseMode(mouseMode: Boolean, changeMouseTouchView: Boolean) {
        // A forced pointer mode overrides the requested mode
        var mouseMode =
            if (mGStreamAppLocal.isForcePointerMode) true
            else mouseMode
        // A forced pointer mode always means mouse mode. Switching to touch mode with
        // changeMouseTouchView resets the mode to left.
        if (!mouseMode
            && changeMouseTouchView
            && !mIsLeftMouseMode
        ) {
            mIsLeftMouseMode = true
        }
        // The toggle is visible only in touch mode with the toggle preference on. This also
        // restarts the keyboard hide countdown.
        setTouchLrView(mIsLeftMouseMode, !mouseMode && SPControllerLocal.getInstance().getBooleanValue("key_touch_lr_is_open", true))
        ConstantData.IS_TOUCH_MODE = !mouseMode
        if (ConstantData.IS_TOUCH_MODE) {
            mIvMouseCursor.visibility = View.INVISIBLE
            cancelCursorAnim()
        } else {
            // Posted so the cursors are placed after layout. With content 2400 by 1080 the
            // simulated cursor goes to 1200, 540, and a render left of 120 puts the real cursor at
            // x 1080.
            mIvMouseCursor.post {
                mIvMouseCursor.x = ConstantData.DL_CONTENT_WIDTH / 2.0f
                mIvMouseCursor.y = ConstantData.DL_CONTENT_HEIGHT / 2.0f
                mIvRealMouseCursor.x = ConstantData.DL_CONTENT_WIDTH / 2.0f - if (mStreamView.isWideAspect() || mInputHelper == null) 0f else mInputHelper!!.getRenderLeft()
                mIvRealMouseCursor.y = ConstantData.DL_CONTENT_HEIGHT / 2.0f - if (mStreamView.isWideAspect() || mInputHelper == null) 0f else mInputHelper!!.getRenderTop()
            }
            // The simulated cursor stays invisible on small screens and with control type 3.
            mIvMouseCursor.visibility =
                if (ConstantData.DL_IS_SMALL_SCREEN || ConstantData.DL_CONTROL_TYPE == 3) View.INVISIBLE
                else View.VISIBLE
            // The animation is skipped when the last setSize was a small screen.
            if (!mPreIsSmallScreen) {
                startCursorAnim()
            }
        }
        TrackUtil.trackTouchMode(ConstantData.IS_TOUCH_MODE)
    }

    /**
     * Network delay drawing
     *
     * @param delay The network delay to show
     */
    override fun setNetDelay(delay: Int) {
        // Ignored until initView has found the ball.
        if (::mNetworkSpeedView.isInitialized) {
            mNetworkSpeedView.setNetworkDealy(delay)
        }
    }

    override fun setNetSpeedViewPoorNet() {
        mNetworkSpeedView.resetPendingRefreshCount()
    }

    open fun setOnGameViewListener(listener: OnGameViewLocalListener) {
        // Stored first, so a later initGameView can still find it. The listener is passed on only
        // to parts that already exist.
        this.mOnGameListener = listener
        if (::mPresenter.isInitialized) {
            mPresenter.setGameViewListener(listener)
        }
        if (::mGameViewSubLocal.isInitialized) {
            mGameViewSubLocal.setListener(listener)
        }
    }

    /**
     * Shows the number of reconnection attempts.
     */
    override fun setReconnectionCount(count: Int) {
        // Posted, so the count text and overlay are updated on the UI thread. Setting a count also
        // shows the overlay.
        this.post {
            mTvReconnectionCount.text = String.format(mReconnectionCountFormat, count)
            showReconnection(true)
        }
    }

    fun setSensorModel(mGStreamAppLocal: GStreamAppLocal?) {
        // Without an app or sensor config nothing is changed.
        if (mGStreamAppLocal == null || mGStreamAppLocal.sensorConfigBean == null) return
        // Any value other than "1" for is_somatosensory selects mode 1, which is applied and
        // persisted.
        if (mGStreamAppLocal.sensorConfigBean?.is_somatosensory != "1") {
            GyroMouseController.getInstance().setMode(1)
            SPControllerLocal.getInstance().setIntValue("key_gyroscope_mode", 1)
            return
        }

        // 1. The product code decides the sensor mode when it maps to one
        val productCode = Tool.getSensorMode(mGStreamAppLocal.productCode ?: "")
        // A non-zero mode from the product code wins. Otherwise the model flag gives 2 or 5 by the
        // key model flag, or 1. For example, model "1" with key model "0" gives 5.
        val gyroscopeMode =
            if (productCode != 0) productCode
            // 2. Otherwise the sensor config flags decide it
            else if (mGStreamAppLocal.sensorConfigBean?.is_somatosensory_model == "1") {
                if (mGStreamAppLocal.sensorConfigBean?.somatosensory_key_model == "1") {
                    2
                } else {
                    5
                }
            } else {
                1
            }
        // The mode is applied to the controller and persisted under key_gyroscope_mode.
        GyroMouseController.getInstance().setMode(gyroscopeMode)
        SPControllerLocal.getInstance().setIntValue("key_gyroscope_mode", gyroscopeMode)
    }

    override fun setStartConnectedInfo(info: String?) {
        // Only develop mode with non-empty text updates the label.
        if (AppInfo.isDevelopMode() && !TextUtils.isEmpty(info)) {
            this.post { mTvStartConectInfo.text = info }
        }
    }

    /**
     * Applies the left or right mouse touch layout; it is shown only when visible is requested and the screen is not small
     */
    override fun setTouchLrView(isLeftMouse: Boolean, isVisible: Boolean) {
        // This also restarts the keyboard hide countdown and persists the mode, even before the
        // toggle view exists.
        setKeyboardHideStatus(100)
        mIsLeftMouseMode = isLeftMouse
        SPControllerLocal.getInstance().setBooleanValue("key_is_left_mouse_mode", mIsLeftMouseMode)
        if (::mMouseTouchScreenView.isInitialized) {
            mMouseTouchScreenView.setMouseTouchScreen(mIsLeftMouseMode)
            // Small screens always hide the toggle, whatever is requested.
            mMouseTouchScreenView.visibility = if (isVisible && !ConstantData.DL_IS_SMALL_SCREEN) View.VISIBLE else View.GONE
        }
    }

    override fun showAdDialog(adBean: AdBean?) {
        // The dialog helper decides how the ad is shown.
        mGameViewSubLocal.showAdDialog(adBean)
    }

    /**
     * 显示自定义虚拟按键
     */
    override fun showCustomGameboard(
        entryType: Int,
        keyboardInfo: KeyboardInfo?,
        keysInfo: KeysInfo?,
        openFrom: String?,
        firstAppoint: Boolean
    ) {
        // Entry type 6 needs both keyboard and keys, or nothing happens. Entry type 7 with both
        // tracks the keyboard use.
        var keyboardInfo = keyboardInfo
        var keysInfo = keysInfo

        if (entryType == 6) {
            if (keyboardInfo == null || keysInfo == null) {
                return
            }
        }
        if (entryType == 7) {
            if (keyboardInfo != null && keysInfo != null) {
                TrackUtil.trackUseKeyboard(
                    TrackUtil.getTrackKeyboardType(keyboardInfo.keyboard_type, keyboardInfo.authorname),
                    keyboardInfo.key_name,
                    openFrom,
                    keyboardInfo,
                    keysInfo
                )
            }
        }
        // State is reset before the new data loads. The showing flags make the text keyboard hide
        // this board and delay the menu.
        mCustomGameboard.resetKeyboardState()
        mIsCustomkeyboardShowing = true
        ConstantData.IS_SHOW_CUSTOM_KEYBOARD = true
        GSLog.info("vkvkvk entryType = " + entryType + " , KeyboardType = " + if (keyboardInfo != null) keyboardInfo.keyboard_type else "null")
        mCustomGameboard.setKeyboardData(
            entryType, keyboardInfo, keysInfo,
            if (keyboardInfo != null) keyboardInfo.keyboard_type else 0
        )
        // The cursor animation plays once per NEED_CURSOR_ANIM request, which is then cleared.
        if (UiEventKeys.NEED_CURSOR_ANIM) {
            startCursorAnim()
            UiEventKeys.NEED_CURSOR_ANIM = false
        }
        // Missing data is stored as placeholders: a tagged KeyboardInfo, and a KeysInfo with the
        // larger content side first and the smaller second, with type 0.
        mPresenter.putLastKeyboard(
            keyboardInfo ?: KeyboardInfo("", 0, "", UiEventKeys.KEYBOARD_TAG, UiEventKeys.KEYBOARD_TAG, UiEventKeys.KEYBOARD_DESC),
            keysInfo
                ?: KeysInfo("", maxOf(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT),
                    minOf(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT)
                ),
            keyboardInfo?.keyboard_type ?: 0)
        mCustomGameboard.setTitleHideVisible(0)
        mCustomGameboard.setOpenFrom(UiEventKeys.KEYBOARD_TAG)
        // The config option is shown only when the account has a keyboard value that is non-empty
        // and not "0".
        mCustomGameboard.setConfigKeyboardVisible(
            mGStreamAppLocal.gameAccountInfo != null
                    && !TextUtils.isEmpty(mGStreamAppLocal.gameAccountInfo.keyboard)
                    && "0" != mGStreamAppLocal.gameAccountInfo.keyboard
        )
        // The title item shows only when teaching URLs exist.
        mCustomGameboard.setTitleItemName(
            mGStreamAppLocal.gameTeachUrls != null && !mGStreamAppLocal.gameTeachUrls.isEmpty(),
            mGStreamAppLocal.gameTeachTitle
        )

        // The listeners are set again on every call, replacing the previous ones.
        mCustomGameboard.setKeyListener(mPresenter.getKeyboardListener())
        mCustomGameboard.setKeyboardEditListener(object : GameKeyboardEditor.KeyboardEditListener {
            // Editor listener names: the setting panel closing hides the word keyboard, the list
            // button opens the picker, starting an edit stops the cursor animation.
            override fun onPanelDismiss() {
                // Closing the setting panel also closes the text keyboard.
                if (mIsWordkeyboardShowing) {
                    hideWordKeyboard()
                }
            }

            override fun onShowKeyboardList() {
                showMainKeyboardView()
            }

            override fun onClose() {
                // Closing forgets this product's last keyboard, clears both showing flags and
                // resets the pointer.
                GSCache.removeLastUsedKeyboard(mGStreamAppLocal.productCode)
                mIsCustomkeyboardShowing = false
                ConstantData.IS_SHOW_CUSTOM_KEYBOARD = false
                mInputHelper?.resetPointer()
                // 如果切换为触摸模式，不显示光标
                if (!ConstantData.IS_TOUCH_MODE && this@GameViewLocal::mIvMouseCursor.isInitialized && mIvMouseCursor.visibility != View.VISIBLE) {
                    // In mouse mode the simulated cursor comes back if it was hidden.
                    mIvMouseCursor.visibility = View.VISIBLE
                }
            }

            override fun onEditStart() {
                cancelCursorAnim()
            }

            override fun onKeyboardChanged(info: KeyboardInfo?, info1: KeysInfo?) {
                // Changes are stored as the last keyboard only when both parts are present.
                if (info != null && info1 != null) {
                    GSLog.info("vkvkvk change0 : " + info.keyboard_type)
                    mPresenter.putLastKeyboard(info, info1, info.keyboard_type)
                }
            }
        })
        // After loading, keyboard types 2 and 3 turn the input helper's virtual state off.
        mCustomGameboard.loadKeyboard(firstAppoint, openFrom)
        if (keyboardInfo != null && (keyboardInfo.keyboard_type == 2
            || keyboardInfo.keyboard_type == 3)) {
            mInputHelper?.setVirtualActive(false)
        }
        // Entry types 5 and 6 stop the cursor animation after loading.
        if (entryType == 6) {
            cancelCursorAnim()
        } else
            if (entryType == 5) {
                cancelCursorAnim()
            }
    }

    override fun showDiscountPeriod(msg: String?, switch_type: Int) {
        // The dialog helper shows the recharge dialog with the message and switch type.
        mGameViewSubLocal.showRechargeDialog(msg,switch_type)
    }

    /**
     * A null event is ignored. The first event inflates the stub, and each event reloads the
     * teaching images.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showGameTeach(event: GameTeachEvent?) {
        if (event != null) {
            TrackUtil.trackClickGameTeachGuide()
            if (mGameTech == null) {
                mGameTech = mVsGameTeching.inflate() as GameTeach
                mGameTech!!.setOnGameTeachListener(object : GameTeach.OnCloseListener {
                    // Closing teaching shows the board title again if the board exists.
                    override fun onClose() {
                        if (this@GameViewLocal::mCustomGameboard.isInitialized) {
                            mCustomGameboard.showTitle()
                        }
                    }
                })
            }
            mGameTech!!.setImages(mGStreamAppLocal.gameTeachUrls)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showKeyboard(keyboardTypeShowEvent: KeyboardTypeShowEvent) {
        // The event type selects the text keyboard or the keyboard list; other types are ignored.
        if ("softKeyboard" == keyboardTypeShowEvent.type) {
            showWordKeyboard(false, keyboardTypeShowEvent.openType)
        } else if ("gameKeyboard" == keyboardTypeShowEvent.type) {
            showMainKeyboardView()
        }
    }

    override fun showLoadingView() {
        // Posted, so it is safe to call from a non-UI thread.
        post { mLoadingView.visibility = View.VISIBLE }
    }

    override fun showMainKeyboardView() {
        // The text keyboard closes, the fragment is created on first use, and then its container
        // is shown.
        if (mIsWordkeyboardShowing) {
            hideWordKeyboard()
        }
        initVirtualKeyboardMainFt()
        mVirtualKeyboardMainLayout.visibility = View.VISIBLE
    }

    /**
     * 走马灯消息
     */
    fun showMarqueeLayout(messagBean: RadioMsgHelper.MessagBean<RadioMsgHelper.BaseBean?>?) {
        // Throws if called before initRadioMsgView has run.
        mRadioMessageView.showMessage(messagBean)
    }

    override fun showMouseCursor(isShow: Boolean) {
        // Hidden cursors become INVISIBLE, not GONE.
        mIvMouseCursor.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    override fun showMouseModeLayer() {
        // The layer only shows while not yet connected.
        if (GameStreamActivity.isConnected) {
            mMouseModeLayer.visibility = GONE
        } else {
            mMouseModeLayer.visibility = VISIBLE
        }
    }

    fun showRadioMarquee(text: String?) {
        // Empty text is ignored. Other text is wrapped in a message bean with empty ids and posted
        // to the UI thread.
        if (TextUtils.isEmpty(text)) {
            return
        }
        post { showMarqueeLayout(RadioMsgHelper.MessagBean("", RadioMsgHelper.BaseBean("", text))) }
    }

    override fun showReconnection(visible: Boolean) {
        // Posted, so the fade runs on the UI thread.
        post(Runnable {
            GSLog.info("----> showReconnection visible : $visible")
            if (visible) {
                ViewUtils.fadeIn(mLLReconnection)
            } else {
                ViewUtils.fadeOut(mLLReconnection)
            }
        })
    }

    override fun showStopUsingDlg(msg: String?) {
        // The dialog helper chooses between an ad and a guide for the message.
        mGameViewSubLocal.showAdOrGuide(msg)
    }

    override fun showToRechargeView(message: String?, isJoinMembership: Boolean, showClose: Boolean) {
        // The dialog helper handles the recharge prompt with the given flags.
        mGameViewSubLocal.ignoreMessage(message, isJoinMembership, showClose)
    }

    override fun showToast(msg: String?) {
        // Dropped while the activity is finishing or the first-login loading view is showing.
        if (!mActivity.isFinishing && !isSloadingVisible()) {
            ToastHelper.getInstance().show(mActivity, msg)
        }
    }

    override fun showTopToast(msg: String?) {
        // Shown for 2000 with position 3, under the same suppression rule as showToast.
        if (!mActivity.isFinishing && !isSloadingVisible()) {
            ToastHelper.getInstance().showAt(mActivity, msg, 2000, 3)
        }
    }

    /**
     * 显示文字键盘
     */
    override fun showWordKeyboard(showGuide: Boolean, openType: String?) {
        // Blocked for user type 2 with control type 2 or 3.
        if (ConstantData.DL_USER_TYPE == 2 && (ConstantData.DL_CONTROL_TYPE == 2 || ConstantData.DL_CONTROL_TYPE == 3)) {
            return
        }
        // The guide needs the list fragment, so it is created first if needed.
        if (showGuide) {
            initVirtualKeyboardMainFt()

            mVirtualMainFragment!!.showGuideDialog(true)
        }
        mIsWordkeyboardShowing = true
        // Opened and tracked only when the keyboard reports open status 0. The showing flag is set
        // either way.
        if (mWordKeyboard!!.openStatus == 0) {
            mWordKeyboard!!.showKeyboard()
            TrackUtil.trackWordKeyboardOpenType(openType)
        }
        // The custom board layout is hidden unless KEEP_CUSTOM_KEYBOARD_VISIBLE is set. The text
        // keyboard's onProgress shows it again.
        if (mIsCustomkeyboardShowing && !UiEventKeys.KEEP_CUSTOM_KEYBOARD_VISIBLE) {
            mCustomGameboardLayout.visibility = GONE
        }
    }

    fun stopLocalConnection() {
        // Throws if the surface was never created. Otherwise, after an attempt, the decoder is
        // stopped and a live connection closed.
        if (!surfaceCreated) {
            throw IllegalStateException("Surface destroyed before creation!")
        } else {
            if (attemptedConnection) {
                mMediaHelper?.decoderRenderer?.stop()
                if (mPresenter.isConnected) {
                    mPresenter.stopConnection(false)
                }
            }
            // Cleared so the next surfaceChanged connects again.
            attemptedConnection = false
        }
    }

    override fun streamViewReset() {
        mStreamView.resetZoom()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        // The first call after creation hands the holder to the decoder and connects with the
        // wrapped games listener. Later calls do nothing while the attempt flag is set.
        GSLog.info("----> surfaceChanged attemptedConnection: $attemptedConnection")
        // A change before creation throws.
        if (!surfaceCreated) {
            throw IllegalStateException("Surface changed before creation!")
        }

        if (!attemptedConnection) {
            if (mMediaHelper != null) {
                mMediaHelper!!.decoderRenderer.setSurfaceHolder(holder)
            }

            // If the helpers are still null, no connection starts and the flag stays false, so a
            // later change can connect.
            if (mConnectHelper != null && mMediaHelper != null) {
                attemptedConnection = true

                mConnectHelper!!.session.connect(
                    (mMediaHelper!!.wrapListener(mGamesListener)),
                    mMediaHelper!!.decoderRenderer
                )
                mPresenter.setConnecting(true)
            }
        }
    }

    /**
     * Only marks the surface as created. Connecting waits for surfaceChanged.
     */
    override fun surfaceCreated(holder: SurfaceHolder?) {
        GSLog.info("----> surfaceCreated")
        surfaceCreated = true
    }

    /**
     * Only logs. surfaceCreated stays true.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        GSLog.info("----> surfaceDestroyed")
    }

    override fun updateUserAndControl(userIdentify: Int, controlType: Int) {
        GSLog.info("relay relay gameActivity updateIdentify = $userIdentify , preIdentify = $mPreUserIdentify, controlState = $controlType")
        // The globals are written before updateAboutView, which reads them.
        ConstantData.DL_USER_TYPE = userIdentify
        GSLog.info("1111112 userType = ${ConstantData.DL_USER_TYPE}")
        ConstantData.DL_CONTROL_TYPE = controlType
        updateAboutView()
        // Menu type depends on the user identity and its control type
        when (userIdentify) {
            2 -> when (controlType) {
                1 -> {
                    setMenuType(3)
                }
                2 -> {
                    setMenuType(4)
                }
            }
            1 -> when (controlType) {
                3 -> {
                    setMenuType(2)
                }
                else -> {
                    setMenuType(1)
                }
            }
            0 -> setMenuType(1)
        }
        mPreUserIdentify = userIdentify
        mPreControlType = controlType
    }

    /**
     * The layout is refreshed at once. After 1000 ms the root and the text keyboard are resized to
     * the content size, which setSize keeps as width at least height.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateView(resetFrameSizeEvent: ResetFrameSizeEvent) {
        updateAboutView()
        // The window helper also reruns after 1000 ms.
        mWindowHelper?.scheduleDelayed(1000)
        mRootFrameLayout?.postDelayed(object : Runnable {
            override fun run() {
                mRootFrameLayout!!.layoutParams.width =
                    ConstantData.DL_CONTENT_WIDTH
                mRootFrameLayout!!.layoutParams.height =
                    ConstantData.DL_CONTENT_HEIGHT
                mRootFrameLayout!!.requestLayout()
            }
        }, 1000)
        mWordKeyboard!!.postDelayed(object : Runnable {
            override fun run() {
                mWordKeyboard!!.layoutParams.width =
                    ConstantData.DL_CONTENT_WIDTH
                mWordKeyboard!!.layoutParams.height =
                    ConstantData.DL_CONTENT_HEIGHT
                mWordKeyboard!!.requestLayout()
            }
        }, 1000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uploadKeyboardSuccessEvent(event: KeyboardProfile) {
        if (TextUtils.isEmpty(event.keyConfigs)) {
            VKeyboardHelperLocal.getInstance()
                .startAppointKeyboard(7, event.publishState.toString() + "", "5", this, false)
        } else {
            val list: List<KeyConfig>? = GsonHelper.getGson().fromJson(
                event.keyConfigs,
                object : TypeToken<List<KeyConfig?>?>() {}.type
            )
            // Only configs that contain a switch key are changed and uploaded. Others appoint with
            // entry 7.
            if (list != null && Tool.isContainSwitchKeyboard(list)) {
                // The entry that stands for this keyboard is built from the event's id, name,
                // profile and author fields.
                val switchKeyboard = SwitchKeyboard()
                switchKeyboard.key_id = event.publishState
                switchKeyboard.relationType = 1
                switchKeyboard.key_name = event.keyboardName
                switchKeyboard.keyboard_type = event.profileId
                switchKeyboard.realname = event.uname
                switchKeyboard.authorname = event.authorname
                // Each key of style 6 gets this entry as its main switch item, replaced at the
                // found index or appended when the index is -1.
                var isUpdate = false
                for (i in list.indices) {
                    if (list[i].keyStyle == 6) {
                        //切换本地键盘发布上传键盘格式
                        val switchKeyboards = list[i].switchKeyboards
                            ?: mutableListOf<SwitchKeyboard>().also { list[i].switchKeyboards = it }
                        val index = Tool.findSwitchKeyboardMainKeyIndex(switchKeyboards)
                        if (index == -1) {
                            switchKeyboards.add(switchKeyboard)
                        } else {
                            switchKeyboards[index] = switchKeyboard
                        }
                        isUpdate = true
                    }
                }
                // The configs are sent again as JSON only if something changed.
                if (isUpdate) {
                    val json: String = GsonHelper.getGson().toJson(list)
                    event.keyConfigs = json
                }
                // A successful upload appoints the keyboard with entry 6, and a failure shows the
                // message as a toast.
                KeyboardRequestManager.getInstance().uploadKeyboard(
                    event.profileId, event.uname, event.authorname, event.cateId,
                    event.sortIndex, event.sortCount, event.keyboardName, event.keyConfigs, event.lineConfigs,
                    event.saveType, event.publishState.toString() + "", event.operateType, false,
                    object : DeleteKeyboardListener {
                        override fun onDeleteSuccess(
                            response: ApiResponse<*>?,
                            message: String?,
                            extra: String?,
                            keyboardProfile: KeyboardProfile?
                        ) {
                            VKeyboardHelperLocal.getInstance()
                                .startAppointKeyboard(6, event.publishState.toString() + "", "5", this@GameViewLocal, false)
                        }

                        override fun onDeleteFail(message: String?) {
                            showToast(message)
                        }
                    })
            } else {
                VKeyboardHelperLocal.getInstance()
                    .startAppointKeyboard(7, event.publishState.toString() + "", "5", this, false)
            }
        }
    }

    override fun closeSettingMenu(startType: Int) {
        // Hides the menu with animation and the given start type.
        mSettingMenu.hideMenuAnimated(true, startType)
    }

    override fun notifyMessage(messageType: Int, message: String?) {
        // Posted, so the dialog helper handles the message on the UI thread.
        post {
            mGameViewSubLocal.handleMessageByType(
                messageType,
                message
            )
        }
    }

    override fun showToast(msg: String?, duration: Int) {
        // Same suppression rule as showToast, with a caller-chosen duration.
        if (!mActivity.isFinishing && !isSloadingVisible()) {
            ToastHelper.getInstance().show(mActivity, msg, duration)
        }
    }

    override fun setNetMode(netMode: Int) {
    }

    override fun onClickLiveHf() {
    }

    override fun preRefresh(code: Int) {

    }

    /**
     * 编辑状态切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setEditState(event: EditStateEvent) {
    }

    companion object {
        /**
         * Shared by all instances. setSize writes it, and setMouseMode reads it to skip the cursor
         * animation.
         */
        private var mPreIsSmallScreen = false //之前横竖屏/窗口大小化 标识


        /**
         * Java兼容
         * @param width
         * @param height
         * @param isShowSmallScreen
         */
        @JvmStatic
        fun setSize(width: Int, height: Int, isShowSmallScreen: Boolean) {
            // The sides are normalised, larger to width and smaller to height, so 1080 by 2400
            // becomes 2400 by 1080.
            ConstantData.DL_CONTENT_WIDTH = width.coerceAtLeast(height)
            ConstantData.DL_CONTENT_HEIGHT = width.coerceAtMost(height)
            ConstantData.DL_IS_SMALL_SCREEN = isShowSmallScreen
            com.lornelia.gamestream.core.constant.ConstantData.DL_CONTENT_WIDTH = width.coerceAtLeast(height)
            com.lornelia.gamestream.core.constant.ConstantData.DL_CONTENT_HEIGHT = width.coerceAtMost(height)
            com.lornelia.gamestream.core.constant.ConstantData.DL_IS_SMALL_SCREEN = isShowSmallScreen
            GSLog.info("vkvkvk setSize postEvent")
            // Posted before the small-screen flag is updated. A main-thread post delivers
            // updateView at once, so it still sees the previous value.
            EventBus.getDefault().post(ResetFrameSizeEvent(width, height, isShowSmallScreen))
            mPreIsSmallScreen = isShowSmallScreen
        }
    }
}
