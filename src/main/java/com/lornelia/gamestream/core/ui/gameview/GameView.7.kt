package com.lornelia.gamestream.core.ui.gameview

import android.app.Activity
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.communication.websocket.business.WebSocketHandle
import com.lornelia.base.components.AppInfo
import com.lornelia.base.db.SPController
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.eventbus.org.greenrobot.EventBus
import com.lornelia.base.util.eventbus.org.greenrobot.Subscribe
import com.lornelia.base.util.eventbus.org.greenrobot.ThreadMode
import com.lornelia.gamestream.core.bean.AdBean
import com.lornelia.gamestream.core.bean.SensorConfigBean
import com.lornelia.gamestream.core.binding.helper.HandlerHelper
import com.lornelia.gamestream.core.binding.helper.SensorController
import com.lornelia.gamestream.core.binding.helper.StreamInputHandler
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.KeyboardHideCountTimerUtil
import com.lornelia.gamestream.core.utils.SoftKeyboardUtil
import com.lornelia.gamestream.core.utils.ToastUtil
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.LiveBroadcastSendView
import com.lornelia.gamestream.core.widget.MonitorView
import com.lornelia.gamestream.core.widget.MouseTouchScreenView
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.keyboardevent.KeyTransparencyEvent
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayout
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener
import com.lornelia.gamestream.core.widget.streamview.StreamView
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor

