/*
 * Runs the cloud game stream screen as a FrameLayout: it inflates one layout, looks up its child
 * views, and hands connection, media, input, cursor and quality work to helper objects that are
 * passed to a GameStreamPresenter. Setup happens in a fixed order inside initGameView: initData,
 * initView, initHelper, then the presenter's initialize and resume. Until that finishes, many
 * lateinit fields cannot be used, and the Activity constructor runs this setup straight away.
 * Streaming starts in surfaceChanged once a surface exists and stops in surfaceDestroyed. Shared
 * flags in ConstantData and UiEventKeys, such as content size, user type and control type, are
 * read and written here and decide which menus, keyboards and cursors appear. EventBus subscribers
 * and presenter callbacks move UI work onto the main thread, and releaseResourse tears the setup
 * down.
 */
package com.lornelia.gamestream.core.ui.gameview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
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
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentManager
import com.google.gson.reflect.TypeToken
import com.lornelia.base.accelerate.AccelerateTools
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.communication.dlstream.http.GStreamAppSub
import com.lornelia.base.communication.websocket.business.WebSocketHandle
import com.lornelia.base.components.AppInfo
import com.lornelia.base.db.SPController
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
import com.lornelia.games.communication.dlstream.rstp.io.data.MultiRoomBean
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.api.SiteApi
import com.lornelia.gamestream.core.api.listener.OnLogoutServiceListener
import com.lornelia.gamestream.core.bean.AdBean
import com.lornelia.gamestream.core.bean.CloseMenuEvent
import com.lornelia.gamestream.core.bean.GameHandleTouchEvent
import com.lornelia.gamestream.core.bean.QrCodeStateBean
import com.lornelia.gamestream.core.bean.SensorConfigBean
import com.lornelia.gamestream.core.bean.event.ForceDisconnectEvent
import com.lornelia.gamestream.core.bean.event.LeaveDesktopEvent
import com.lornelia.gamestream.core.bean.event.ResetFrameSizeEvent
import com.lornelia.gamestream.core.binding.helper.AccountLauncher
import com.lornelia.gamestream.core.binding.helper.CursorHelper
import com.lornelia.gamestream.core.binding.helper.HandlerHelper
import com.lornelia.gamestream.core.binding.helper.MediaHelper
import com.lornelia.gamestream.core.binding.helper.QualityHelper
import com.lornelia.gamestream.core.binding.helper.SensorController
import com.lornelia.gamestream.core.binding.helper.StreamInputHandler
import com.lornelia.gamestream.core.binding.helper.WindowHelper
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.constant.KeyboardStatus
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.event.SendMouseEvent
import com.lornelia.gamestream.core.io.ResponseBean
import com.lornelia.gamestream.core.io.connection.LogoutServiceRes
import com.lornelia.gamestream.core.task.AudioEncoder
import com.lornelia.gamestream.core.task.DLInteractiveApp
import com.lornelia.gamestream.core.ui.dialog.QualityMenuDialog
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.lornelia.gamestream.core.base.IGamesListener
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.GSCache
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.GsonUtil
import com.lornelia.gamestream.core.utils.KeyboardHideCountTimerUtil
import com.lornelia.gamestream.core.utils.SoftKeyboardUtil
import com.lornelia.gamestream.core.utils.ToastUtil
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.utils.helper.VKeyboardHelper
import com.lornelia.gamestream.core.widget.LiveBroadcastSendView
import com.lornelia.gamestream.core.widget.MonitorView
import com.lornelia.gamestream.core.widget.MouseTouchScreenView
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import com.lornelia.gamestream.core.widget.SLoadingProgress
import com.lornelia.gamestream.core.widget.gameteaching.GameTeach
import com.lornelia.gamestream.core.widget.guide.DLGuideLayout
import com.lornelia.gamestream.core.widget.guide.MouseModeLayer
import com.lornelia.gamestream.core.widget.keyboardevent.ControlMode
import com.lornelia.gamestream.core.widget.keyboardevent.EditStateEvent
import com.lornelia.gamestream.core.widget.keyboardevent.GameTeachEvent
import com.lornelia.gamestream.core.widget.keyboardevent.KeyTransparencyEvent
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardProfile
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardTypeShowEvent
import com.lornelia.gamestream.core.widget.keyboardlist.VirtualKeyboardMainFragment
import com.lornelia.gamestream.core.widget.listener.KeyListener
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayout
import com.lornelia.gamestream.core.widget.menufloatwindow.bean.RecordAudioPermission
import com.lornelia.gamestream.core.widget.messageview.RadioMessageLayout
import com.lornelia.gamestream.core.widget.messageview.RadioMsgHelper
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuLayout
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener
import com.lornelia.gamestream.core.widget.streamview.StreamView
import com.evvovia.gamestream.core.widget.streamview.StreamViewScrollView
import com.lornelia.gamestream.core.widget.textkeyboard.widget.DLKeyboardScrollView
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.touch.DragTouchListener
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyCodeUtil
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.VibrateUtil
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.IVKeyboardListBean
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VKSpecialData
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequestManager
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.DeleteKeyboardListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * The cloud-stream screen: stream view, input, loading, menus, keyboards and the in-game prompts.
 * Built by a layout (the two AttributeSet constructors) and then initGameView, or directly with
 * (Activity, GStreamApp, FragmentManager, View), which also runs initGameView.
 */
open class GameView : FrameLayout, GameStreamView, SurfaceHolder.Callback, BackgroundDataObserver {

    /**
     * Fragment manager passed to initGameView. It hosts the keyboard picker fragment and is given
     * to CustomKeyboardEditor. It stays null on the layout constructors until initGameView runs,
     * and initVirtualKeyboardMainFt dereferences it with !!.
     */
    private var fm: FragmentManager? = null

    /**
     * Root view supplied by the caller. initView casts it to FrameLayout for the GL renderer
     * probe, so it must be a FrameLayout.
     */
    private var mRootContent: View? = null

    /**
     * Result of inflating dl_view_game into this view in initMyView; every child lookup in
     * initView goes through it.
     */
    private var mContentView: View? = null

    /**
     * The frame_root_view child. enableMonitorView inserts the monitor into it, and updateView
     * resizes it to the stored content size.
     */
    private var mRootFrameLayout: FrameLayout? = null

    /**
     * Holder of the QR code image. setQrCodeVis decides its visibility, and showMenu hides it
     * whenever the dialog opens.
     */
    lateinit var fr_qr_code: FrameLayout

    /**
     * Host activity, set in initGameView. showToast and enableMonitorView test isInitialized
     * because they can be reached before setup has run.
     */
    internal lateinit var mActivity: Activity

    /**
     * Compared against mMouseTouchClickedTime, so two taps on the touch pad within 500 ms count as
     * one tap.
     */
    private val MIN_MOUSE_TOUCH_CLICK_DELAY_TIME = 500 //定义鼠标模式切换按钮控件最快可点击周期/毫秒

    /**
     * Created in initData. It receives the six helpers from initHelper and holds connection state.
     * forceDisconnect and setOnGameViewListener check isInitialized because events can arrive
     * before setup.
     */
    internal lateinit var mPresenter: GameStreamPresenter

    /**
     * Dialog and popup manager, created first in initView. notifyMessage, refresh and the show*
     * dialog methods forward to it.
     */
    internal lateinit var mGameViewSub: GameViewPopupManager

    /**
     * Surface view that renders the stream. Touches are forwarded to its handleTouch, and
     * initHelper attaches the input helper to it.
     */
    internal lateinit var mStreamView: StreamView

    /**
     * Optional scrolling wrapper around the stream view, passed to StreamInputHandler together
     * with the cursor images.
     */
    private var mStremViewScrollView: StreamViewScrollView? = null

    /**
     * Connection loading overlay. show/hideLoadingView change it through post, so callers on any
     * thread reach the UI thread.
     */
    private lateinit var mLoadingView: FrameLayout

    internal lateinit var mNetworkSpeedView: NetworkSpeedViewNew

    internal lateinit var mTvPermanetTip: TextView

    internal lateinit var mFastStartTipView: View

    /**
     * Created lazily by enableMonitorView. The refresh* methods and the speed callbacks use ?., so
     * they do nothing until the monitor exists.
     */
    internal var mMonitorView: MonitorView? = null

    /**
     * First-login loading screen. While it is visible, showToast and showTopToast drop their
     * messages (see isSloadingVisible).
     */
    internal var mScreenLoading: SLoadingProgress? = null

    /**
     * Full-screen overlays that initScreenResponsView adds straight to the window decor view, not
     * to this layout.
     */
    internal var mSpreadView: DlSpreadView? = null

    internal var mTouchHoldView: DlTouchHoldView? = null

    /**
     * Text send bar added to the decor view. It follows the soft keyboard only while
     * UiEventKeys.COUNT_T is 1, and touch or key input first closes it (hideKeyboardSendView).
     */
    private var mLiveBroadcastSendView: LiveBroadcastSendView? = null

    /**
     * This helper and the next five are null until initHelper runs. That is why most calls on them
     * use ?. and why the presenter only receives them at the end of initHelper.
     */
    internal var mInputHelper: StreamInputHandler? = null

    internal var mWindowHelper: WindowHelper? = null

    internal var mMediaHelper: MediaHelper? = null

    private var mCursorHelper: CursorHelper? = null

    private var mQualityHelper: QualityHelper? = null

    private var mConnectHelper: AccountLauncher? = null

    /**
     * Created only when innerip is non-empty and the user type isn't 2. releaseResourse removes
     * this view as observer and disconnects it.
     */
    private var mWebSocketHandle: WebSocketHandle? = null

    /**
     * Click-shine animation drawn over the cursor. startCursorAnim shows and starts it under
     * several screen and user conditions, and cancelCursorAnim stops and hides it.
     */
    internal lateinit var mCursorAnimView: CursorAnimView

    /**
     * Draggable touch pad that switches between left and right mouse mode; its position and mode
     * are restored from preferences.
     */
    internal lateinit var mMouseTouchScreenView: MouseTouchScreenView

    internal lateinit var mSettingMenu: FloatMenuLayout //悬浮窗菜单

    internal lateinit var mIvMouseCursor: ImageView //鼠标游标

    /**
     * Second cursor image. setMouseMode positions mIvMouseCursor in content coordinates and
     * offsets this one by the render view's left/top when the stream isn't full screen.
     */
    private lateinit var mIvRealMouseCursor: ImageView //实际显示的鼠标游标

    private lateinit var mTvStartConectInfo: TextView //开始连接的提示信息

    /**
     * Set when surfaceChanged starts the stream and cleared in surfaceDestroyed, so each surface
     * starts streaming at most once.
     */
    private var attemptedConnection = false //是否已发起过连接

    internal lateinit var mGStreamApp: GStreamApp

    private var mOnGameListener: OnGameViewListener? = null

    var mOnSettingMenuListener: SettingMenuListener? = null

    /**
     * Only ever set to true here. surfaceChanged and surfaceDestroyed test it with check(), which
     * throws IllegalStateException if they arrive before surfaceCreated.
     */
    private var surfaceCreated = false //SurfaceView是否创建

    internal var mShowLiveToast = false

    internal var hasFirstShowUseTip = false

    private var i = 0

    /**
     * Drag threshold in pixels for DragTouchListener, set in initData to a quarter of 18 dp. At
     * density 3.0 that is 54 / 4 = 13 px with integer division.
     */
    private var mClickLimitValue = 0

    /**
     * Time of the last accepted touch pad tap, used for the 500 ms debounce.
     */
    private var mMouseTouchClickedTime: Long = 0

    private lateinit var mTvReconnectionCount: TextView

