package com.lornelia.gamestream.core.ui.gameviewlocal

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import com.lornelia.base.db.SPControllerLocal
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.eventbus.org.greenrobot.Subscribe
import com.lornelia.base.util.eventbus.org.greenrobot.ThreadMode
import com.lornelia.base.widget.mousetouch.mouseshow.CursorAnimView
import com.lornelia.gamestream.core.bean.CloseMenuEvent
import com.lornelia.gamestream.core.bean.GameHandleTouchEvent
import com.lornelia.gamestream.core.bean.event.ForceDisconnectEvent
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.KeyboardHideCountTimerUtil
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.utils.helper.VKeyboardHelperLocal
import com.lornelia.gamestream.core.widget.MonitorView
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import com.lornelia.gamestream.core.widget.SLoadingProgressLocal
import com.lornelia.gamestream.core.widget.keyboardevent.ControlMode
import com.lornelia.gamestream.core.widget.listener.KeyListener
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayoutLocal
import com.lornelia.gamestream.core.widget.textkeyboard.widget.DLKeyboardScrollView
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.HFBean
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.GameKeyboardEditor
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.HfSettingFragment
import com.evvovia.gamestream.core.binding.helper.CursorHelper
import com.evvovia.gamestream.core.binding.helper.FullScreenHelper
import com.evvovia.gamestream.core.binding.helper.GameAssistantController
import com.evvovia.gamestream.core.binding.helper.InputHelper
import com.evvovia.gamestream.core.binding.helper.MediaHelper
import com.evvovia.gamestream.core.constant.ConstantData
import com.evvovia.gamestream.core.utils.GSLog
import com.evvovia.gamestream.core.widget.streamview.StreamView

/**
 * Local game stream screen. It hosts the stream view, the virtual keyboards, the float menu and
 * the monitor overlay, and it receives bus events for menu closing, keyboard auto-hide, touch and
 * forced disconnect.
 */