class GameView : FrameLayout, GameStreamView, SurfaceHolder.Callback,
    BackgroundDataObserver {

    private lateinit var mActivity: Activity
    private lateinit var mGStreamApp: GStreamApp
    private lateinit var mPresenter: GameStreamPresenter
    private lateinit var mIvMouseCursor: ImageView
    private var mSettingMenu: FloatMenuLayout? = null
    private var mInputHelper: StreamInputHandler? = null
    private var mOnGameListener: OnGameViewListener? = null
    private var mIsLeftMouseMode = false
    private lateinit var mCustomGameboard: CustomKeyboardEditor
    private var mMouseTouchScreenView: MouseTouchScreenView? = null
    private var mMonitorView: MonitorView? = null
    private var mStreamView: StreamView? = null
    private var mNetworkSpeedView: NetworkSpeedViewNew? = null
    private var mLiveBroadcastSendView: LiveBroadcastSendView? = null
    private var mWebSocketHandle: WebSocketHandle? = null
    private val TAG = GameView::class.java.simpleName

    private lateinit var mGameViewSub: GameViewPopupManager
    private lateinit var mReconnectionCountFormat: String
    var mOnSettingMenuListener: SettingMenuListener? = null
    // 键盘隐藏倒计时
    var mKeyboardHideCountTimer: KeyboardHideCountTimerUtil? = null
    private var index = 0
    lateinit var fr_qr_code: FrameLayout

    override fun setTouchLrView(isLeftMouse: Boolean, isVisible: Boolean) {
        setKeyboardHideStatus(100)

        this.mIsLeftMouseMode = isLeftMouse

        // The mode is persisted, so it is restored the next time it is read from preferences.
        SPController.getInstance().setBooleanValue("key_is_left_mouse_mode", mIsLeftMouseMode)
        if (mMouseTouchScreenView != null) {
            mMouseTouchScreenView?.setMouseTouchScreen(mIsLeftMouseMode)
            mMouseTouchScreenView?.visibility = View.GONE
        }
    }

    override fun setMouseMode(mouseMode: Boolean, changeMouseTouchView: Boolean) {
        mGStreamApp.isForcePointerMode

        if (changeMouseTouchView) {
            // This only ever switches left-mouse mode on, never off.
            if (!mIsLeftMouseMode) {
                this.mIsLeftMouseMode = true
            }
        }
        val isTouchLrOpen = SPController.getInstance().getBooleanValue("key_touch_lr_is_open", true)
        setTouchLrView(mIsLeftMouseMode, isTouchLrOpen)

        ConstantData.IS_TOUCH_MODE = true

        if (ConstantData.IS_TOUCH_MODE) {
            mIvMouseCursor.visibility = View.INVISIBLE
            cancelCursorAnim()
        } else {
            mIvMouseCursor.post {
                mIvMouseCursor.x = ConstantData.DL_CONTENT_WIDTH / 2f
                mIvMouseCursor.y = ConstantData.DL_CONTENT_HEIGHT / 2f
                mIvRealMouseCursor.x = ConstantData.DL_CONTENT_WIDTH / 2f - if (mStreamView!!.isFullScreen()) 0f else mInputHelper?.getOffsetX() ?: 0f
                mIvRealMouseCursor.y = ConstantData.DL_CONTENT_HEIGHT / 2f - if (mStreamView!!.isFullScreen()) 0f else mInputHelper?.getOffsetY() ?: 0f
            }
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
        // Posted, so the text and reconnection UI are updated on the UI thread whatever thread the
        // count comes from.
        post {
            mTvReconnectionCount.text = String.format(mReconnectionCountFormat, reconnectionCount)
            showReconnection(true)
        }
    }

    override fun setNetMode(netMode: Int) {
        showLoadingView()
        closeSettingMenu()
        // A net mode of 1 is tracked as tab 1, and any other value as tab 2.
        TrackUtil.trackNetModeTab(if (netMode == 1) 1 else 2)
        mOnGameListener?.leaveDesktop()
        // The first-login flag is cleared before the stream activity is relaunched with the same
        // app data.
        mGStreamApp.setFirstLogin(0)
        GameStreamActivity.launch(mActivity, mGStreamApp)
    }

    override fun showAdDialog(adBean: AdBean?) {
        mGameViewSub.showAdDialog(adBean)
    }

    /**
     * The listener is always stored. It is only forwarded to the presenter and popup manager if
     * they already exist, which avoids touching an uninitialised lateinit.
     */
    fun setOnGameViewListener(listener: OnGameViewListener) {
        this.mOnGameListener = listener
        if (this::mPresenter.isInitialized) {
            mPresenter.setOnGameViewListener(listener)
        }
        if (this::mGameViewSub.isInitialized) {
            mGameViewSub.setOnGameViewListener(listener)
        }
    }

    fun releaseResourse() {
        // Posted, so the live-broadcast view removal and bitmap recycling run on the UI thread
        // after the synchronous release steps below.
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

        EventBus.f().g(this)
        SensorController.getInstance().unregisterActivity(mActivity)

        ToastHelper.getInstance().release()
        HandlerHelper.getInstance().removeCallbacksAndMessages(null)

        val productionCode = mGStreamApp.productCode
        // The custom keyboard is saved under the product code before the presenter is released.
        mPresenter.saveCustomKeyboard(productionCode, mCustomGameboard)
        if (mWebSocketHandle != null) {
            val webSocketClientWrapper = mWebSocketHandle!!.webSocketClientWrapper
            webSocketClientWrapper.webSocketHandleStub.removeObserver(TAG)
            mWebSocketHandle!!.disConnect()
        }
        if (mStreamView != null) {
            mStreamView?.release()
        }

        mGameViewSub.release()

        // ConstantData is static and outlives this view, so the flag is reset here.
        ConstantData.IS_SHOW_CUSTOM_KEYBOARD = false
        mPresenter.release2()

        releaseHelpers()
    }

    /**
     * The behaviour depends on how many times this has been called. On the first call, connected
     * shows the QR code without a toast. On later calls, connected hides it with a toast.
     * Disconnected always hides it, but only toasts after the first call.
     */
    fun setQrCodeVis(isConnect: Boolean) {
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

    /**
     * Sets the call counter, so 0 makes the next setQrCodeVis call behave like the first.
     */
    fun setI(i:Int) {
        index = i
    }

    /**
     * Does nothing when the app or its sensor config is null. Otherwise the mode defaults to 1 and
     * stays 1 unless is_somatosensory is "1". The result goes to SensorController and is also
     * saved under key_gyroscope_mode.
     */
    fun setSensorModel(mGStreamApp: GStreamApp?) {
        if (mGStreamApp != null && mGStreamApp.sensorConfigBean != null) {
            var sensorMode = 1
            val sensorConfigBean: SensorConfigBean? = mGStreamApp.sensorConfigBean
            if (sensorConfigBean?.is_somatosensory == "1") {
                val productCode = mGStreamApp.productCode
                // A mode saved for this product takes priority, and 0 means none was saved. A null
                // product code is looked up as an empty key.
                val savedMode = Tool.getSensorMode(productCode ?: "")
                if (savedMode != 0) {
                    sensorMode = savedMode
                } else if (mGStreamApp.sensorConfigBean?.is_somatosensory_model == "1") {
                    // With no saved mode, the config's key-model flag chooses between mode 2 and
                    // mode 5.
                    sensorMode = if (mGStreamApp.sensorConfigBean?.somatosensory_key_model == "1") 2 else 5
                }
            }
            SensorController.getInstance().setGyroscopeMode(sensorMode)
            com.lornelia.base.io.data.SPController.getInstance().setIntValue("key_gyroscope_mode", sensorMode)
        }
    }

    companion object {

        /**
         * This is shared by every GameView in the process, so it persists beyond any single
         * instance.
         */
        private var mPreIsSmallScreen = false
    }

    override fun setStartConnectedInfo(infoStr: String?) { // 启动连接信息，仅在开发模式下显示
        // Info is shown only in develop mode, and null or empty strings are ignored.
        if (AppInfo.isDevelopMode() && !TextUtils.isEmpty(infoStr)) {
            post { mTvStartConectInfo.text = infoStr }
        }

    }

    /**
     * MAIN thread mode means the alpha is always set on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setKeyTransparency(keyTransEvent: KeyTransparencyEvent) {
        if (mMouseTouchScreenView != null) {
            // Maps the transparency to an alpha of twice its share of 256, with a floor of 0.3.
            // For example, 64 gives 0.5 and 128 gives 1.0, while 20 gives about 0.16 and is raised
            // to 0.3.
            val total = keyTransEvent.getTransparency() * 2f / 256
            mMouseTouchScreenView?.setAlpha(if (total <= 0.3) 0.3f else total)
        }
    }

}
