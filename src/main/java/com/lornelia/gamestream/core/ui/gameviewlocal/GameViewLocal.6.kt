package com.lornelia.gamestream.core.ui.gameviewlocal

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal
import com.lornelia.base.communication.websocket.business.WebSocketHandle
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.eventbus.org.greenrobot.EventBus
import com.lornelia.base.util.eventbus.org.greenrobot.Subscribe
import com.lornelia.base.util.eventbus.org.greenrobot.ThreadMode
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.event.LeaveDesktopEvent
import com.lornelia.gamestream.core.constant.ConstantFlags
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.GSCache
import com.lornelia.gamestream.core.utils.SoftKeyboardUtil
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.helper.VKeyboardHelperLocal
import com.lornelia.gamestream.core.widget.LiveBroadcastSendView
import com.lornelia.gamestream.core.widget.MonitorView
import com.lornelia.gamestream.core.widget.MouseTouchScreenView
import com.lornelia.gamestream.core.widget.keyboardevent.KeyTransparencyEvent
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayoutLocal
import com.lornelia.gamestream.core.widget.menufloatwindow.bean.RecordAudioPermission
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.HFBean
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.GameKeyboardEditor
import com.evvovia.gamestream.core.binding.helper.GyroMouseController
import com.evvovia.gamestream.core.binding.helper.HandlerHelper
import com.evvovia.gamestream.core.binding.helper.InputHelper
import com.evvovia.gamestream.core.constant.ConstantData
import com.evvovia.gamestream.core.event.SendMouseEvent
import com.evvovia.gamestream.core.utils.GSLog
import com.evvovia.gamestream.core.widget.streamview.StreamView