    /**
     * Format string loaded in initData. setReconnectionCount fills in the attempt number.
     */
    private var mReconnectionCountFormat = ""

    private lateinit var mLLReconnection: LinearLayout

    private lateinit var mRlQuitReconnection: RelativeLayout

    private lateinit var mTvQuitReconnection: TextView

    /**
     * Editor that draws, edits and switches the on-screen game keyboard. It is built in initView,
     * so code reachable earlier (startCursorAnim, updateAboutView, the game-teach close) checks
     * isInitialized.
     */
    internal lateinit var mCustomGameboard: CustomKeyboardEditor

    private lateinit var mCustomGameboardLayout: RelativeLayout //自定义键盘layout

    private lateinit var mVirtualKeyboardMainLayout: FrameLayout //游戏内虚拟配置界面layout

    /**
     * Created once, on demand, by initVirtualKeyboardMainFt.
     */
    private var mVirtualMainFragment: VirtualKeyboardMainFragment? = null

    private val TAG: String = javaClass.simpleName

    private lateinit var mRadioMessageView: RadioMessageLayout

    internal var mCurTouchState = -1 // 当前触摸状态

    /**
     * Current touch pad mode. setTouchLrView writes it to key_is_left_mouse_mode every time it
     * changes it.
     */
    private var mIsLeftMouseMode = true

    /**
     * Persisted count of mode toasts already shown. The touch pad tap shows the toast only while
     * this is below 4, so at most four across sessions.
     */
    private var mLeftMouseTipsNum = 0

    /**
     * Cycles 0, 1, 2 in mouseEventSend, and the right-mouse tip shows when it is 0. A tap that
     * switches to right mode resets it to 0.
     */
    private var mRightMoustTipNum = 0

    /**
     * Inflated into a GameTeach on the first GameTeachEvent.
     */
    private lateinit var mVsGameTeching: ViewStub //操作教学

    private var mGameTech: GameTeach? = null

    private var mMouseModeLayer: MouseModeLayer? = null//鼠标模式指引窗

    private var mMouseModeLayerZSWK: DLGuideLayout? = null//指尖微控制指引窗

    private lateinit var mSettingMenuZSWK: SettingMenuLayout // 指尖微控制设置菜单

    /**
     * Countdown created by setKeyboardHideStatus for status 100. Any running countdown is
     * cancelled before a new status is applied.
     */
    internal var mKeyboardHideCountTimer: KeyboardHideCountTimerUtil? = null //键盘延迟隐藏功能

    /**
     * Set by showWordKeyboard and cleared by the word keyboard's onProgress callback.
     * hideWordKeyboard does not clear it.
     */
    private var mIsWordkeyboardShowing = false //文字键盘是否显示

    /**
     * Set in showCustomGameboard and cleared by the editor's onClose. While true, openControlPanel
     * waits 300 ms and the word keyboard hides the custom keyboard layout.
     */
    private var mIsCustomkeyboardShowing = false //自定义键盘是否显示

    private var mWordKeyboard: DLKeyboardScrollView? = null

    /**
     * This field and the next are written at the end of each updateUserAndControl call with the
     * values just applied.
     */
    private var mPreControlType = -1

    private var mPreUserIdentify = -1

    /**
     * Set by updateAboutView. openControlPanel opens the normal setting menu only when this is
     * true; it is false on small screens and for user type 2 with control type 3.
     */
    private var mIsNeedShowMenu: Boolean? = true

    /**
     * One listener instance shared by the presenter, stream view, media, connect, input and
     * quality helpers.
     */
    private val mGamesListener: IGamesListener = GamesListener(this)

    /**
     * Counts setQrCodeVis calls. Only the first call (0) can show the QR frame without a toast,
     * and setI resets the count.
     */
    private var index = 0

    /**
     * Layout-built instances only inflate here. initGameView must still be called before anything
     * that uses the lateinit fields.
     */
    constructor(context: Context) : super(context) {
        initMyView()
    }

    constructor(
        context: Context,
        attr: AttributeSet,
    ) : super(context, attr) {
        initMyView()
    }

    constructor(
        context: Context,
        attr: AttributeSet,
        defStyleAttr: Int,
    ) : super(context, attr, defStyleAttr) {
        initMyView()
    }

    constructor(
        activity: Activity,
        gStreamApp: GStreamApp,
        fragmentManager: FragmentManager,
        rootContent: View,
    ) : super(activity) {
        // Inflation has to come before initGameView, because initView looks up every child through
        // mContentView.
        initMyView()
        initGameView(activity, gStreamApp, fragmentManager, rootContent)
    }

    /**
     * 停止鼠标动画点击效果
     */
    private fun cancelCursorAnim() {
        mCursorAnimView.stopAnim()
        // The view is hidden as well as stopped, so startCursorAnim sets it visible again before
        // starting.
        mCursorAnimView.visibility = View.GONE
    }

    /**
     * Acts only when the flag says the keyboard is showing. The flag itself is left for the
     * keyboard's onProgress callback to clear.
     */
    private fun hideWordKeyboard() {
        if (mIsWordkeyboardShowing) {
            mWordKeyboard!!.hideKeyboard()
        }
    }

