package com.lornelia.gamestream.core.ui.gameview

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.communication.websocket.business.WebSocketHandle
import com.lornelia.base.db.SPController
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.eventbus.org.greenrobot.Subscribe
import com.lornelia.base.util.eventbus.org.greenrobot.ThreadMode
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.GameHandleTouchEvent
import com.lornelia.gamestream.core.bean.event.ForceDisconnectEvent
import com.lornelia.gamestream.core.binding.helper.SensorController
import com.lornelia.gamestream.core.binding.helper.WindowHelper
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.GSCache
import com.lornelia.gamestream.core.utils.KeyboardHideCountTimerUtil
import com.lornelia.gamestream.core.utils.SoftKeyboardUtil
import com.lornelia.gamestream.core.utils.ToastUtil
import com.lornelia.gamestream.core.utils.helper.VKeyboardHelper
import com.lornelia.gamestream.core.widget.LiveBroadcastSendView
import com.lornelia.gamestream.core.widget.MonitorView
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayout
import com.lornelia.gamestream.core.widget.settingmenu.DLSettingLayout
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener
import com.lornelia.gamestream.core.widget.streamview.StreamView

open class GameView(context: Context) : FrameLayout(context), GameStreamView,
        SurfaceHolder.Callback, BackgroundDataObserver {
    protected val TAG: String
    var i = 0
        protected set
    lateinit var mPresenter: GameStreamPresenter
        protected set
    lateinit var mActivity: Activity
        protected set
    protected lateinit var mGStreamApp: GStreamApp
    lateinit var fr_qr_code: FrameLayout
    private lateinit var fm: FragmentManager
    private lateinit var mRootContent: View
    private lateinit var mSettingMenuZSWK: DLSettingLayout
    protected lateinit var mSettingMenu: FloatMenuLayout
    protected lateinit var mStreamView: StreamView
    private var mRootFrameLayout: FrameLayout? = null
    var mMonitorView: MonitorView? = null
        private set
    protected var mWindowHelper: WindowHelper? = null
    private var mOnGameListener: OnGameViewListener? = null
    private var mLiveBroadcastSendView: LiveBroadcastSendView? = null
    private var mWebSocketHandle: WebSocketHandle? = null
    var mKeyboardHideCountTimer: KeyboardHideCountTimerUtil? = null
        private set
    var mOnSettingMenuListener: SettingMenuListener? = null
        private set

    override fun enableMonitorView(enable: Boolean) {
        SPController.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", enable)
        // The monitor view is created once, and only after initGameView has set mActivity. The
        // preference above is stored even when no view can be built yet.
        if (mMonitorView == null && this::mActivity.isInitialized) {
            mMonitorView = MonitorView(mActivity)
            mMonitorView!!.apply {
                setOnMonitorViewCloseListener(object : MonitorView.OnMonitorViewCloseListener {
                    override fun onClose() {
                        // Closing from the view both hides it and stores false under the same key
                        // enableMonitorView writes.
                        mMonitorView!!.visibility = View.GONE
                        SPController.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", false)
                    }
                })
                setMonitorEnabled(true)
            }
            mWindowHelper?.let { mMonitorView!!.setPadding(it.getLeftInset(), 0, 0, 0) }
            // Index childCount - 2 puts the monitor below the last two children of the root
            // layout, so those two stay drawn on top of it.
            mRootFrameLayout?.let { it.addView(mMonitorView, it.childCount - 2) }
        }
        mMonitorView!!.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * With POSTING, the handler runs on whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun forceDisconnect(forceDisconnectEvent: ForceDisconnectEvent) {
        // mPresenter is unset when initGameView returned early on missing parameters, so it is
        // checked before use.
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
        // While the send view is visible, a touch only closes it and is consumed; it never reaches
        // the stream view.
        if (hideKeyboardSendView()) {
            return true
        }
        return mStreamView.handleTouch(event, true)
    }

    fun hideKeyboardSendView(): Boolean {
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
        // post queues the change on the view's UI thread, so this can be called from any thread.
        post { mLoadingView.visibility = View.GONE }
    }

    /**
     * 初始化
     */
    open fun initGameView(activity: Activity, gStreamApp: GStreamApp?, fragmentManager: FragmentManager, rootContent: View) {
        if (gStreamApp == null) {
            return
        }
        // Every port must be non-zero and every listed string non-empty. Otherwise only a toast is
        // shown and no lateinit field is assigned.
        if (gStreamApp.audioPort != 0 && gStreamApp.videoPort != 0 && gStreamApp.controlPort != 0 && gStreamApp.testNetDelayPort != 0
                && !TextUtils.isEmpty(gStreamApp.cid) && !TextUtils.isEmpty(gStreamApp.getcType()) && !TextUtils.isEmpty(gStreamApp.sessionKey) && !TextUtils.isEmpty(gStreamApp.host) && !TextUtils.isEmpty(gStreamApp.userName) && !TextUtils.isEmpty(gStreamApp.tourists)) {
            gStreamApp.startMode.toString()
            GameStreamActivity.isLocalMode = false
            UiEventKeys.FLAG_Z = false
            GSCache.init(activity)
            mActivity = activity
            mGStreamApp = gStreamApp
            this.fm = fragmentManager
            mRootContent = rootContent
            initData()
            initView()
            initHelper()
            // mPresenter is not assigned in this method, so one of the three init calls above must
            // set it. If none does, this line throws UninitializedPropertyAccessException.
            mPresenter.initialize()
            VKeyboardHelper.getInstance().startDefaultAppointKeyboard(mGStreamApp, this, mActivity)
            // The presenter's listener goes to the ZSWK layout or to the float menu, depending on
            // IS_ZSWK.
            mOnSettingMenuListener = mPresenter.settingMenuListener
            if (ConstantData.IS_ZSWK) {
                mSettingMenuZSWK.setOnSettingMenuListener(mOnSettingMenuListener)
            } else {
                mSettingMenu.setOnSettingMenuListener(mOnSettingMenuListener)
            }
            // The WebSocket is opened only when an inner IP is present and DL_USER_TYPE is not 2.
            if (!TextUtils.isEmpty(mGStreamApp.innerip) && ConstantData.DL_USER_TYPE != 2) {
                mWebSocketHandle = WebSocketHandle()
                mWebSocketHandle?.connect(mGStreamApp.innerip)
            }
            ConstantData.WSS_TOKEN = mGStreamApp.wssToken
            mPresenter.resume()
            // The safe calls register this observer only if a WebSocket was created above; TAG is
            // the key.
            mWebSocketHandle?.webSocketClientWrapper?.webSocketHandleStub?.addObserver(TAG, this, -1)
            //设置传感器
            SensorController.getInstance().registerActivity(mActivity)
            initSensorMode()
            UiEventKeys.FLAG_Y = true
            setUltraClearQuality()
            queryQrState()
        } else {
            ToastUtil.getInstance().show(activity.resources.getString(R.string.dl_exception_missing_parameters))
        }
    }
}