open class GameViewLocal(context: Context) : FrameLayout(context), GameStreamView,
    SurfaceHolder.Callback, BackgroundDataObserver {
    protected val TAG: String = javaClass.simpleName
    private lateinit var fm: FragmentManager
    internal lateinit var mActivity: Activity

    //数据
    internal lateinit var mGStreamAppLocal: GStreamAppLocal

    // 监控信息
    internal var mMonitorView: MonitorView? = null

    // 悬浮菜单View
    internal lateinit var mSettingMenu: FloatMenuLayoutLocal

    internal lateinit var mMouseTouchScreenView: MouseTouchScreenView

    internal lateinit var mGameViewSubLocal: GameViewSub

    private var mWebSocketHandle: WebSocketHandle? = null

    internal lateinit var mStreamView: StreamView

    internal var mInputHelper: InputHelper? = null
    private var mContentView: View? = null
    private var mLiveBroadcastSendView: LiveBroadcastSendView? = null
    private var mRightMoustTipNum = 0
    private lateinit var mRootContent: View

    var mHFBean: HFBean = HFBean()

    //自定义键盘
    internal lateinit var mCustomGameboard: GameKeyboardEditor

    var mIsNeedShowMenu: Boolean? = true

    //判断键盘是否显示
    private var mIsWordkeyboardShowing = false

    //自定义键盘界面是否显示
    private var mIsCustomkeyboardShowing = false

    internal lateinit var mPresenter: GameViewPresenter

    private var mIsLeftMouseMode = false

    private var mOnGameListener: OnGameViewLocalListener? = null

    //隐藏发送界面
    fun hideKeyboardSendView(): Boolean {
        // Returns true when it hid the view, so a key press that closes the send view is consumed.
        if (null != mLiveBroadcastSendView && mLiveBroadcastSendView!!.visibility == VISIBLE) {
            mLiveBroadcastSendView!!.visibility = GONE
            ConstantFlags.SEND_VIEW_STATE = 0
            SoftKeyboardUtil.hideSoftInputKeyboard(mActivity.window.decorView as ViewGroup)
            return true
        }
        return false
    }

    override fun hideLoadingView() {
        // Posted so the visibility change runs on the UI thread.
        post { mLoadingView.visibility = GONE }
    }

    //游戏界面显示外部调用初始化方法
    open fun initGameView(
        activity: Activity,
        gStreamAppLocal: GStreamAppLocal?,
        fragmentManager: FragmentManager,
        rootContent: View
    ) {
        // Returning here leaves the lateinit fields unset, so later calls that read them throw
        // UninitializedPropertyAccessException.
        if (gStreamAppLocal == null) {
            return
        }
        GameStreamActivity.isLocalMode = true
        gStreamAppLocal.startMode.toString()
        ConstantFlags.RESET_ON_GAME_VIEW_INIT = false

        GSCache.init(activity)

        mActivity = activity
        mGStreamAppLocal = gStreamAppLocal
        fm = fragmentManager

        mRootContent = rootContent

        initData()
        initView()
        val vKeyboardHelper = VKeyboardHelperLocal.getInstance()
        vKeyboardHelper.startDefaultAppointKeyboard(mGStreamAppLocal, this, mActivity)
        mPresenter.init()
        // The menu listener is taken from the presenter only after mPresenter.init() has run.
        mSettingMenu.setOnSettingMenuListener(mPresenter.getSettingMenuListener())
        initHelper()
        // The websocket is opened only with a non-empty inner IP and a user type other than 2;
        // otherwise mWebSocketHandle stays null and the observer registration below does nothing.
        if (!TextUtils.isEmpty(mGStreamAppLocal.getInnerip()) && ConstantData.DL_USER_TYPE != 2) {
            mWebSocketHandle=WebSocketHandle()
            mWebSocketHandle?.connect(mGStreamAppLocal.getInnerip())
        }
        // The token is written to both ConstantData objects, one per package.
        com.lornelia.gamestream.core.constant.ConstantData.WSS_TOKEN = mGStreamAppLocal.getWssToken()
        ConstantData.WSS_TOKEN = mGStreamAppLocal.getWssToken()
        mPresenter.startSpeedTimer()
        mWebSocketHandle?.webSocketClientWrapper?.webSocketHandleStub?.addObserver(
            TAG,
            this,
            -1
        )
        GyroMouseController.getInstance().register(mActivity)
        initSensorMode()
        // Set last, after every step of initialisation has finished.
        ConstantFlags.IS_GAME_VIEW_INITIALIZED = true
    }

    //初始化界面
    fun initMyView() {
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
        // Continues only when watch mode is 1 or the keyboard transparency is exactly 100.
        if (Tool.getWatchMode() != 1 && mCustomGameboard.transparency != 100) {
            return
        }
        setKeyboardHideStatus(100)
    }

    /**
     * Subscribed on the second event bus and delivered on the main thread.
     */
    @com.evvovia.base.util.eventbus.org.greenrobot.Subscribe(threadMode = com.evvovia.base.util.eventbus.org.greenrobot.ThreadMode.MAIN)
    fun mouseEventSend(mouseEvent: SendMouseEvent?) {
        // The keyboard hide status is applied even for a null event; the cursor animation is
        // cancelled only for a non-null one.
        setKeyboardHideStatus(100)
        if (mouseEvent != null) {
            cancelCursorAnim()
        }

        if (!mIsLeftMouseMode) {
            if (!ConstantData.IS_TOUCH_MODE) {
                return
            }
            // The counter cycles 0, 1, 2, so the right-mouse hint toast appears on the first of
            // every three taps, and only in touch mode when left-mouse mode is off.
            if (mRightMoustTipNum % 3 == 0) {
                showTopToast(mActivity.getString(R.string.dl_tap_is_right_mouse))
            }
            mRightMoustTipNum++
            if (mRightMoustTipNum == 3) {
                mRightMoustTipNum = 0
            }
        }
    }

    override fun notifyDiscountPeriod(period: String?) {
        post { mGameViewSubLocal.showDiscountPeriod(period) }
    }

    /**
     * 通知消息
     *
     * @param code  消息编码
     */
    override fun notifyMessage(code: Int, value: Int) {
        post { mGameViewSubLocal.showMessage(code, value) }
    }

    open fun onCallerWindowFocusChanged(hasWindowFocus: Boolean) {
        if (mInputHelper != null) {
            mInputHelper!!.onWindowFocusChanged(hasWindowFocus)
        }
    }

    //按键功能实现
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A key press while the send view is visible only closes the view and is not forwarded.
        if (hideKeyboardSendView()) {
            return true
        }
        if (mInputHelper == null) {
            return super.onKeyDown(keyCode, event)
        }
        // The input helper gets the event first; the default handling runs only if it did not
        // consume it.
        return mInputHelper!!.handleKeyDown(event) || super.onKeyDown(keyCode, event)
    }

    override fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent?): Boolean {
        return if (mInputHelper == null) {
            super.onKeyMultiple(keyCode, repeatCount, event)
        } else mInputHelper!!.handleKeyMultiple(keyCode, repeatCount, event) || super.onKeyMultiple(
            keyCode,
            repeatCount,
            event
        )
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return if (mInputHelper == null) {
            super.onKeyUp(keyCode, event)
        } else mInputHelper!!.handleKeyUp(event) || super.onKeyUp(keyCode, event)
    }

    open fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty result array is treated as refused, and only the first grant result is checked.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showToast(mActivity.getString(R.string.dl_permission_refused))
        } else {
            when (requestCode) {
                // Request code 100 announces that record-audio permission was granted.
                100 -> {
                    EventBus.f().c(RecordAudioPermission(true))
                }
                else -> {
                }
            }
        }
    }

    //打開設置菜單
    fun openControlPanel() {
        if (mIsWordkeyboardShowing) {
            hideWordKeyboard()
        }
        // A 300 ms delay is added only when the custom keyboard is showing, before the menu
        // toggles.
        var delayTime: Long = 0
        if (mIsCustomkeyboardShowing) {
            delayTime = 300
        }
        HandlerHelper.getInstance().postDelayed({
            // The callback runs after a delay, so the activity may already be finishing; skip the
            // menu work then.
            if (mActivity.isFinishing) {
                return@postDelayed
            }
            // A null mIsNeedShowMenu counts as false here.
            if (!ConstantData.IS_ZSWK && mIsNeedShowMenu == true) {
                if (mCustomGameboard.transparency == 100) {
                    setKeyboardHideStatus(102)
                }
                mSettingMenu.toggleMenu()
            }
        }, delayTime)
    }

    override fun refresh(code: Int, value: HashMap<String, Any?>?) {
        when (code) {
            2 -> {
                // A refresh can arrive before the sub view is set up; only code 2 is handled, and
                // other codes are ignored.
                if (::mGameViewSubLocal.isInitialized) {
                    mGameViewSubLocal.refresh(value)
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
        // The monitor view is optional; without it, stats updates are dropped.
        if (mMonitorView == null) {
            return
        }
        mMonitorView!!.refreshFps(fps, value)
    }

    override fun refreshHwLatency(hwLatency: String?, value: Int) {
        if (mMonitorView == null) {
            return
        }
        mMonitorView!!.refreshHwLatency(hwLatency, value)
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
        if (mMonitorView == null) {
            return
        }
        mMonitorView!!.refreshPacketLossRate(packetLossRate, value)
    }

    open fun releaseResourse() {
        // The current HFBean is stored under "dl_key_hf_bean" before resources are torn down.
        Tool.setObject(mActivity, "dl_key_hf_bean", mHFBean)
        // Removing the send view and releasing the soft keyboard listener is posted to run on the
        // UI thread.
        post {
            if (mLiveBroadcastSendView != null) {
                val group = mActivity.window.decorView as ViewGroup
                group.removeView(mLiveBroadcastSendView)
                SoftKeyboardUtil().softKeyboardChangeRelease(group)
                GSLog.info("$TAG releaseResourse softKeyboardChangeRelease")
            }
        }
        // Subscribers here are registered on two separate event buses, so both must be
        // unregistered.
        EventBus.f().g(this)
        com.evvovia.base.util.eventbus.org.greenrobot.EventBus.f().g(this)
        val mGyroMouseController: GyroMouseController = GyroMouseController.getInstance()
        mGyroMouseController.unregister(mActivity)
        ToastHelper.getInstance().release()
        // This also drops any still-pending delayed menu toggle queued by openControlPanel.
        HandlerHelper.getInstance().removeCallbacksAndMessages(null)
        val product_code = mGStreamAppLocal.getProductCode()
        // The last keyboard is applied per product code.
        mPresenter.applyLastKeyboard(product_code, mCustomGameboard)
        mWebSocketHandle?.let {
            it.webSocketClientWrapper.webSocketHandleStub.removeObserver(TAG)
            it.disConnect()
        }
        // The stream view may never have been set up, so it is released only when initialised.
        if (::mStreamView.isInitialized) {
            mStreamView.release()
        }
        mGameViewSubLocal.release()
        ConstantData.IS_SHOW_CUSTOM_KEYBOARD = false
        mPresenter.release()
        releaseHelpers()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setKeyTransparency(keyTransEvent: KeyTransparencyEvent) {
        if (::mMouseTouchScreenView.isInitialized) {
            // Scales the event's transparency by 2/256, so 64 gives 0.5 and 128 gives 1.0;
            // anything at or below 0.3 is clamped up to 0.3 so the overlay never fully vanishes.
            var keyTransparency = keyTransEvent.transparency * 2.0f / 256
            if (keyTransparency <= 0.3) {
                keyTransparency = 0.3f
            }
            mMouseTouchScreenView.alpha = keyTransparency
        }
    }
}