    private fun initData() {
        EventBus.getDefault().register(this)
        // Seeds a default room bean so later readers of getMultiRoomBean get a non-null value.
        if (mGStreamApp.getMultiRoomBean() == null) mGStreamApp.setMultiRoomBean(MultiRoomBean(0, MultiRoomBean.MultiBean()))
        mGStreamApp.userName.let { UiEventKeys.USER_NAME = it }
        // The remote keyboard editor files new keyboards under these (author / real name).
        KeyboardStatus.productCode = mGStreamApp.userName ?: ""
        KeyboardStatus.productName = mGStreamApp.nickName ?: ""
        ConstantData.IS_ZSWK = SPController.getInstance().getBooleanValue("key_is_zswk", false)
        // Any startMode other than -1 or 0 clears the default-start-mode flag.
        UiEventKeys.IS_DEFAULT_START_MODE = mGStreamApp.startMode == -1 || mGStreamApp.startMode == 0
        // Created after initGameView has set mActivity and mGStreamApp, and before initView, which
        // needs it for GameViewPopupManager and the keyboard listener.
        mPresenter = GameStreamPresenter(
            mActivity,
            this,
            mGStreamApp,
            mGamesListener
        )
        mReconnectionCountFormat =
            resources.getString(R.string.dl_reconnection_count)
        mClickLimitValue =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, resources.displayMetrics)
                .toInt() / 4
        VibrateUtil.enabled = SPController.getInstance().getBooleanValue(
            "key_enable_vibrate",
            false
        )
        // Both switches live outside this view, so the stored preferences apply to every keyboard
        // instance in the process.
        WordKeyboard.autoShowEnabled =
            SPController.getInstance().getBooleanValue("key_enable_auto_wrodkeyboard", true)
        KeyCodeUtil.init(mActivity.applicationContext)
        // A productType of 1 records one analytics event name; every other value records the
        // other.
        if (mGStreamApp.productType == 1) {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(
                mActivity,
                "LJ_01"
            )
        } else {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(
                mActivity,
                "LJ_04"
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initMouseTouchView() {
        mIsLeftMouseMode =
            SPController.getInstance().getBooleanValue("key_is_left_mouse_mode", true)
        mMouseTouchScreenView.setStreamView(mStreamView)
        mMouseTouchScreenView.setMouseTouchScreen(mIsLeftMouseMode)
        // The pad starts visible only when it is enabled and right-mouse mode is stored. In left
        // mode it starts hidden.
        setTouchLrView(
            SPController.getInstance().getBooleanValue("key_is_left_mouse_mode", true),
            SPController.getInstance().getBooleanValue("key_touch_lr_is_open", true) && !SPController.getInstance()
                .getBooleanValue("key_is_left_mouse_mode", true)
        )
        mLeftMouseTipsNum =
            SPController.getInstance().getIntValue("key_left_mouse_mode_toast_num", 0)
        UiEventKeys.DEFAULT_ALPHA =
            SPController.getInstance().getIntValue("key_trans_num", 128)
        KeyboardStatus.keyTransparency = UiEventKeys.DEFAULT_ALPHA
        // A stored alpha of 128 maps to 1.0 and 64 to 0.5. Values of 38 or less give 0.3 or less
        // and are raised to 0.3, so the pad stays visible.
        val transValue = UiEventKeys.DEFAULT_ALPHA / 128f
        mMouseTouchScreenView.alpha = if (transValue <= 0.3) 0.3f else transValue
        // Clamped after layout because measuredWidth/Height are zero before measuring. Example:
        // content width 1920, pad width 200, stored x 1800 gives x = 1720; negative values become
        // 0.
        mMouseTouchScreenView.post {
            var x = SPController.getInstance().getFloatValue(
                "key_mouse_touch_screen_x",
                CommonUtils.dip2px(mActivity, 80f).toFloat()
            )
            var y = SPController.getInstance().getFloatValue("key_mouse_touch_screen_y", 0f)
            if (x < 0) {
                x = 0f
            }
            if (x + mMouseTouchScreenView.measuredWidth > ConstantData.DL_CONTENT_WIDTH) {
                x = ConstantData.DL_CONTENT_WIDTH - mMouseTouchScreenView.measuredWidth.toFloat()
            }
            if (y < 0) {
                y = 0f
            }
            if (y + mMouseTouchScreenView.measuredHeight > ConstantData.DL_CONTENT_HEIGHT) {
                y = ConstantData.DL_CONTENT_HEIGHT - mMouseTouchScreenView.measuredHeight.toFloat()
            }
            mMouseTouchScreenView.x = x
            mMouseTouchScreenView.y = y
        }

        mMouseTouchScreenView.setOnTouchListener(
            DragTouchListener(mMouseTouchScreenView, mClickLimitValue,
                object : DragTouchListener.DragClickCallback {
                    override fun onClick(
                    ) {
                        if (System.currentTimeMillis() - mMouseTouchClickedTime < MIN_MOUSE_TOUCH_CLICK_DELAY_TIME) {
                            return
                        }

                        mMouseTouchClickedTime = System.currentTimeMillis()
                        // Each accepted tap flips the mode and forces the pad visible. Switching
                        // into right mode restarts the right-mouse tip cycle in mouseEventSend.
                        setTouchLrView(!mIsLeftMouseMode, true)
                        if (!mIsLeftMouseMode) {
                            mRightMoustTipNum = 0
                        }
                        if (mLeftMouseTipsNum < 4) {
                            ToastUtil.getInstance().show(
                                if (mIsLeftMouseMode)
                                    mActivity.getString(R.string.dl_touch_is_left_mouse)
                                else
                                    mActivity.getString(R.string.dl_touch_is_right_mouse)
                            )
                            mLeftMouseTipsNum++
                            SPController.getInstance().setIntValue(
                                "key_left_mouse_mode_toast_num",
                                mLeftMouseTipsNum
                            )
                        }
                        TrackUtil.trackTouchLR(mIsLeftMouseMode)
                    }

                })
        )
    }

    private fun initNetworkSpeedView() {
        // A tap on the float ball opens the control panel unless UiEventKeys.isControlPanelBlocked
        // is set; a drag only moves it.
        mNetworkSpeedView.initUidAndVisibility(mActivity)
        // A tap on the float ball opens the control panel; a drag moves the ball.
        mNetworkSpeedView.setOnTouchListener(DragTouchListener(mNetworkSpeedView, mClickLimitValue,
            object : DragTouchListener.DragClickCallback {
                override fun onClick() {
                    if (UiEventKeys.isControlPanelBlocked) {
                        return
                    }
                    openControlPanel()
                }
            }))
        // Speed and delay updates are posted to the view's thread before they touch the monitor,
        // which may still be null and is then skipped.
        mNetworkSpeedView.setOnNetworkInfoListener(object :
            NetworkSpeedViewNew.NetworkInfoListener {
            override fun onSpeedChanged(networkSpeed: String, speed: Int) {
                post {
                    mMonitorView?.updateSpeed(networkSpeed, speed)
                }
            }

            override fun onDelayChanged(networkDelay: String, delay: Int) {
                post {
                    mMonitorView?.updateDelay(networkDelay, delay)
                }
            }
        })
    }

    private fun initOrShowMouseGuide() {
        // Enters touch mode (mouseMode false) without forcing left mode.
        setMouseMode(false, false)
    }

    private fun initRadioMsgView() {
        mRadioMessageView = mContentView!!.findViewById(R.id.radio_message_view)
        // Links in radio messages open a web view activity tagged with the product code; ad
        // triggers are only passed to tracking.
        mRadioMessageView.setRadioCallback(object : RadioMessageLayout.RadioCallback {
            override fun openWebView(title: String, url: String) {
                DLInteractiveApp.getInstance().startWebViewActivity(
                    title,
                    url,
                    false,
                    mGStreamApp.productCode
                )
            }

            override fun onAdTriggered(
                triggerNumber: String,
                adType: String,
                title: String
            ) {
                TrackUtil.trackRadioAd(triggerNumber, adType, title, null)
            }

        })
    }

    private fun initScreenResponsView() {
        // Adds two full-screen overlays straight to the window decor view, above existing content
        // because addView appends: the spread view visible and the touch-hold view hidden. It also
        // paints the decor background black.
        val decorView = mActivity.window.decorView
        val contentView: ViewGroup = decorView as ViewGroup
        mSpreadView = DlSpreadView(mActivity)
        val spreadParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mSpreadView!!.layoutParams = spreadParams
        contentView.addView(mSpreadView)
        contentView.setBackgroundColor(resources.getColor(R.color.dl_black))

        mTouchHoldView = DlTouchHoldView(mActivity)
        val touchHoldViewParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mTouchHoldView!!.layoutParams = touchHoldViewParams
        contentView.addView(mTouchHoldView)
        mTouchHoldView!!.visibility = View.GONE
    }

    private fun initSensorMode() {
        // Clears the sensor flag, shares the app with Tool, then applies the mode that
        // setSensorModel derives from the app's sensor config.
        UiEventKeys.IS_SENSOR_MODE = false
        Tool.setGameStreampApp(mGStreamApp)
        setSensorModel(mGStreamApp)
    }

    private fun initSloading() {
        mScreenLoading = mContentView!!.findViewById(R.id.screen_loading_progress)
        // The loading screen appears only on first login. Its hide callback goes through
        // HandlerHelper, whose pending posts releaseResourse clears.
        if (mGStreamApp.isFirstLogin) {
            mScreenLoading!!.visibility = View.VISIBLE
            // A stored key_net_mode of 1 (also the default here) is tracked as 3, anything else as
            // 4.
            TrackUtil.trackNetModeTab(if (SPController.getInstance()
                    .getIntValue("key_net_mode", 1) == 1
            ) {
                3
            } else {
                4
            })
            mScreenLoading!!.applyLoadingConfig(mGStreamApp)
            mScreenLoading!!.setOnSloadingListener(object : SLoadingProgress.HideListener {
                override fun onHide() {
                    HandlerHelper.getInstance().post { mScreenLoading!!.visibility = View.GONE }
                }
            })
        } else {
            mScreenLoading!!.visibility = View.GONE
        }
    }

    private fun initSoftKeyboard() {
        val window = mActivity.window
        val decorView = window.decorView as ViewGroup
        // The send bar starts hidden in the decor view, and the soft keyboard listener below moves
        // and shows it.
        mLiveBroadcastSendView = LiveBroadcastSendView(mActivity)
        val height = CommonUtils.dip2px(mActivity, 55.5f)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        mLiveBroadcastSendView!!.layoutParams = layoutParams
        decorView.addView(mLiveBroadcastSendView)
        mLiveBroadcastSendView!!.visibility = View.GONE
        val softKeyboardUtil = SoftKeyboardUtil()
        softKeyboardUtil.softKeyboardChange(decorView,
                object : SoftKeyboardUtil.OnSoftKeyboardChangeListener {
                    override fun softKeyboardHide() {
                        GSLog.info("$TAG softKeyboardHide")
                        // Only while UiEventKeys.COUNT_T is 1 does the bar react. Hiding the
                        // keyboard clears its text, hides it and resets COUNT_T to 0.
                        if (UiEventKeys.COUNT_T == 1) {
                            mLiveBroadcastSendView!!.setContent("")
                            mLiveBroadcastSendView!!.visibility = View.GONE
                            UiEventKeys.COUNT_T = 0
                        }
                    }

                    override fun softKeyboardShow(h: Int, w: Int, left: Int) {
                        GSLog.info("$TAG softKeyboardShow")
                        if (UiEventKeys.COUNT_T == 1) {
                            val layoutParams = mLiveBroadcastSendView!!.layoutParams as FrameLayout.LayoutParams
                            layoutParams.width = w
                            // The bar's bottom edge sits at h. For example h 600 and a bar height
                            // of 166 px give a top margin of 434, with width and left matching the
                            // reported keyboard area.
                            layoutParams.topMargin = h - layoutParams.height
                            layoutParams.leftMargin = left
                            mLiveBroadcastSendView!!.layoutParams = layoutParams
                            mLiveBroadcastSendView!!.visibility = View.VISIBLE
                            mLiveBroadcastSendView!!.focusInput()
                        }
                    }
                })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        mGameViewSub = GameViewPopupManager(mGStreamApp, mPresenter, mActivity, this)
        // Needs mRootContent to be a FrameLayout; the cast throws otherwise.
        mGameViewSub.probeGlRenderer(mRootContent as FrameLayout)

        fr_qr_code = mContentView!!.findViewById(R.id.fr_qr_code)
        mRootFrameLayout = mContentView!!.findViewById(R.id.frame_root_view)
        mNetworkSpeedView = mContentView!!.findViewById(R.id.network_float_ball)
        mIvMouseCursor = mContentView!!.findViewById(R.id.iv_mouse_cursor)
        mIvRealMouseCursor = mContentView!!.findViewById(R.id.iv_real_mouse_cursor)

        mStremViewScrollView = mContentView!!.findViewById(R.id.scroll_stream_view)


        mStreamView = mContentView!!.findViewById(R.id.surface_view)
        mStreamView.setIGamesListener(mGamesListener)

        mCursorAnimView = mContentView!!.findViewById(R.id.cursor_shine_view) //鼠标头
        mSettingMenu = mContentView!!.findViewById(R.id.float_ball_menu) //设置菜单
        // Audio permission is read once here. A later grant reaches listeners through the
        // RecordAudioPermission event posted in onRequestPermissionsResult.
        val permitted = AudioEncoder.hasAudioPermission(mActivity)
        mSettingMenu.setStreamApp(mGStreamApp, permitted)
        mSettingMenuZSWK =
                mContentView!!.findViewById(R.id.float_ball_menu_zswk) //设置菜单
        mWordKeyboard = mContentView!!.findViewById(R.id.word_keyboard) //英文键盘
        mVirtualKeyboardMainLayout = mContentView!!.findViewById(R.id.custom_keyboard_main)
        mMouseTouchScreenView = mContentView!!.findViewById(R.id.touch_lr_view) //触摸板
        mCustomGameboardLayout =
                mContentView!!.findViewById(R.id.custom_game_keyboard) //自定义游戏键盘
        // Chained also blocks run in order: the app is given, initialize runs, and only then is
        // the presenter's virtual keyboard listener attached.
        mCustomGameboard =
                CustomKeyboardEditor(mActivity, mCustomGameboardLayout, fm).also {
                it.setGStreamApp(mGStreamApp)
            }
            .also {
                it.initialize()
            }.also {
                it.setKeyListener(mPresenter.ensureVirtualKeyboardListener()) //键盘
            }

        mTvQuitReconnection = mContentView!!.findViewById(R.id.tv_quit_reconnection)
        mRlQuitReconnection = mContentView!!.findViewById(R.id.rl_quit_reconnection)
        mLLReconnection = mContentView!!.findViewById(R.id.reconnect_view)
        mTvReconnectionCount = mContentView!!.findViewById(R.id.tv_reconnection_count)
        mTvPermanetTip = mContentView!!.findViewById(R.id.tv_permanent_tip)
        mVsGameTeching = mContentView!!.findViewById(R.id.view_stub_game_teaching)
        mLoadingView = mContentView!!.findViewById(R.id.frame_start_connect_loading)
        mTvStartConectInfo = mContentView!!.findViewById(R.id.tv_start_connect_info)
        mFastStartTipView = mContentView!!.findViewById(R.id.dl_game_fast_login_tip)

        initSloading()
        initRadioMsgView()
        initNetworkSpeedView()
        initWordKeyboard()
        initScreenResponsView()

        // Cancelling during reconnection releases the presenter and then tells the host listener,
        // if any.
        mTvQuitReconnection?.setOnClickListener {
            mPresenter.release()
            mOnGameListener?.reconnectCancelClicked()
        }
        // Swaps the frame background with focus, so focus moved by key navigation is visible on
        // the cancel button.
        mTvQuitReconnection.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                mRlQuitReconnection.setBackgroundResource(R.drawable.bg_px_20_fouce)
            } else {
                mRlQuitReconnection.setBackgroundResource(R.drawable.bg_px_20_un_fouce)
            }
        }

        // After layout the word keyboard is sized for landscape: width is the larger content side
        // and height the smaller. For example, 1080 by 1920 gives 1920 by 1080.
        mWordKeyboard!!.post(object : Runnable {
            override fun run() {
                val layoutParams = mWordKeyboard!!.layoutParams as FrameLayout.LayoutParams
                layoutParams.width =
                        if (ConstantData.DL_CONTENT_WIDTH >= ConstantData.DL_CONTENT_HEIGHT) ConstantData.DL_CONTENT_WIDTH else ConstantData.DL_CONTENT_HEIGHT
                layoutParams.height =
                        if (ConstantData.DL_CONTENT_WIDTH <= ConstantData.DL_CONTENT_HEIGHT) ConstantData.DL_CONTENT_WIDTH else ConstantData.DL_CONTENT_HEIGHT
                mWordKeyboard!!.layoutParams = layoutParams
            }
        })
        // Restores the monitor from its stored switch. enableMonitorView writes the same key back.
        enableMonitorView(
                SPController.getInstance()
                        .getBooleanValue("key_enabel_reel_time_monitoring", false)
        )

        mContentView!!.findViewById<TextView>(R.id.menu_tv_back)?.also { it.requestFocus() }
    }

