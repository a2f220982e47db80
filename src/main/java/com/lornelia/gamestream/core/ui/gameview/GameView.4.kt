package com.lornelia.gamestream.core.ui.gameview

import android.content.Context
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.lornelia.base.accelerate.AccelerateTools
import com.lornelia.base.db.SPController
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.eventbus.org.greenrobot.Subscribe
import com.lornelia.base.util.eventbus.org.greenrobot.ThreadMode
import com.lornelia.base.widget.mousetouch.mouseshow.CursorAnimView
import com.lornelia.games.analysis.DLAnalysisAgent
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.CloseMenuEvent
import com.lornelia.gamestream.core.binding.helper.AccountLauncher
import com.lornelia.gamestream.core.binding.helper.CursorHelper
import com.lornelia.gamestream.core.binding.helper.MediaHelper
import com.lornelia.gamestream.core.binding.helper.QualityHelper
import com.lornelia.gamestream.core.binding.helper.StreamInputHandler
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.KeyboardHideCountTimerUtil
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.utils.helper.VKeyboardHelper
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import com.lornelia.gamestream.core.widget.SLoadingProgress
import com.lornelia.gamestream.core.widget.keyboardevent.ControlMode
import com.lornelia.gamestream.core.widget.keyboardlist.VirtualKeyboardMainFragment
import com.lornelia.gamestream.core.widget.listener.KeyListener
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayout
import com.lornelia.gamestream.core.widget.textkeyboard.widget.DLKeyboardScrollView
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.IVKeyboardListBean
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VKSpecialData
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor

open class GameView(context: Context) : FrameLayout(context), GameStreamView, SurfaceHolder.Callback, BackgroundDataObserver {

    private var mIsCustomkeyboardShowing = false
    private var mIsWordkeyboardShowing = false
    private var mIsNeedShowMenu: Boolean? = null
    internal lateinit var mNetworkSpeedView: NetworkSpeedViewNew

    internal lateinit var mSettingMenu: FloatMenuLayout

    internal lateinit var mCursorAnimView: CursorAnimView

    internal lateinit var mCustomGameboard: CustomKeyboardEditor

    internal var mScreenLoading: SLoadingProgress? = null

    private var mQualityHelper: QualityHelper? = null
    internal var mMediaHelper: MediaHelper? = null
    internal var mInputHelper: StreamInputHandler? = null
    private var mCursorHelper: CursorHelper? = null
    private var mConnectHelper: AccountLauncher? = null

    private var mWordKeyboard: DLKeyboardScrollView? = null

    private var mVirtualMainFragment: VirtualKeyboardMainFragment? = null

    private var fm: FragmentManager? = null
    private var mKeyboardHideCountTimer: KeyboardHideCountTimerUtil? = null

