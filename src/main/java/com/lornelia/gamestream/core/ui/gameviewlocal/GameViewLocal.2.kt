package com.lornelia.gamestream.core.ui.gameviewlocal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.SurfaceHolder
import android.widget.FrameLayout
import android.widget.ImageView
import com.lornelia.base.accelerate.AccelerateTools
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal
import com.lornelia.base.db.SPControllerLocal
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.eventbus.org.greenrobot.EventBus
import com.lornelia.base.widget.WordKeyboard
import com.lornelia.games.analysis.DLAnalysisAgent
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.ToastUtil
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.MouseTouchScreenView
import com.lornelia.gamestream.core.widget.touch.DragTouchListener
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.VibrateUtil
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyCodeUtil
import com.evvovia.base.io.data.SPController
import com.evvovia.base.util.eventbus.org.greenrobot.EventBus as LocalEventBus
import com.evvovia.gamestream.core.binding.helper.AssistantCallback
import com.evvovia.gamestream.core.binding.helper.CursorHelper
import com.evvovia.gamestream.core.binding.helper.FullScreenHelper
import com.evvovia.gamestream.core.binding.helper.GameAssistantController
import com.evvovia.gamestream.core.binding.helper.InputHelper
import com.evvovia.gamestream.core.binding.helper.MediaHelper
import com.evvovia.gamestream.core.binding.helper.QualityHelper
import com.evvovia.gamestream.core.constant.ConstantData
import com.evvovia.gamestream.core.widget.streamview.StreamView
import com.evvovia.gamestream.core.widget.streamview.StreamViewScrollView
import com.evvovia.games.communication.dlstream.NvConnection
import com.evvovia.games.communication.dlstream.StreamConfig

/**
 * A stream view for local play. It wires the presenter, the helpers and the draggable mouse-touch
 * toggle.
 */