class GameViewLocal constructor(
    context: Context
) : FrameLayout(context),
    GameStreamView,
    SurfaceHolder.Callback,
    BackgroundDataObserver {
    lateinit var mActivity: Activity
    private var mConnectHelper: GameAssistantController? = null
    lateinit var mCursorAnimView: CursorAnimView
    private var mCursorHelper: CursorHelper? = null
    lateinit var mCustomGameboard: GameKeyboardEditor
    var mInputHelper: InputHelper? = null
    private var mWordKeyboard: DLKeyboardScrollView? = null
    private var mOnGameListener: OnGameViewLocalListener? = null
    var mKeyboardHideCountTimer: KeyboardHideCountTimerUtil? = null
    var mMediaHelper: MediaHelper? = null
    var mMonitorView: MonitorView? = null
    var mNKeyHFSettingFragment: HfSettingFragment? = null
    lateinit var mNetworkSpeedView: NetworkSpeedViewNew
    lateinit var mPresenter: GameViewLocalPresenter
    var mScreenLoading: SLoadingProgressLocal? = null
    lateinit var mSettingMenu: FloatMenuLayoutLocal
    lateinit var mStreamView: StreamView
    var mWindowHelper: FullScreenHelper? = null
    private var mIsCustomkeyboardShowing = false
    private var mIsWordkeyboardShowing = false
    private var mRootFrameLayout: FrameLayout? = null
    protected val TAG: String = "GameViewLocal"

    /**
     * Stays null until updateAboutView decides, so "not decided yet" is told apart from false.
     */
    private var mIsNeedShowMenu: Boolean? = null

    var mHFBean: HFBean = HFBean()

    private fun initWordKeyboard() {
        // 设置点击键盘外自动隐藏键盘
        mWordKeyboard!!.setAutoClickBlankHide(true)
        mWordKeyboard!!.setListener(object : KeyListener {
            override fun onProgress(point: Int) {
                TrackUtil.trackKeyboardTxt(point)
                // Closing the word keyboard brings back the custom gameboard only if it was
                // showing and keyboards are not hidden everywhere.
                mIsWordkeyboardShowing = false
                if (mIsCustomkeyboardShowing && !UiEventKeys.keyboardHidden) {
                    mCustomGameboardLayout.visibility = VISIBLE
                }
            }

            override fun onStop() {
                // The clipboard is sent first. Then, with key_use_clipboard off (the default), the
                // user gets the clipboard dialog; with it on, the text is pasted at once.
                mConnectHelper?.sendClipboard()
                if (!SPControllerLocal.getInstance().getBooleanValue("key_use_clipboard", false)) {
                    // 显示系统剪切板
                    mGameViewSubLocal.showClipboardDialog()
                } else {
                    mPresenter.pasteFromClipboard()
                }
            }

            override fun onClear() {
                mConnectHelper?.startAssistant()
            }

            override fun onPress(point: Int) {
                // Key codes are cut to Short. Press sends action byte 3 and release sends 4 for
                // the same code.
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
        // Throws if mScreenLoading has not been set.
        return mScreenLoading!!.visibility == View.VISIBLE
    }

    private fun releaseHelpers() {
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
        // Returns before any running hide timer is cancelled, so that timer keeps counting.
        if (mCustomGameboard.transparency==100 && Tool.getWatchMode() == 1 ){
                return
        }
        // Only one countdown may run; any earlier timer is cancelled and dropped first.
        mKeyboardHideCountTimer?.let {
            it.cancel()
            mKeyboardHideCountTimer = null
        }
        // Watch mode 1 or mode 102 forces alpha 100, and no timer is started.
        if (Tool.getWatchMode() == 1 || mode == 102) {
            mCustomGameboard.setKeyboardAlpha(100)
        } else {
            if (mode == 100) {
                // Watch mode 2 waits 5 * 1000 = 5000 ms; other modes wait 10000 ms. Both tick
                // every 1000 ms.
                val time = if (Tool.getWatchMode() == 2) 5 * 1000L else 10 * 1000L
                mKeyboardHideCountTimer =
                    KeyboardHideCountTimerUtil(time, 1000)
                mKeyboardHideCountTimer?.start()
            }
            // The mode is passed on as the alpha value, so mode 100 also sets alpha 100 while its
            // timer runs.
            mCustomGameboard.setKeyboardAlpha(mode)
        }
    }

    private fun startCursorAnim() {
        // No animation for handle keyboards, small screens, user type 2, or user type 1 with
        // control type 3.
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
        if (ConstantData.DL_IS_SMALL_SCREEN) {
            // 小屏
            mNetworkSpeedView.visibility = View.GONE
            mIsNeedShowMenu = false
            // This also writes false to the monitoring preference, so the overlay stays off later
            // too.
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
        // Mouse mode is on when the preference has never been set.
        setMouseMode(isMouseMode, false)

        if (::mCustomGameboard.isInitialized) mCustomGameboard.run {
            GSLog.info("vkvkvk update aboutview control type = ${ConstantData.DL_CONTROL_TYPE} , ${ConstantData.DL_IS_SMALL_SCREEN} , $isKeyboardLoaded")
            when (ConstantData.DL_USER_TYPE) {
                // User type 2 marks multiPlayerKeyboard in both branches. It restores a loaded
                // keyboard, or else shows the default hand keyboard.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun autoHideKeyboard(event: ControlMode) {
        setKeyboardHideStatus(event.mode)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeFloatMenu(closeMenuEvent: CloseMenuEvent) {
        closeSettingMenu()
    }

    override fun closeSettingMenu() {
        mSettingMenu.hideMenu(true)
    }


    override fun enableMonitorView(enable: Boolean) {
        // The preference is saved before the view exists, so the choice holds even if no root
        // layout is attached.
        SPControllerLocal.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", enable)
        // Created once. Later calls only change its visibility.
        if (mMonitorView == null) {
            mMonitorView = MonitorView(mActivity)
            mMonitorView!!.setOnMonitorViewCloseListener(object : MonitorView.OnMonitorViewCloseListener {
                override fun onClose() {
                    mMonitorView!!.visibility = View.GONE
                    // Closing by its own button turns the saved setting off too, not just this
                    // view.
                    SPControllerLocal.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", false)
                }
            })
            mMonitorView!!.setShowCloseButton(true)
            mWindowHelper?.let {
                mMonitorView!!.setPadding(mWindowHelper!!.getNotchSize(), 0, 0, 0)
            }
            // Inserted below the last two children so they draw above it. This needs at least two
            // children.
            mRootFrameLayout?.addView(
                mMonitorView,
                mRootFrameLayout!!.childCount - 2
            )
        }
        mMonitorView!!.visibility = if (!enable) View.GONE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun forceDisconnect(forceDisconnectEvent: ForceDisconnectEvent) {
        // The event can arrive before the presenter is set. POSTING runs it on the sender's
        // thread, not always the main one.
        if (::mPresenter.isInitialized) mPresenter.stopConnection(false)
        if (mOnGameListener != null) mOnGameListener!!.forceDisconnect()
        if (mActivity is GameStreamActivity) {
            mActivity.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun handleTouch(toucheEvent: GameHandleTouchEvent) {
        handlerTouchEvent(toucheEvent.event)
    }

    fun handlerTouchEvent(event: MotionEvent): Boolean {
        // If a keyboard send view was just hidden, the touch is used up and the stream never gets
        // it.
        if (hideKeyboardSendView()) {
            return true
        }
        return mStreamView.handleTouchWithParent(event, true)
    }
}