    /**
     * 虚拟键盘选择框
     */
    private fun initVirtualKeyboardMainFt() {
        // The fragment is created and committed once, and later calls reuse it with its callbacks.
        if (mVirtualMainFragment == null) {
            mVirtualMainFragment = VirtualKeyboardMainFragment()
            fm!!.b().b(R.id.custom_keyboard_main, mVirtualMainFragment!!).f()
            mVirtualMainFragment!!.setKeyboardCallback(object : VirtualKeyboardMainFragment.KeyboardCallback {
                override fun onKeyboardUsed(bean: IVKeyboardListBean?, keysInfo: KeysInfo, position: Int, openFrom: String) {
                    if (bean == null) {
                        return
                    }
                    when (bean.type) {
                        // Types 3 and 2 must be KeyboardInfo and type 4 must be VKSpecialData, or
                        // the cast throws. Other types are ignored.
                        3, 2 // 模板虚拟键盘
                        -> showCustomGameboard(position, bean as KeyboardInfo, keysInfo, openFrom, false)
                        4 // 特殊功能键盘
                        -> {
                            val vkSpecialData = bean as VKSpecialData
                            if (vkSpecialData.specialType == 1) {
                                var guideCount = SPController.getInstance().getIntValue("key_wordkeyboard_guide_count", 0)
                                // The guide shows only when the stored count is odd, the user has
                                // not opted out and this is a first login. The count rises on
                                // every use, so 0 gives no guide and stores 1, and 1 may show the
                                // guide and stores 2.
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
                    // Position 5 with null bean and keys opens the editor for a new keyboard.
                    showCustomGameboard(5, null, null, "", false) // 自定义keyinfo空
                    DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "virturl_keyboard_create")
                }
            })

            mVirtualMainFragment!!.setDismissListener(object : VirtualKeyboardMainFragment.DismissListener {
                override fun onDismissed() {
                    mVirtualKeyboardMainLayout.visibility = View.GONE
                }
            })
        }
    }

    private fun initWordKeyboard() {
        mWordKeyboard!!.setAutoClickBlankHide(true)
        mWordKeyboard!!.setListener(object : KeyListener {
            override fun onProgress(what: Int) {
                TrackUtil.trackKeyboardTxt(what)
                // Closing the text keyboard brings the custom keyboard back only if it was showing
                // and is not flagged hidden.
                mIsWordkeyboardShowing = false
                if (mIsCustomkeyboardShowing && !UiEventKeys.isCustomKeyboardHidden) {
                    mCustomGameboardLayout.visibility = View.VISIBLE
                }
            }

            override fun onStop() {
                mConnectHelper?.pasteClipboard()
                // The helper paste always runs. The presenter paste runs only once the clipboard
                // flag is set, and the guide is shown until then.
                if (!SPController.getInstance().getBooleanValue("key_use_clipboard", false)) {
                    mGameViewSub.showClipboardGuide()
                } else {
                    mPresenter.pasteClipboard()
                }
            }

            override fun onClear() {
                mConnectHelper?.onAssistantClick()
            }

            override fun onPress(what: Int) {
                // Press and release send the same code with actions 3 and 4. toShort() keeps the
                // low 16 bits, so codes above 32767 wrap.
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
        // Throws if mScreenLoading is still null.
        return mScreenLoading!!.visibility == View.VISIBLE
    }

    /**
     * Null helpers are skipped. The disconnect info is shown last, after input and connection are
     * released.
     */
    private fun releaseHelpers() {
        mCursorHelper?.reset()
        mInputHelper?.run { release() }
        mConnectHelper?.run { release() }
        mMediaHelper?.run { showDisconnectInfo() }
    }

    private fun setKeyboardHideStatus(autoHideKeyboardStatus: Int) {
        // In watch mode 1 the status is forced to 100 anyway, so if it is already 100 nothing
        // changes and any running countdown is left alone.
        if (mCustomGameboard.getHideStatus() == 100 && com.lornelia.gamestream.core.utils.Tool.getWatchMode() == 1) {
            return
        }
        // Any running countdown is cancelled first, so at most one hide timer is ever live.
        if (mKeyboardHideCountTimer != null) {
            mKeyboardHideCountTimer?.cancel()
            mKeyboardHideCountTimer = null
        }
        // Watch mode 1 overrides the requested status, and 102 is stored as 100. Neither starts a
        // countdown.
        if (com.lornelia.gamestream.core.utils.Tool.getWatchMode() == 1 || autoHideKeyboardStatus == 102) {
            mCustomGameboard.setHideStatus(100)
        } else if (autoHideKeyboardStatus == 100) {
            // The countdown runs 5000 ms in watch mode 2 and 10000 ms otherwise, ticking every
            // 1000 ms.
            val millisInFuture = (if (com.lornelia.gamestream.core.utils.Tool.getWatchMode() == 2) 5 * 1000 else 10 * 1000).toLong()
            mKeyboardHideCountTimer = KeyboardHideCountTimerUtil(millisInFuture, 1000)
            mKeyboardHideCountTimer?.start()
            mCustomGameboard.setHideStatus(autoHideKeyboardStatus)
        } else {
            mCustomGameboard.setHideStatus(autoHideKeyboardStatus)
        }
    }

    private fun setUltraClearQuality() {
        SPController.getInstance().setQuality(3)
        SPController.getInstance().setBooleanValue("key_is_auto_quality", false)
        val capDelay = AccelerateTools.getInstance().capDelay(SPController.getInstance().getBitrate())
        mInputHelper?.run {
            sendInputCommand(3.toShort(), capDelay, 0, 0, 0)
        }
        mQualityHelper?.run {
            setAutoQuality(false)
            setStartTime(0L)
            // Only these four capDelay values set a level. Any other value leaves the level
            // unchanged and is tracked as "0".
            val trackQuality = when (capDelay) {
                5000 -> {
                    setQualityLevel(1)
                    "0"
                }
                10000 -> {
                    setQualityLevel(2)
                    "1"
                }
                20000 -> {
                    setQualityLevel(3)
                    "2"
                }
                30000 -> {
                    setQualityLevel(4)
                    "3"
                }
                else -> {
                    "0"
                }
            }
            // Auto bitrate forces level 4 over the mapping above, but the tracked value still
            // comes from capDelay.
            if (SPController.getInstance().isAutoBitrate) {
                setQualityLevel(4)
            }

            setAutoQuality(false)
            TrackUtil.trackQuality(trackQuality)
        }
    }

    private fun startCursorAnim() {
        // The isInitialized check avoids reading lateinit mCursorAnimView before it is assigned.
        // The animation runs only for a loaded, non-handle keyboard on a full screen, outside user
        // type 2 and outside user type 1 with control type 3.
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
        // Small screens hide the speed view, the menu and the monitor. User type 2 with control
        // type 3 hides only the speed view and leaves the menu and monitor as they are.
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
        setMouseMode(SPController.getInstance().getBooleanValue("key_mouse_mode", true), false)
        if (this::mCustomGameboard.isInitialized) {
            GSLog.info("vkvkvk update aboutview control type = " + ConstantData.DL_CONTROL_TYPE + " , " + ConstantData.DL_IS_SMALL_SCREEN + " , " + mCustomGameboard.hasKeyboardData())
            // Only user types 1 and 2 change the keyboard. Small screens or control type 3 back it
            // up, and other cases restore it.
            when (ConstantData.DL_USER_TYPE) {
                1 -> if (ConstantData.DL_CONTROL_TYPE == 3 || ConstantData.DL_IS_SMALL_SCREEN) {
                    mCustomGameboard.backupKeyboard()
                } else {
                    mCustomGameboard.restoreKeyboard()
                }
                2 -> if (ConstantData.DL_CONTROL_TYPE == 3 || ConstantData.DL_IS_SMALL_SCREEN) {
                    mCustomGameboard.backupKeyboard()
                } else if (mCustomGameboard.hasKeyboardData()) {
                    // Multi-player mode is flagged before restoring or building the keyboard, so
                    // the restore sees it.
                    UiEventKeys.isMultiPlayerKeyboard = true
                    GSLog.info("vkvkvk resotoreMultiPkeyboard")
                    mCustomGameboard.restoreKeyboard()
                } else {
                    UiEventKeys.isMultiPlayerKeyboard = true
                    GSLog.info("vkvkvk showMultiPkeyboard")
                    // With no saved keyboard data, the default official handle keyboard is shown
                    // at position 7.
                    showCustomGameboard(7, VKeyboardHelper.getDefOfficalHandKeyboardInfo(), VKeyboardHelper.getDefOfficalHandKeysInfo(), "5", true)
                }
            }

        }
    }

    /**
     * MAIN thread mode keeps these view changes on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun autoHideKeyboard(event: ControlMode) {
        setKeyboardHideStatus(event.mode)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeFloatMenu(closeMenuEvent: CloseMenuEvent) {
        closeSettingMenu()
    }

    override fun closeSettingMenu() {
        mSettingMenu.hide(true)
    }
}