    /**
     * 虚拟键盘选择框
     */
    private fun initVirtualKeyboardMainFt() {
        // Builds and adds the picker fragment only once, so its callbacks are attached only on the
        // first call. fm must be set, which initGameView does.
        if (mVirtualMainFragment == null) {
            mVirtualMainFragment = VirtualKeyboardMainFragment()
            fm!!.beginTransaction().add(R.id.custom_keyboard_main, mVirtualMainFragment!!).commit()
            mVirtualMainFragment!!.setKeyboardCallback(object : VirtualKeyboardMainFragment.KeyboardCallback {
                override fun onKeyboardAction(bean: IVKeyboardListBean?, keysInfo: KeysInfo?, position: Int, openFrom: String?) {
                    if (bean == null) {
                        return
                    }
                    // For types 2 and 3 the list position is passed to showCustomGameboard as its
                    // entry type.
                    when (bean.type) {
                        3, 2 // 模板虚拟键盘
                        -> showCustomGameboard(position, bean as KeyboardInfo, keysInfo, openFrom, false)
                        4 // 特殊功能键盘
                        -> {
                            val vkSpecialData = bean as VKSpecialData
                            // specialType 1 opens the word keyboard. The guide shows only when
                            // don't-notify is unset, the stored count is odd and it is a first
                            // login. The count rises on every open, so opens at counts 1 and 3 can
                            // show it and 2 cannot.
                            if (vkSpecialData.specialType == 1) {
                                var guideCount = SPController.getInstance().getIntValue("key_wordkeyboard_guide_count", 0)
                                if (!SPController.getInstance().getBooleanValue("key_is_wordkeyboard_not_notify", false) && guideCount % 2 == 1 && mGStreamApp.isFirstLogin) {
                                    mVirtualKeyboardMainLayout.visibility = View.VISIBLE
                                    showWordKeyboard(true, "2")
                                } else {
                                    showWordKeyboard(false, "2")
                                    mVirtualKeyboardMainLayout.visibility = View.GONE
                                }
                                guideCount++
                                SPController.getInstance().setIntValue("key_wordkeyboard_guide_count", guideCount)
                            }
                        }
                    }
                }

                override fun onClose() {
                    mVirtualKeyboardMainLayout.visibility = View.GONE
                }

                override fun onCreateKeyboard() {
                    // Entry type 5 with no keyboard data. showCustomGameboard then builds
                    // placeholder KeyboardInfo and KeysInfo when it records the last keyboard.
                    showCustomGameboard(5, null, null, "", false) // 自定义keyinfo空
                    DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "virturl_keyboard_create")
                }
            })

            mVirtualMainFragment!!.setDismissListener(object : VirtualKeyboardMainFragment.DismissListener {
                override fun onDismiss() {
                    mVirtualKeyboardMainLayout.visibility = View.GONE
                }
            })
        }
    }

    private fun initWordKeyboard() {
        mWordKeyboard!!.setAutoClickBlankHide(true)
        // Key presses and releases are sent as the key code with action 3 or 4 through the input
        // helper. onProgress clears the showing flag and brings back a custom keyboard that the
        // word keyboard had hidden.
        mWordKeyboard!!.setListener(object : KeyListener {
            override fun onProgress(what: Int) {
                TrackUtil.trackKeyboardTxt(what)
                mIsWordkeyboardShowing = false
                if (mIsCustomkeyboardShowing && !UiEventKeys.isCustomKeyboardHidden) {
                    mCustomGameboardLayout.visibility = View.VISIBLE
                }
            }

            override fun onStop() {
                // Pastes the clipboard, then either asks through a dialog when key_use_clipboard
                // is off or sends the paste keys straight away.
                mConnectHelper?.pasteClipboard()
                if (!SPController.getInstance().getBooleanValue("key_use_clipboard", false)) {
                    mGameViewSub.showClipboardDialog()
                } else {
                    mPresenter.sendPasteKeys()
                }
            }

            override fun onClear() {
                mConnectHelper?.onAssistantClick()
            }

            override fun onPress(what: Int) {
                mInputHelper?.sendKey(what.toShort(), 3.toByte())
            }

            override fun onRelease(what: Int) {
                mInputHelper?.sendKey(what.toShort(), 4.toByte())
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
        // Needs initView to have run, because mScreenLoading is dereferenced with !!.
        return mScreenLoading!!.visibility == View.VISIBLE
    }

    private fun releaseHelpers() {
        // Resets the cursor, releases the input and connection helpers, and has the media helper
        // show disconnect info. The window and quality helpers are not touched.
        mCursorHelper?.reset()
        mInputHelper?.run { release() }
        mConnectHelper?.run { release() }
        mMediaHelper?.run { showDisconnectInfo() }
    }

    private fun setKeyboardHideStatus(autoHideKeyboardStatus: Int) {
        // Returns early when the keyboard is already at status 100 in watch mode 1. Otherwise it
        // cancels any countdown first, so at most one timer runs.
        if (mCustomGameboard.getHideStatus() == 100 && com.lornelia.gamestream.core.utils.Tool.getWatchMode() == 1) {
            return
        }
        if (mKeyboardHideCountTimer != null) {
            mKeyboardHideCountTimer?.cancel()
            mKeyboardHideCountTimer = null
        }
        // Watch mode 1 or status 102 store 100. Status 100 starts a countdown of 5 s in watch mode
        // 2 or 10 s otherwise, ticking each second. Any other status is stored as given.
        if (com.lornelia.gamestream.core.utils.Tool.getWatchMode() == 1 || autoHideKeyboardStatus == 102) {
            mCustomGameboard.setHideStatus(100)
        } else if (autoHideKeyboardStatus == 100) {
            val millisInFuture = (if (com.lornelia.gamestream.core.utils.Tool.getWatchMode() == 2) 5 * 1000 else 10 * 1000).toLong()
            mKeyboardHideCountTimer = KeyboardHideCountTimerUtil(millisInFuture, 1000)
            mKeyboardHideCountTimer?.start()
            mCustomGameboard.setHideStatus(autoHideKeyboardStatus)
        } else {
            mCustomGameboard.setHideStatus(autoHideKeyboardStatus)
        }
    }

    private fun setUltraClearQuality() {
        // Stores quality 3 with auto quality off, then derives a capture delay from the stored
        // bitrate and sends it to the host as input command 3.
        SPController.getInstance().setQuality(3)
        SPController.getInstance().setBooleanValue("key_is_auto_quality", false)
        val capDelay = AccelerateTools.getInstance().capDelay(SPController.getInstance().getBitrate())
        mInputHelper?.run {
            sendInputCommand(3.toShort(), capDelay, 0, 0, 0)
        }
        mQualityHelper?.run {
            setAutoAdjust(false)
            setPoorNetCount(0L)
            // Maps the delay to a quality level and tracking code: 2000 gives 1/"0", 4000 gives
            // 2/"1", 6000 gives 3/"2", 8000 gives 4/"3". Other delays keep the current level and
            // track "0".
            val trackQuality = when (capDelay) {
                2000 -> {
                    setQualityLevel(1)
                    "0"
                }
                4000 -> {
                    setQualityLevel(2)
                    "1"
                }
                6000 -> {
                    setQualityLevel(3)
                    "2"
                }
                8000 -> {
                    setQualityLevel(4)
                    "3"
                }
                else -> {
                    "0"
                }
            }
            // With auto bitrate on, the level is forced to 4 whatever the delay mapped to.
            if (SPController.getInstance().isAutoBitrate) {
                setQualityLevel(4)
            }

            setAutoAdjust(false)
            TrackUtil.trackQuality(trackQuality)
        }
    }

    private fun startCursorAnim() {
        // Animates only when a non-handle keyboard is loaded, the screen isn't small, the user
        // type isn't 2, and a type-1 user isn't in control type 3.
        if (this::mCursorAnimView.isInitialized
                && mCustomGameboard.keyboardInfo != null
                && !com.lornelia.gamestream.core.utils.Tool.isHandleKeyboard(mCustomGameboard.keyboardInfo)
                && !ConstantData.DL_IS_SMALL_SCREEN
                && ConstantData.DL_USER_TYPE != 2
                && (ConstantData.DL_USER_TYPE != 1 || ConstantData.DL_CONTROL_TYPE != 3)) {
            mCursorAnimView.visibility = View.VISIBLE
            mCursorAnimView.startAnim()
        }
    }

    /**
     * 更新mSettingMenu 信息
     */
    private fun updateAboutView() {
        // Small screens hide the float ball, menu and monitor. User type 2 with control type 3
        // only hides the ball and menu. Every other case shows both.
        if (ConstantData.DL_IS_SMALL_SCREEN) {
            mNetworkSpeedView.visibility = View.GONE
            mIsNeedShowMenu = false
            enableMonitorView(false)
            mSettingMenu.hide(true)
        } else if (ConstantData.DL_USER_TYPE == 2 && ConstantData.DL_CONTROL_TYPE == 3) {
            mNetworkSpeedView.visibility = View.GONE
            mIsNeedShowMenu = false
        } else {
            mNetworkSpeedView.visibility = View.VISIBLE
            mIsNeedShowMenu = true
        }
        // Re-applies the stored mouse mode, which defaults to mouse (true), so the cursor and
        // touch pad match the new screen state.
        setMouseMode(SPController.getInstance().getBooleanValue("key_mouse_mode", true), false)
        if (this::mCustomGameboard.isInitialized) {
            GSLog.info("vkvkvk update aboutview control type = " + ConstantData.DL_CONTROL_TYPE + " , " + ConstantData.DL_IS_SMALL_SCREEN + " , " + mCustomGameboard.hasKeyboardData())
            // For user types 1 and 2, control type 3 or a small screen backs the keyboard up.
            // Otherwise type 1 restores it, and type 2 restores existing data or opens the default
            // official handle keyboard with entry 7. Other types leave it as it is.
            when (ConstantData.DL_USER_TYPE) {
                1 -> if (ConstantData.DL_CONTROL_TYPE == 3 || ConstantData.DL_IS_SMALL_SCREEN) {
                    mCustomGameboard.backupKeyboard()
                } else {
                    mCustomGameboard.restoreKeyboard()
                }
                2 -> if (ConstantData.DL_CONTROL_TYPE == 3 || ConstantData.DL_IS_SMALL_SCREEN) {
                    mCustomGameboard.backupKeyboard()
                } else if (mCustomGameboard.hasKeyboardData()) {
                    UiEventKeys.isMultiPlayerKeyboard = true
                    GSLog.info("vkvkvk resotoreMultiPkeyboard")
                    mCustomGameboard.restoreKeyboard()
                } else {
                    UiEventKeys.isMultiPlayerKeyboard = true
                    GSLog.info("vkvkvk showMultiPkeyboard")
                    showCustomGameboard(7, VKeyboardHelper.getDefOfficalHandKeyboardInfo(), VKeyboardHelper.getDefOfficalHandKeysInfo(), "5", true)
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun autoHideKeyboard(event: ControlMode) {
        setKeyboardHideStatus(event.autoHideKeyboardStatus)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeFloatMenu(closeMenuEvent: CloseMenuEvent) {
        closeSettingMenu()
    }

    override fun closeSettingMenu() {
        mSettingMenu.hide(true)
    }

    /**
     * Saves the choice, then builds the monitor once (only when mActivity is set), pads it by the
     * left window inset, and inserts it at childCount − 2 so the last two children stay drawn
     * above it.
     */
    override fun enableMonitorView(enable: Boolean) {
        SPController.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", enable)
        if (mMonitorView == null && this::mActivity.isInitialized) {
            mMonitorView = MonitorView(mActivity)
            mMonitorView!!.apply {
                setOnMonitorViewCloseListener(object : MonitorView.OnMonitorViewCloseListener {
                    override fun onClose() {
                        mMonitorView!!.visibility = View.GONE
                        SPController.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", false)
                    }
                })
                setShowCloseButton(true)
            }
            mWindowHelper?.let { mMonitorView!!.setPadding(it.getLeftInset(), 0, 0, 0) }
            mRootFrameLayout?.let { it.addView(mMonitorView, it.childCount - 2) }
        }
        mMonitorView!!.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * POSTING mode runs on the poster's thread, so this may run off the main thread. The activity
     * is finished only when it is a GameStreamActivity.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun forceDisconnect(forceDisconnectEvent: ForceDisconnectEvent) {
        if (this::mPresenter.isInitialized) {
            mPresenter.stopConnection(false)
        }
        mOnGameListener?.forceDisconnect()
        if (mActivity is GameStreamActivity) {
            mActivity.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun handleTouch(toucheEvent: GameHandleTouchEvent) {
        handlerTouchEvent(toucheEvent.event)
    }

    /**
     * 触摸事件
     */
    fun handlerTouchEvent(event: MotionEvent): Boolean {
        if (hideKeyboardSendView()) {
            return true
        }
        return mStreamView.handleTouch(event, true)
    }

    fun hideKeyboardSendView(): Boolean {
        // Returns whether it closed the bar. Touch and key-down handlers both call it, so the
        // first input after typing only dismisses the bar.
        val isKeyBoard = mLiveBroadcastSendView != null && mLiveBroadcastSendView!!.visibility == View.VISIBLE
        if (isKeyBoard) {
            mLiveBroadcastSendView!!.visibility = View.GONE
            UiEventKeys.COUNT_T = 0
            val window = mActivity.window
            SoftKeyboardUtil.hideSoftInputKeyboard(window.decorView as ViewGroup)
        }
        return isKeyBoard
    }

    override fun hideLoadingView() {
        post { mLoadingView.visibility = View.GONE }
    }

    /**
     * 初始化
     */
    open fun initGameView(activity: Activity, gStreamApp: GStreamApp?, fragmentManager: FragmentManager, rootContent: View) {
        // A null app does nothing. The session needs all four ports non-zero and cid, cType,
        // sessionKey, host, userName and tourists non-empty; otherwise only a toast is shown.
        if (gStreamApp == null) {
            return
        }
        if (gStreamApp.audioPort != 0 && gStreamApp.videoPort != 0 && gStreamApp.controlPort != 0 && gStreamApp.testNetDelayPort != 0
                && !TextUtils.isEmpty(gStreamApp.cid) && !TextUtils.isEmpty(gStreamApp.getcType()) && !TextUtils.isEmpty(gStreamApp.sessionKey) && !TextUtils.isEmpty(gStreamApp.host) && !TextUtils.isEmpty(gStreamApp.userName) && !TextUtils.isEmpty(gStreamApp.tourists)) {
            gStreamApp.startMode.toString()
            GameStreamActivity.isLocalMode = false
            UiEventKeys.FLAG_Z = false
            // The cache is set up before initData, and the fields below must be stored before
            // initData reads them.
            GSCache.init(activity)
            mActivity = activity
            mGStreamApp = gStreamApp
            this.fm = fragmentManager
            mRootContent = rootContent
            // initData creates the presenter that initView needs, and initView finds the stream
            // view, cursors and scroll view that initHelper passes to the helpers.
            initData()
            initView()
            initHelper()
            mPresenter.initialize()
            VKeyboardHelper.getInstance().startDefaultAppointKeyboard(mGStreamApp, this, mActivity)
            mOnSettingMenuListener = mPresenter.getSettingMenuListener()
            // Only one of the two menus gets the listener, chosen by ConstantData.IS_ZSWK as read
            // in initData.
            if (ConstantData.IS_ZSWK) {
                mSettingMenuZSWK.setOnSettingMenuListener(mOnSettingMenuListener)
            } else {
                mSettingMenu.setOnSettingMenuListener(mOnSettingMenuListener)
            }
            // The push WebSocket opens with this token, so it is set first.
            ConstantData.WSS_TOKEN = mGStreamApp.wssToken
            // The push socket opens only for a known inner address and a user type other than 2.
            if (!TextUtils.isEmpty(mGStreamApp.innerip) && ConstantData.DL_USER_TYPE != 2) {
                mWebSocketHandle = WebSocketHandle()
                mWebSocketHandle?.connect(mGStreamApp.innerip)
            }
            mPresenter.resume()
            // Registers this view as a BackgroundDataObserver, so the socket's data reaches
            // refresh.
            mWebSocketHandle?.webSocketClientWrapper?.webSocketHandleStub?.addObserver(TAG, this, -1)
            //设置传感器
            SensorController.getInstance().registerActivity(mActivity)
            initSensorMode()
            UiEventKeys.FLAG_Y = true
            // Runs after initHelper so the quality command can reach the input and quality
            // helpers.
            setUltraClearQuality()
            queryQrState()
        } else {
            ToastUtil.getInstance().show(activity.resources.getString(R.string.dl_exception_missing_parameters))
        }
    }

    fun initHelper() {
        // Builds helpers in dependency order. The media helper's stream session goes to
        // AccountLauncher, and AccountLauncher's session then feeds media connection info and the
        // input and quality helpers. All six are handed to the presenter at the end.
        mWindowHelper = WindowHelper(mActivity)
        mMediaHelper = MediaHelper(mActivity, mGamesListener, mStreamView, this,
                SPController.getInstance().getIntValue("key_net_mode", 0))
        // When acceleration is on, the stream option is capDelay × 1000, so a delay of 4000
        // becomes 4000000.
        if (AccelerateTools.getInstance().isAccelerated) {
            mMediaHelper!!.setStreamOption(
                    AccelerateTools.getInstance().capDelay(SPController.getInstance().bitrate) * 1000
            )
        }
        mConnectHelper = AccountLauncher(mActivity, mGStreamApp, mPresenter.asHelperInterface(),
                mMediaHelper!!.streamSession, mGamesListener)
        mMediaHelper!!.setConnectionInfo(mConnectHelper!!.streamSession)
        mInputHelper = StreamInputHandler(mActivity, mGStreamApp, mConnectHelper!!.streamSession,
                mStremViewScrollView, mStreamView, mIvMouseCursor, mIvRealMouseCursor,mGamesListener,mRootFrameLayout)
        // The input helper's extra controllers and gyroscope are set up before the stream view is
        // given the helper.
        mInputHelper!!.initFlydigi()
        mInputHelper!!.initGyroscope()
        mStreamView.setInputHelper(mInputHelper)
        mCursorHelper = CursorHelper(mActivity, mIvMouseCursor, mIvRealMouseCursor)
        mQualityHelper = QualityHelper(mConnectHelper!!.streamSession, mGStreamApp, mGamesListener)
        mPresenter.setHelpers(mWindowHelper!!, mMediaHelper!!, mConnectHelper!!, mInputHelper!!,
                mCursorHelper!!, mQualityHelper!!)
    }

    fun initMyView() {
        // Inflates with this view as root, so the layout's children attach directly to it.
        mContentView = LayoutInflater.from(context).inflate(R.layout.dl_view_game, this)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun leaveDesktop(leaveDesktopBean: LeaveDesktopEvent) {
        if (mOnGameListener!= null){
            mOnGameListener!!.leaveDesktop()
        }
    }

    override fun menuCloseCallback() {
        // After the menu closes, auto-hide is re-armed with status 100 in watch mode 1 or when the
        // keyboard was already at 100.
        if (Tool.getWatchMode()== 1 || mCustomGameboard.getHideStatus() ==100){
            setKeyboardHideStatus(100)
        }
    }

    override fun notifyDiscountPeriod(packet: String?) {
        // Both message handlers post to the view's thread before reaching the popup manager.
        post {
            mGameViewSub.handleImPacket(packet)
        }
    }

    override fun notifyMessage(messageId: Int, messageArg: Int) {
        post {
            mGameViewSub.handleOperateEvent(messageId, messageArg)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mouseEventSend(mouseEvent: SendMouseEvent?) {
        // Every mouse event resets auto-hide to status 100. A non-null event also stops the cursor
        // animation.
        setKeyboardHideStatus(100)
        if (mouseEvent != null) {
            cancelCursorAnim()
        }
        // In touch mode with right mouse, the tip shows on the first of every three events: 0
        // shows, 1 and 2 don't, then 3 resets to 0.
        if (!mIsLeftMouseMode && ConstantData.IS_TOUCH_MODE) {
            if (mRightMoustTipNum % 3 == 0) {
                showTopToast(mActivity.getString(R.string.dl_tap_is_right_mouse))
            }
            mRightMoustTipNum++
            if (mRightMoustTipNum == 3) {
                mRightMoustTipNum = 0
            }
        }
    }

    /**
     * 获取焦点回调监听
     */

    open fun onCallerWindowFocusChanged(hasWindowFocus: Boolean) {
        // Called by the host when window focus changes; the input helper collapses the status bar
        // to match.
        mInputHelper?.collapseStatusBar(hasWindowFocus)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The send bar takes the key first. Otherwise the input helper gets the key, and the
        // framework handles it if the helper doesn't.
        if (hideKeyboardSendView()) {
            return true
        }
        return if (mInputHelper == null) super.onKeyDown(keyCode, event)
        else mInputHelper!!.handleKeyDown(event) || super.onKeyDown(keyCode, event)
    }

    override fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent?): Boolean {
        return if (mInputHelper == null) super.onKeyMultiple(keyCode, repeatCount, event)
        else mInputHelper!!.handleKeyCharacters(keyCode, repeatCount, event)
                || super.onKeyMultiple(keyCode, repeatCount, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return if (mInputHelper == null) super.onKeyUp(keyCode, event)
        else mInputHelper!!.handleKeyUp(event) || super.onKeyUp(keyCode, event)
    }

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 100 posts the audio permission event on a grant. An empty or denied
        // result shows the refusal toast for any request code.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 100) {
                EventBus.getDefault().post(RecordAudioPermission(true))
            }
        } else {
            showToast(mActivity.getString(R.string.dl_permission_refused))
        }
    }

    fun openControlPanel(){
        // Hides the word keyboard, then opens a menu after 300 ms when a custom keyboard is
        // showing, or at once otherwise. Nothing opens if the activity is finishing.
        if (mIsWordkeyboardShowing) {
            hideWordKeyboard()
        }
        HandlerHelper.getInstance().postDelayed({
            if (mActivity.isFinishing) return@postDelayed
            if (ConstantData.IS_ZSWK) {
                mSettingMenuZSWK.show (mGStreamApp)
            } else {
                if (mIsNeedShowMenu == true) {
                    // Before the normal menu opens, an auto-hide status of 100 is switched to 102,
                    // which also cancels the countdown.
                    if (mCustomGameboard.getHideStatus() ==100){
                        setKeyboardHideStatus(102)
                    }
                    mSettingMenu.show()
                }
            }
        }, if (mIsCustomkeyboardShowing) 300 else 0.toLong())
    }

    //查询二维码
    fun queryQrState(){
        // Asks the host's connectivity port for state over HTTP with 30 s timeouts. enqueue runs
        // it off the UI thread. Failures, missing bodies and parse errors leave the QR view
        // untouched.
        try {
            val httpClient = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build()
            val request = Request.Builder()
                    .url("http://${mGStreamApp.host}:${mGStreamApp.connectivity_port}/queryState")
                    .get()
                    .build()
            val newCall = httpClient.newCall(request)
            newCall.enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                }
                override fun onResponse(call: Call?, response: Response?) {
                    if (response?.body() != null) {
                        // The body is read and parsed on the callback thread; views are updated
                        // on the UI thread through post.
                        val bean = try {
                            val body = response.body()!!.string()
                            val json = JSONObject(body).getJSONObject("data")
                            GsonUtil.GsonToBean(json.toString(), QrCodeStateBean::class.java)
                        } catch (e: Exception) {
                            return
                        }
                        post {
                            // The cast throws if the app is not a GStreamAppSub. With no account
                            // info, an empty keyboard id is used.
                            val keyboardId = (mGStreamApp as GStreamAppSub?)?.gameAccountInfo?.keyboard ?: ""
                            // The QR text carries host, port, keyboard id, the current time and
                            // the width and height reported by the host. It is saved under qrcode
                            // and drawn as a 1200 by 1200 bitmap.
                            val qrCodeUrl = "https://qr.streaming.example/?ip=${mGStreamApp.host}&port=${mGStreamApp.connectivity_port}&keyboardId=${keyboardId}&randomStr=${System.currentTimeMillis()}&width=${bean.width}&height=${bean.height}"
                            val originalCodeUrl = "二维码url：${qrCodeUrl}---innerip:${mGStreamApp.innerip}"
                            SPController.getInstance().setStringValue("qrcode", qrCodeUrl)
                            val qrCodeBitmap = Tool.createQRCodeBitmap(qrCodeUrl, 1200, 1200, "H", "1", Color.BLACK, Color.TRANSPARENT)
                            findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(qrCodeBitmap)
                            // A reported state of 1 counts as connected for setQrCodeVis.
                            setQrCodeVis(bean.state == 1)
                        }
                    }
                }
            })
        }catch (e:Exception){

        }
    }

    override fun refresh(mode: Int, data: HashMap<String, Any?>?) {
        // Only mode 2 is handled, and only after the popup manager exists.
        when(mode){
            2->{
                if (::mGameViewSub.isInitialized) {
                    mGameViewSub.handleMessages(data)
                }
            }
        }
    }

    override fun setTouchLrView(isLeftMouse: Boolean, isVisible: Boolean) {
        // Resets auto-hide to status 100 and saves the mode, so both the pad and preferences
        // follow every call.
        setKeyboardHideStatus(100)

        this.mIsLeftMouseMode = isLeftMouse

        SPController.getInstance().setBooleanValue("key_is_left_mouse_mode", mIsLeftMouseMode)
        if (mMouseTouchScreenView != null) {
            mMouseTouchScreenView?.setMouseTouchScreen(mIsLeftMouseMode)
            mMouseTouchScreenView?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun setMouseMode(mouseMode: Boolean, changeMouseTouchView: Boolean) {
        mGStreamApp.isForcePointerMode

        // changeMouseTouchView forces left mode. The pad shows only in touch mode (mouseMode
        // false) and only when it is enabled.
        if (changeMouseTouchView) {
            if (!mIsLeftMouseMode) {
                this.mIsLeftMouseMode = true
            }
        }
        val isTouchLrOpen = SPController.getInstance().getBooleanValue("key_touch_lr_is_open", true)
        setTouchLrView(mIsLeftMouseMode, !mouseMode && isTouchLrOpen)

        ConstantData.IS_TOUCH_MODE = !mouseMode

        // Touch mode hides the cursor and stops its animation. Mouse mode centres both cursors
        // after layout.
        if (ConstantData.IS_TOUCH_MODE) {
            mIvMouseCursor.visibility = View.INVISIBLE
            cancelCursorAnim()
        } else {
            mIvMouseCursor.post {
                mIvMouseCursor.x = ConstantData.DL_CONTENT_WIDTH / 2f
                mIvMouseCursor.y = ConstantData.DL_CONTENT_HEIGHT / 2f
                // Not full screen: the real cursor subtracts the render view offset. For example,
                // content width 1920 with left 120 puts it at 960 − 120 = 840.
                mIvRealMouseCursor.x = ConstantData.DL_CONTENT_WIDTH / 2f - if (mStreamView!!.isFullScreen()) 0f else mInputHelper?.getRenderViewLeft() ?: 0f
                mIvRealMouseCursor.y = ConstantData.DL_CONTENT_HEIGHT / 2f - if (mStreamView!!.isFullScreen()) 0f else mInputHelper?.getRenderViewTop() ?: 0f
            }
            // The cursor stays hidden on small screens and in control type 3. The animation starts
            // unless the previous setSize reported a small screen.
            mIvMouseCursor.visibility = if (ConstantData.DL_IS_SMALL_SCREEN || ConstantData.DL_CONTROL_TYPE == 3) View.INVISIBLE else View.VISIBLE
            if (!mPreIsSmallScreen) {
                startCursorAnim()
            }
        }

        TrackUtil.trackTouchMode(ConstantData.IS_TOUCH_MODE)
    }

    override fun setMenuType(type: Int) {
        mSettingMenu?.setMenuType(type)
    }

    override fun setNetDelay(mNetworkDelay: Int) {
        mNetworkSpeedView?.setNetworkDealy(mNetworkDelay)
    }

    override fun setNetSpeedViewPoorNet() {
        mNetworkSpeedView!!.setPoorNet()
    }

    /**
     * Monitor updates are skipped while the monitor hasn't been created.
     */
    override fun refreshFps(fps: String?, value: Int) {
        mMonitorView?.setFps(fps, value)
    }

    override fun refreshHwLatency(hwLatency: String?, value: Int) {
        mMonitorView?.setHwLatency(hwLatency, value)
    }

    override fun refreshPacketLossRate(packetLossRate: String?, value: Int) {
        mMonitorView?.setPacketLossRate(packetLossRate, value)
    }

    override fun setReconnectionCount(reconnectionCount: Int) {
        // Posted, so it can be called from any thread; it fills the count into the format and
        // fades the reconnection view in.
        post {
            mTvReconnectionCount.text = String.format(mReconnectionCountFormat, reconnectionCount)
            showReconnection(true)
        }
    }

    override fun setNetMode(netMode: Int) {
        // Switching net mode relaunches the stream activity. It shows loading, closes the menu,
        // tracks 1 for mode 1 or 2 otherwise, tells the host to leave, and passes 0 to
        // setFirstLogin before launching.
        showLoadingView()
        closeSettingMenu()
        TrackUtil.trackNetModeTab(if (netMode == 1) 1 else 2)
        mOnGameListener?.leaveDesktop()
        mGStreamApp.setFirstLogin(0)
        GameStreamActivity.launch(mActivity, mGStreamApp)
    }

    override fun showAdDialog(adBean: AdBean?) {
        mGameViewSub.showAdDialog(adBean)
    }

    open fun setOnGameViewListener(listener: OnGameViewListener) {
        // Forwarded only to the presenter and popup manager that already exist when called, so
        // calling it after initGameView reaches all three.
        this.mOnGameListener = listener
        if (this::mPresenter.isInitialized) {
            mPresenter.setGameViewListener(listener)
        }
        if (this::mGameViewSub.isInitialized) {
            mGameViewSub.setGameViewListener(listener)
        }
    }

    open fun releaseResourse() {
        // Send-bar removal and bitmap recycling are posted. Everything after this block runs at
        // once, before them.
        post {
            if (mActivity != null) {
                if (mLiveBroadcastSendView != null) {
                    val window = mActivity.window
                    val frameLayout = window.decorView as ViewGroup
                    frameLayout.removeView(mLiveBroadcastSendView)
                    SoftKeyboardUtil().softKeyboardChangeRelease(frameLayout)
                    GSLog.info("$TAG releaseResourse softKeyboardChangeRelease")
                }
            }

            Tool.bitmapRecycle()
        }

        EventBus.getDefault().unregister(this)
        // Needs initGameView to have completed, because mActivity, mGStreamApp, mPresenter,
        // mCustomGameboard and mGameViewSub are lateinit.
        SensorController.getInstance().unregisterActivity(mActivity)

        ToastHelper.getInstance().release()
        // Passing null drops every pending post on the shared handler, including a delayed control
        // panel opening and a loading-hide callback.
        HandlerHelper.getInstance().removeCallbacksAndMessages(null)

        val productionCode = mGStreamApp.productCode
        // The last keyboard is saved before the presenter is released.
        mPresenter.saveLastUsedKeyboard(productionCode, mCustomGameboard)
        if (mWebSocketHandle != null) {
            val webSocketClientWrapper = mWebSocketHandle!!.webSocketClientWrapper
            webSocketClientWrapper.webSocketHandleStub.removeObserver(TAG)
            mWebSocketHandle!!.disConnect()
        }
        if (mStreamView != null) {
            mStreamView?.releaseHandler()
        }

        mGameViewSub.dismissAllDialogs()

        ConstantData.IS_SHOW_CUSTOM_KEYBOARD = false
        mPresenter.release()

        releaseHelpers()
    }

    fun setQrCodeVis(isConnect: Boolean) {
        // With index 0, true shows the frame without a toast. On later calls, true hides the frame
        // with one toast and false hides it with the other. The index grows on every call.
        if (isConnect) {
            if (index == 0) {
                fr_qr_code.visibility=View.VISIBLE
            } else {
                ToastUtil.getInstance().show("已断开！")
                fr_qr_code.visibility=View.GONE
            }
        } else {
            fr_qr_code.visibility=View.GONE
            if (index > 0) {
                ToastUtil.getInstance().show("已连接！")
            }
        }
        index++;
    }

    fun setI(i:Int) {
        // Setting 0 makes the next setQrCodeVis act like the first call.
        index = i
    }

    fun setSensorModel(mGStreamApp: GStreamApp?) {
        // Defaults to mode 1. When is_somatosensory is "1", a non-zero saved mode wins; otherwise
        // the model flag "1" gives 2 when the key model is "1" or 5 otherwise. Without a config
        // nothing is set.
        if (mGStreamApp != null && mGStreamApp.sensorConfigBean != null) {
            var sensorMode = 1
            val sensorConfigBean: SensorConfigBean? = mGStreamApp.sensorConfigBean
            if (sensorConfigBean?.is_somatosensory == "1") {
                val productCode = mGStreamApp.productCode
                val savedMode = Tool.getSensorMode(productCode ?: "")
                if (savedMode != 0) {
                    sensorMode = savedMode
                } else if (mGStreamApp.sensorConfigBean?.is_somatosensory_model == "1") {
                    sensorMode = if (mGStreamApp.sensorConfigBean?.somatosensory_key_model == "1") 2 else 5
                }
            }
            SensorController.getInstance().setMode(sensorMode)
            // The mode is saved through the base package's SPController, not the one used
            // elsewhere in this view.
            com.lornelia.base.io.data.SPController.getInstance().setIntValue("key_gyroscope_mode", sensorMode)
        }
    }

    override fun setStartConnectedInfo(infoStr: String?) { // 启动连接信息，仅在开发模式下显示
        if (AppInfo.isDevelopMode() && !TextUtils.isEmpty(infoStr)) {
            post { mTvStartConectInfo.text = infoStr }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setKeyTransparency(keyTransEvent: KeyTransparencyEvent) {
        if (mMouseTouchScreenView != null) {
            // transparency × 2 / 256: 128 gives 1.0, 64 gives 0.5, and 30 gives 0.23, which is
            // raised to 0.3.
            val total = keyTransEvent.transparency * 2f / 256
            mMouseTouchScreenView?.setAlpha(if (total <= 0.3) 0.3f else total)
        }
    }

    override fun showCustomGameboard(entryType: Int, keyboardInfo: KeyboardInfo?, keysInfo: KeysInfo?, openFrom: String?, firstAppoint: Boolean) {
        // Entry type 6 needs both keyboard and key data and returns without them. Entry 7 with
        // both is tracked as a keyboard use.
        if (entryType == 6 && (keysInfo == null || keyboardInfo == null)) return

        // 打开键盘按钮点击事件统计
        if (entryType == 7 && keyboardInfo != null && keysInfo != null) {
            var sourceName = keyboardInfo.key_name
            var keyName = TrackUtil.getTrackKeyboardType(keyboardInfo.keyboard_type, keyboardInfo.authorname)
            TrackUtil.trackUseKeyboard(keyName, sourceName, openFrom, keyboardInfo, keysInfo)
        }

        // The current keyboard is closed before the flag is set and the new keyboard is
        // initialised.
        mCustomGameboard.closeKeyboard()
        mIsCustomkeyboardShowing = true
        ConstantData.IS_SHOW_CUSTOM_KEYBOARD = mIsCustomkeyboardShowing
        GSLog.info("vkvkvk entryType = " + entryType + " , KeyboardType = " + (keyboardInfo?.keyboard_type ?: "null"))
            // 初始化并显示自定义键盘
            mCustomGameboard.initKeyboard(entryType, keyboardInfo, keysInfo, keyboardInfo?.keyboard_type ?: 0)
        // The one-time cursor animation request is consumed here: it starts once and the flag is
        // cleared.
        if (UiEventKeys.SHOW_CURSOR_ANIM) {
            startCursorAnim()
            UiEventKeys.SHOW_CURSOR_ANIM = false
        }
        // Missing data is recorded as a placeholder keyboard, with a keys size of the larger
        // content side by the smaller.
        mPresenter.putLastKeyboard(
            keyboardInfo ?: KeyboardInfo("", 0, "", UiEventKeys.KEYBOARD_SOURCE, UiEventKeys.KEYBOARD_SOURCE, UiEventKeys.KEYBOARD_TAG),
            keysInfo ?: KeysInfo(
                "",
                ConstantData.DL_CONTENT_WIDTH.coerceAtLeast(ConstantData.DL_CONTENT_HEIGHT),
                ConstantData.DL_CONTENT_WIDTH.coerceAtMost(ConstantData.DL_CONTENT_HEIGHT)
            ),
            keyboardInfo?.keyboard_type ?: 0
        )
        // 是否显示键位标题栏
        mCustomGameboard.showEditTitle(0)
        //设置键位来源
        mCustomGameboard.setSource(UiEventKeys.KEYBOARD_SOURCE)
        // This assumes mGStreamApp is a GStreamAppSub, and the cast throws otherwise. An empty
        // keyboard value or "0" counts as having no configured keyboard: the config title stays hidden.
        val isHasKeyValue = (mGStreamApp as GStreamAppSub).gameAccountInfo?.let {
            !TextUtils.isEmpty(it.keyboard) && "0" != it.keyboard
        } ?: false
        mCustomGameboard.setConfigVisible(isHasKeyValue)

        mCustomGameboard.showGameTeach(!mGStreamApp.gameTeachUrls.isNullOrEmpty(), mGStreamApp.gameTeachTitle)
        mCustomGameboard.setKeyboardListener(object : CustomKeyboardEditor.KeyboardEditListener {
            // The editor's listener names: a key dialog showing closes the word keyboard, the
            // list button opens the picker, and starting an edit stops the cursor animation.
            override fun onKeyDialogShow() {
                if (mIsWordkeyboardShowing) hideWordKeyboard()
            }

            override fun onKeyboardChanged(keyboardInfo: KeyboardInfo?, keysInfo: KeysInfo?) {
                keyboardInfo?.let { k ->
                    keysInfo?.let { k2 ->
                        GSLog.info("vkvkvk change0 : " + k.keyboard_type)
                        mPresenter.putLastKeyboard(k, k2, k.keyboard_type)
                    }
                }
            }

            override fun onShowKeyboardList() {
                showMainKeyboardView()
            }

            override fun onClose() {
                //关闭按钮
                GSCache.removeLastUsedKeyboard(mGStreamApp.productCode)
                mIsCustomkeyboardShowing = false
                ConstantData.IS_SHOW_CUSTOM_KEYBOARD = mIsCustomkeyboardShowing
                mInputHelper?.resetKeyMapper()
                if (!ConstantData.IS_TOUCH_MODE && this@GameView::mIvMouseCursor.isInitialized) {
                    if (mIvMouseCursor.visibility != View.VISIBLE)
                        mIvMouseCursor.visibility = View.VISIBLE
                }
            }

            override fun onEditStart() {
                cancelCursorAnim()
            }
        })
        // Keyboard types 2 and 3 turn the input helper's key mapper off after showing. Entries 5
        // and 6 stop the cursor animation.
        mCustomGameboard.showKeyboard(firstAppoint, openFrom)
        keyboardInfo?.let { k ->
            if (k.keyboard_type == 2 || k.keyboard_type == 3) {
                mInputHelper?.setKeyMapperEnabled(false)
            }
        }
        if (entryType == 6 || entryType == 5) {
            cancelCursorAnim()
        }
    }

    override fun showDiscountPeriod(msg: String?, switch_type: Int) {
        mGameViewSub.showRechargeDialog(msg, switch_type)
    }

    /**
     * 展示攻略界面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showGameTeach(event: GameTeachEvent?) {
        event?.let {
            TrackUtil.trackClickGameTeachGuide() //攻略游戏点击统计
            if (mGameTech == null) {
                val ct = mVsGameTeching.inflate()
                mGameTech = ct as GameTeach
                mGameTech?.setOnGameTeachListener(object : GameTeach.OnCloseListener {
                    override fun onClose() {
                        if (this@GameView::mCustomGameboard.isInitialized) {
                            mCustomGameboard.showTitle()
                        }
                    }
                })
            }
            mGameTech?.setImages(mGStreamApp.gameTeachUrls)
        }
    }

    /**
     * 显示键盘
     *
     * @param keyboardTypeShowEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showKeyboard(keyboardTypeShowEvent: KeyboardTypeShowEvent) {
        // "softKeyboard" opens the word keyboard without a guide; "gameKeyboard" opens the
        // keyboard picker. Other types are ignored.
        if ("softKeyboard" == keyboardTypeShowEvent.type) {
            showWordKeyboard(false, keyboardTypeShowEvent.openType)
        } else if ("gameKeyboard" == keyboardTypeShowEvent.type) {
            showMainKeyboardView()
        }
    }

    override fun showLoadingView() {
        post { mLoadingView.visibility = View.VISIBLE }
    }

    /**
     * 显示主虚拟键盘
     */
    override fun showMainKeyboardView() {
        // Closes the word keyboard, creates the picker fragment on first use and shows its layout.
        if (mIsWordkeyboardShowing) {
            hideWordKeyboard()
        }
        initVirtualKeyboardMainFt()
        mVirtualKeyboardMainLayout.visibility = View.VISIBLE
    }

    fun showMarqueeLayout(messagBean: RadioMsgHelper.MessagBean<RadioMsgHelper.BaseBean>?) {
        // Needs initRadioMsgView to have run, since mRadioMessageView is lateinit.
        mRadioMessageView.showMessage(messagBean)
    }

    /**
     * 退出的对弹框
     */
    fun showMenu() {
        // 设置顶部二维码入口隐藏
        fr_qr_code.visibility = View.GONE
        // Choosing quality 4 also turns auto quality on. The menu listener then gets the bitrate
        // that SPController now reports.
        QualityMenuDialog(mActivity).apply {
            listener = (object : QualityMenuDialog.MenuListener {
                override fun onQualitySelected(quality: Int) {
                    SPController.getInstance().apply {
                        setQuality(quality)
                        setBooleanValue("key_is_auto_quality", quality == 4)
                    }
                    mOnSettingMenuListener?.setMode(SPController.getInstance().bitrate)
                }

                override fun onLogoutConfirmed() {
                    SiteApi.getInstance().doQuitSession(mGStreamApp.cid, mGStreamApp.pubPrams, object : OnLogoutServiceListener {
                        override fun onLogoutRes(success: Boolean, bean: ResponseBean<LogoutServiceRes>?, message: String?) {
                            // Logout counts as done only with a non-null bean and code 200.
                            // Otherwise the toast uses the bean's message, or a busy string,
                            // followed by a continue-logout prompt.
                            if (success && bean != null && bean.code == 200) {
                                mOnSettingMenuListener?.onLogoutResult(mOnSettingMenuListener?.status ?: 0, bean.data)
                            } else {
                                val tip = bean?.takeIf { !TextUtils.isEmpty(it.msg) }?.msg ?: context.resources.getString(com.lornelia.gamestream.core.R.string.dl_the_server_is_busy)
                                showToast(tip + resources.getString(com.lornelia.gamestream.core.R.string.dl_menu_is_continue_logout))
                            }
                        }
                    })
                }

                @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                override fun goBack() {
                    // Back finishes the activity unless it is already finishing or destroyed.
                    if (mActivity == null || mActivity.isFinishing || mActivity.isDestroyed) {
                        return
                    }
                    mActivity.finish()
                }

                override fun onMenuOpened() {
                }
            })
            show()
        }
    }

    /**
     * 显示跑马灯
     */
    fun showRadioMarquee(text: String?) {
        // Empty text is ignored. Other text is posted as a message with empty extra fields.
        if (TextUtils.isEmpty(text)) return
        post {
            showMarqueeLayout(RadioMsgHelper.MessagBean("", RadioMsgHelper.BaseBean("", text)))
        }
    }

    /**
     * 显示游戏重连界面
     */
    override fun showReconnection(visible: Boolean) {
        // Fading in also moves focus to the cancel button, so key navigation starts there.
        post {
            GSLog.info("----> showReconnection visible : $visible")
            if (visible) {
                ViewUtils.fadeIn(mLLReconnection)
                // 重连界面状态,”取消返回“ 默认获取焦点
                mTvQuitReconnection.requestFocus()
            } else {
                ViewUtils.fadeOut(mLLReconnection)
            }
        }
    }

    override fun showStopUsingDlg(msg: String?) {
        mGameViewSub.onGameTimeUp(msg)
    }

    override fun showToRechargeView(message: String?, isJoinMembership: Boolean, showClose: Boolean) {
        mGameViewSub.handleNoOp(message, isJoinMembership, showClose)
    }

    override fun showToast(msg: String?) {
        // Silent before setup, while finishing and while the first-login loading screen is
        // visible.
        if (!this::mActivity.isInitialized || mActivity.isFinishing || isSloadingVisible()) {
            return
        }
        ToastHelper.getInstance().show(mActivity, msg)

    }

    override fun streamViewReset() {
        mStreamView.resetZoom()
    }

    override fun showWordKeyboard(showGuide: Boolean, openType: String?) {
        // User type 2 in control type 2 or 3 cannot open it.
        if (ConstantData.DL_USER_TYPE == 2 && (ConstantData.DL_CONTROL_TYPE == 2 || ConstantData.DL_CONTROL_TYPE == 3)) {
            return
        }
        if (showGuide) {
            initVirtualKeyboardMainFt()
            mVirtualMainFragment!!.showGuideDialog(true)
        }
        // The flag is set even when the keyboard is already open. Only a closed keyboard
        // (openStatus 0) is opened and tracked.
        mIsWordkeyboardShowing = true
        if (mWordKeyboard!!.openStatus == 0) {
            mWordKeyboard!!.showKeyboard()
            TrackUtil.trackWordKeyboardOpenType(openType)
        }
        // A showing custom keyboard is hidden unless UiEventKeys.KEEP_CUSTOM_KEYBOARD_VISIBLE is
        // set; onProgress brings it back.
        if (mIsCustomkeyboardShowing && !UiEventKeys.KEEP_CUSTOM_KEYBOARD_VISIBLE) {
            mCustomGameboardLayout.visibility = GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uploadKeyboardSuccessEvent(event: KeyboardProfile) {
        // With no key configs, the uploaded keyboard is opened with entry 7, using publishState as
        // its id.
        if (TextUtils.isEmpty(event.keyConfigs)) {
            VKeyboardHelper.getInstance().startAppointKeyboard(
                7,
                "" + event.publishState, "5", this@GameView, false
            )
        } else {
            val listType = object : TypeToken<List<KeyConfig?>?>() {}.type
            val keyConfigs =
                GsonHelper.getGson().fromJson<List<KeyConfig>>(event.keyConfigs, listType)
            // Keyboards containing switch keys get a link back to themselves. Each keyStyle 6 key
            // receives the same SwitchKeyboard, filled from the event with publishState as the key
            // id.
            if (keyConfigs != null && Tool.isContainSwitchKeyboard(keyConfigs)) {
                var isKeyboardModify = false
                val switchKeyboard = SwitchKeyboard()
                switchKeyboard.key_id = event.publishState
                switchKeyboard.relationType = 1
                switchKeyboard.key_name = event.keyboardName
                switchKeyboard.keyboard_type = event.profileId
                switchKeyboard.realname = event.uname
                switchKeyboard.authorname = event.authorname
                val length = keyConfigs.size
                var i = 0
                while (i < length) {
                    if (keyConfigs[i].keyStyle == 6) {
                        val switchKeyboards = keyConfigs[i].switchKeyboards
                            ?: mutableListOf<SwitchKeyboard>().also { keyConfigs[i].switchKeyboards = it }
                        val mainKeyIndex: Int = Tool.findSwitchKeyboardMainKeyIndex(switchKeyboards)
                        // A found main-key entry is replaced; with no main-key entry (-1), the
                        // link is appended instead.
                        if (mainKeyIndex == -1) {
                            switchKeyboards.add(switchKeyboard)
                        } else {
                            switchKeyboards[mainKeyIndex] = switchKeyboard
                        }
                        isKeyboardModify = true
                    }
                    i++
                }
                // Configs are serialised again only when a key was changed. The upload then runs,
                // success reopens the keyboard with entry 6, and failure shows the error.
                if (isKeyboardModify) {
                    val keyConfigJson = GsonHelper.getGson().toJson(keyConfigs)
                    event.keyConfigs = keyConfigJson
                }
                KeyboardRequestManager.getInstance().uploadKeyboard(
                    event.profileId, event.uname,
                    event.authorname, event.cateId,
                    event.sortIndex, event.sortCount, event.keyboardName,
                    event.keyConfigs, event.lineConfigs, event.saveType,
                    "" + event.publishState, event.operateType, false,
                    object : DeleteKeyboardListener {
                        override fun onDeleteSuccess(
                            data: ApiResponse<*>?,
                            keyboardId: String?,
                            authorName: String?,
                            mKeyboardProfile: KeyboardProfile?,
                        ) {
                            VKeyboardHelper.getInstance().startAppointKeyboard(
                                6,
                                "" + event.publishState, "5", this@GameView, false
                            )
                        }

                        override fun onDeleteFail(errorMsg: String?) {
                            this@GameView.showToast(errorMsg)
                        }
                    })
            } else {
                VKeyboardHelper.getInstance().startAppointKeyboard(
                    7,
                    "" + event.publishState, "5", this@GameView, false
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setEditState(event: EditStateEvent) {
    }

    override fun showMouseModeLayer() {
    }

    override fun showMouseCursor(isShow: Boolean) {
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        // Only records that a surface exists; streaming starts in surfaceChanged.
        GSLog.info("----> surfaceCreated")
        surfaceCreated = true
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // Stops rendering and the connection only if this surface started a stream. It clears
        // attemptedConnection every time, so the next surface starts again.
        GSLog.info("----> surfaceDestroyed")
        check(surfaceCreated) { "Surface destroyed before creation!" }
        if (attemptedConnection) {
            if (mMediaHelper != null) {
                mMediaHelper!!.getDecoderRenderer()?.stopRendering()
            }
            if (mPresenter.isConnected()) {
                mPresenter.stopConnection(false)
            }
        }
        attemptedConnection = false
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        // The first change after creation or destruction gives the holder to the decoder and
        // starts the session with media callbacks; later size changes do nothing here.
        GSLog.info("----> surfaceChanged attemptedConnection: $attemptedConnection")
        check(surfaceCreated) { "Surface changed before creation!" }
        if (!attemptedConnection) {
            if (mMediaHelper != null) {
                mMediaHelper!!.getDecoderRenderer().setSurfaceHolder(holder)
            }
            if (mConnectHelper != null && mMediaHelper != null) {
                attemptedConnection = true
                mConnectHelper!!.getStreamSession().startStream(
                    mMediaHelper!!.createCallbacks(mGamesListener),
                    mMediaHelper!!.getDecoderRenderer()
                )
                mPresenter.setConnecting(true)
            }
        }
    }

    /**
     * Updates the user identity and control type, and the menu type that follows from them.
     */
    override fun updateUserAndControl(userIdentify: Int, controlType: Int) {
        GSLog.info(
            "relay relay gameActivity updateIdentify = "
                    + userIdentify
                    + " , preIdentify = "
                    + mPreUserIdentify
                    + ", controlState = "
                    + controlType
        )
        // The globals are written before updateAboutView, which reads them.
        ConstantData.DL_USER_TYPE = userIdentify
        GSLog.info("1111112 userType = " + ConstantData.DL_USER_TYPE)
        ConstantData.DL_CONTROL_TYPE = controlType
        updateAboutView()

        // User 0 gets menu 1. User 1 gets 2 in control type 3, otherwise 1. User 2 gets 3 in
        // control type 1 and 4 in control type 2; other values keep the current menu.
        when (userIdentify) {
            0 ->
                setMenuType(1)
            1 ->
                if (controlType == 3) {
                    setMenuType(2)
                } else {
                    setMenuType(1)
                }
            2 -> if (controlType == 1) {
                setMenuType(3)
            } else if (controlType == 2) {
                setMenuType(4)
            }
        }
        mPreUserIdentify = userIdentify
        mPreControlType = controlType
    }

    override fun showToast(msg: String?, duration: Int) {
        // Same guards as the one-argument showToast.
        if (this::mActivity.isInitialized && !mActivity.isFinishing && !isSloadingVisible()) {
            ToastHelper.getInstance().show(mActivity, msg, duration)
        }
    }

    override fun showTopToast(msg: String?) {
        if (this::mActivity.isInitialized && !mActivity.isFinishing && !isSloadingVisible()) {
            val toastHelper = ToastHelper.getInstance()

            // Shown through showAt with a 2000 duration and position argument 3.
            toastHelper.showAt(mActivity, msg, 2000, 3)
        }
    }

    override fun closeSettingMenu(startType: Int) {
        mSettingMenu.hideWithAnimation(true, startType)
    }

    override fun preRefresh(code: Int) {
    }

    override fun onClickLiveHf() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateView(resetFrameSizeEvent: ResetFrameSizeEvent) {
        // Runs after setSize. It refreshes view state at once, then after 1 s updates the window
        // and resizes the root layout and word keyboard to the stored content size.
        updateAboutView()
        if (mWindowHelper != null) {
            mWindowHelper!!.updateWindowDelayed(1000)
        }

        if (mRootFrameLayout != null) {
            mRootFrameLayout!!.postDelayed(object : Runnable {
                override fun run() {
                    mRootFrameLayout!!.layoutParams.width =
                        ConstantData.DL_CONTENT_WIDTH
                    mRootFrameLayout!!.layoutParams.height =
                        ConstantData.DL_CONTENT_HEIGHT
                    mRootFrameLayout!!.requestLayout()
                }
            }, 1000)
        }
        mWordKeyboard!!.postDelayed(object : Runnable {
            override fun run() {
                // setSize stores the larger side as width, so this gives the keyboard the same
                // landscape size that initView set.
                mWordKeyboard!!.layoutParams.width =
                    ConstantData.DL_CONTENT_WIDTH
                mWordKeyboard!!.layoutParams.height =
                    ConstantData
                        .DL_CONTENT_HEIGHT
                mWordKeyboard!!.requestLayout()
            }
        }, 1000)
    }

    override fun notifyMessage(messageType: Int, msg: String?) {
        post(object : Runnable {
            override fun run() {
                // Both notifyMessage overloads post before reaching the popup manager, so callers
                // may be on any thread.
                mGameViewSub.dispatchRadioMessage(messageType, msg)
            }
        })
    }

    companion object {
        // 之前是否为小屏幕显示
        private var mPreIsSmallScreen= false
        fun getPreIsSmallScreen():Boolean{
            return mPreIsSmallScreen
        }

        /**
         * Stores the content size (longer side as width) and small-screen flag,
         * then posts a [ResetFrameSizeEvent].
         */
        @JvmStatic
        fun setSize(width: Int, height: Int, isSmallScreen: Boolean) {
            // Stores the longer side as width: setSize(1080, 1920, false) stores 1920 by 1080. The
            // event still carries the arguments as given.
            ConstantData.DL_CONTENT_WIDTH = width.coerceAtLeast(height)
            ConstantData.DL_CONTENT_HEIGHT = width.coerceAtMost(height)
            ConstantData.DL_IS_SMALL_SCREEN = isSmallScreen
            // The evvovia stream classes read this same ConstantData (there is no second copy in
            // this build), so one assignment serves both stacks.
            GSLog.info("vkvkvk setSize postEvent")
            EventBus.getDefault()
                .post(ResetFrameSizeEvent(width, height, isSmallScreen))
            // Updated after posting. A MAIN subscriber run directly on the main thread therefore
            // still sees the previous value, which is how setMouseMode compares with the earlier
            // screen state.
            mPreIsSmallScreen = isSmallScreen
        }
    }

    /**
     * Turns session callbacks into notifyMessage(type, text) codes for the popup manager. An
     * exception message with "No idle seat avaliable" gives 100, and any other exception gives 75.
     */
    private val mSurfaceListener = object : SurfaceListener {
        override fun doException(ex: GSStatusException?) {
            if (ex != null) {
                GSLog.info("Game exception")
                val exBody = ex.message
                GSLog.info("ex body: $exBody")
                if (!TextUtils.isEmpty(exBody) && exBody!!.contains("No idle seat avaliable")) {
                    this@GameView.notifyMessage(100, "123")
                } else {
                    this@GameView.notifyMessage(75, "123")
                }
            } else {
                GSLog.info("Game exception:null")
            }
        }

        override fun doHideSubMessageWindow() {
            this@GameView.notifyMessage(68, this@GameView.toString())
        }

        override fun doCheckConnectStartTime(startConnectTime: Long) {
            this@GameView.notifyMessage(69, "")
        }

        override fun doShowLastGameInfo() {
            this@GameView.notifyMessage(70, "")
        }

        override fun resetCanleConnect() {
            this@GameView.notifyMessage(80, "")
        }

        override fun doShowReConnectCount(reconnectCount: Int) {
            val bundle = Bundle()
            bundle.putInt("reconnectCount", reconnectCount)
            // Only the text of Bundle.toString() reaches the message; the Bundle itself isn't
            // passed on. The two loading callbacks below do the same.
            this@GameView.notifyMessage(71, bundle.toString())
        }

        override fun doHideLoadingView(isFinish: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean("isFinish", isFinish)
            this@GameView.notifyMessage(72, bundle.toString())
        }

        override fun doShowLoadingView(isStartSerssion: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean("isStartSerssion", isStartSerssion)
            this@GameView.notifyMessage(73, bundle.toString())
        }

        override fun doStartGameStream() {
            this@GameView.notifyMessage(74, "")
        }

        override fun doDelayHideLoading() {
            this@GameView.notifyMessage(81, "")
        }

        override fun doPerformVibrator() {
            this@GameView.notifyMessage(76, "")
        }

        override fun doShowLoadingTimeoutMessage() {
            this@GameView.notifyMessage(77, "")
        }
    }
}