class GameViewLocal(
    context: Context?,
    private val mGamesListener: GamesListener,
    //鼠标滑屏两次点击的最小间隔
    private val MIN_MOUSE_TOUCH_CLICK_DELAY_TIME: Int
) : FrameLayout(context), GameStreamView,
    SurfaceHolder.Callback, BackgroundDataObserver {
    //stream view
    lateinit var mStreamView: StreamView
    private lateinit var mStremViewScrollView: StreamViewScrollView

    //presenter
    lateinit var mPresenter: GameStreamPresenter

    /** stream app config  */
    lateinit var mGStreamAppLocal: GStreamAppLocal

    /** key and touch input helper  */
    var mInputHelper: InputHelper? = null

    /** window helper  */
    var mWindowHelper: FullScreenHelper? = null

    /** media helper  */
    var mMediaHelper: MediaHelper? = null
    lateinit var mActivity: Activity
    private var mRootFrameLayout: FrameLayout? = null

    /** custom cursor view  */
    lateinit var mIvMouseCursor: ImageView
    private var mLeftMouseTipsNum = 0
    private var mConnectHelper: GameAssistantController? = null
    private var mCursorHelper: CursorHelper? = null
    private var mQualityHelper: QualityHelper? = null

    /** 格式化字符串   */
    private lateinit var mReconnectionCountFormat: String

    /** 限制点击的值    */
    private var mClickLimitValue = 0
    private var mIsLeftMouseMode = false
    private lateinit var mIvRealMouseCursor: ImageView
    private var mRightMoustTipNum = 0

    //鼠标滑屏
    lateinit var mMouseTouchScreenView: MouseTouchScreenView
    private var mMouseTouchClickedTime: Long = 0

    private fun initData() {
        // Registers with both the base and the local event bus.
        EventBus.f().e(this)
        LocalEventBus.f().e(this)
        UiEventKeys.userName = mGStreamAppLocal.userName
        // A startMode of -1 counts as the default mode. Otherwise only 0 does.
        UiEventKeys.isDefaultStartMode =
            if (mGStreamAppLocal.startMode != -1) mGStreamAppLocal.startMode == 0 else true
        mPresenter = GameStreamPresenter(
            mActivity, this, mGStreamAppLocal, mGamesListener
        )
        mReconnectionCountFormat =
            resources.getString(R.string.dl_reconnection_count)
        // The drag-versus-click threshold is a quarter of 18dp in pixels, truncated to an integer
        // before dividing. For example, at density 2.0, 18dp is 36px, so the threshold is 9.
        mClickLimitValue =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                18f,
                resources.displayMetrics
            ).toInt() / 4
        VibrateUtil.enableVibrate = SPControllerLocal.getInstance()
            .getBooleanValue("key_enable_vibrate", false)
        WordKeyboard.enableAutoWordKeyboard = SPControllerLocal.getInstance()
            .getBooleanValue("key_enable_auto_wrodkeyboard", true)
        KeyCodeUtil.init(mActivity.applicationContext)

        //友盟统计
        var eventId = "LJ_04"
        // Product type 1 reports LJ_01; every other type reports LJ_04.
        if (mGStreamAppLocal.productType == 1) {
            eventId = "LJ_01"
        }
        val instance = DLAnalysisAgent.getInstance()
        instance.UMMobclickAgentOnEvent(mActivity, eventId)
    }

    private fun initHelper() {
        mWindowHelper = FullScreenHelper(mActivity)
        mMediaHelper = MediaHelper(mActivity, mGamesListener, mStreamView, this)

        //加速开启时按码率设置
        val accelerateTools = AccelerateTools.getInstance()
        // The stream option is only set when acceleration is on. It is derived from the stored
        // bitrate.
        if (accelerateTools.isAccelerated) {
            val tools =
                AccelerateTools.getInstance()
            val instance = SPControllerLocal.getInstance()
            mMediaHelper!!.setStreamOption(
                tools.capDelay(instance.bitrate) * 1000
            )
        }
        // Requires mMediaHelper to exist already, since the stream config comes from its session.
        val assistantCallback: AssistantCallback = mPresenter.asConnectionListener()
        val streamConfig: StreamConfig = mMediaHelper!!.streamSession
        mConnectHelper = GameAssistantController(
            mActivity,
            mGStreamAppLocal,
            assistantCallback,
            streamConfig,
            mGamesListener
        )
        // One NvConnection session from mConnectHelper is shared by the network monitor, the input
        // helper and the quality helper. The controller must therefore be built before any of
        // them.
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
        // init must run before start. The stream view only receives the helper once it is running.
        mInputHelper!!.init()
        mInputHelper!!.start()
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
        // Every helper must be non-null here, otherwise the !! casts throw.
        mPresenter.setHelpers(
            mWindowHelper!!,
            mMediaHelper!!,
            mConnectHelper!!,
            mInputHelper!!,
            mCursorHelper!!,
            mQualityHelper!!
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initMouseTouchView() {
        val instance: SPController =
            SPControllerLocal.getInstance()
        // Left mouse mode is the default when nothing is stored.
        mIsLeftMouseMode = instance.getBooleanValue(
            "key_is_left_mouse_mode",
            true
        )
        mMouseTouchScreenView.setStreamViewLocal(mStreamView)
        mMouseTouchScreenView.setMouseTouchScreen(mIsLeftMouseMode)
        // The second argument reduces to "touch LR is open AND not left mouse mode". With both
        // stored defaults true, it is false.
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
        val transNum = SPControllerLocal.getInstance()
            .getIntValue("key_trans_num", 128)
        UiEventKeys.transNum = transNum
        // Opacity scales linearly with the stored value, where 128 gives 1.0 (the default), and
        // never drops below 0.3. For example, 64 gives 0.5, and 20 gives about 0.16, which is
        // raised to 0.3.
        var f = transNum / 128f
        if (f <= 0.3) f = 0.3f
        mMouseTouchScreenView.alpha = f
        // Posted so the view has been measured. The saved position is clamped so the view stays
        // inside DL_CONTENT_WIDTH × DL_CONTENT_HEIGHT. The right and bottom clamps run after the
        // zero clamps.
        mMouseTouchScreenView.post {
            var floatValue = SPControllerLocal.getInstance().getFloatValue(
                "key_mouse_touch_screen_x",
                CommonUtils.dip2px(mActivity, 80f).toFloat()
            )
            var floatValue1 = SPControllerLocal.getInstance().getFloatValue("key_mouse_touch_screen_y", 0f)
            if (floatValue < 0) floatValue = 0f
            if (floatValue + mMouseTouchScreenView.measuredWidth > ConstantData.DL_CONTENT_WIDTH) {
                floatValue = (ConstantData.DL_CONTENT_WIDTH - mMouseTouchScreenView.measuredWidth).toFloat()
            }
            if (floatValue1 < 0) floatValue1 = 0f
            if (floatValue1 + mMouseTouchScreenView.measuredHeight > ConstantData.DL_CONTENT_HEIGHT) {
                floatValue1 = (ConstantData.DL_CONTENT_HEIGHT - mMouseTouchScreenView.measuredHeight).toFloat()
            }
            mMouseTouchScreenView.x = floatValue
            mMouseTouchScreenView.y = floatValue1
        }
        mMouseTouchScreenView.setOnTouchListener(
            DragTouchListener(
                mMouseTouchScreenView,
                mClickLimitValue,
                object : DragTouchListener.DragClickCallback {
                    override fun onClick() {
                        // Clicks arriving sooner than MIN_MOUSE_TOUCH_CLICK_DELAY_TIME ms after
                        // the last accepted click are dropped. The timestamp only advances on
                        // accepted clicks.
                        if (System.currentTimeMillis() - mMouseTouchClickedTime <
                                MIN_MOUSE_TOUCH_CLICK_DELAY_TIME) {
                            return
                        }
                        mMouseTouchClickedTime = System.currentTimeMillis()
                        // Requests the opposite of the mode held in mIsLeftMouseMode before this
                        // click.
                        setTouchLrView(!mIsLeftMouseMode, true)
                        if (!mIsLeftMouseMode) {
                            mRightMoustTipNum = 0
                        }
                        // The mode toast is shown at most 4 times in total, for either mode. The
                        // count is persisted, so it carries across sessions.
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
}
