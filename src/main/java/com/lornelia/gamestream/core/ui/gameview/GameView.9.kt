package com.lornelia.gamestream.core.ui.gameview

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.GsonHelper
import com.lornelia.base.util.eventbus.org.greenrobot.EventBus
import com.lornelia.base.util.eventbus.org.greenrobot.Subscribe
import com.lornelia.base.util.eventbus.org.greenrobot.ThreadMode
import com.lornelia.gamestream.core.bean.event.ResetFrameSizeEvent
import com.lornelia.gamestream.core.binding.helper.AccountLauncher
import com.lornelia.gamestream.core.binding.helper.MediaHelper
import com.lornelia.gamestream.core.binding.helper.WindowHelper
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.utils.helper.VKeyboardHelper
import com.lornelia.gamestream.core.widget.keyboardevent.EditStateEvent
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardProfile
import com.lornelia.gamestream.core.widget.keyboardlist.VirtualKeyboardMainFragment
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayout
import com.lornelia.gamestream.core.widget.streamview.StreamView
import com.lornelia.gamestream.core.widget.textkeyboard.widget.DLKeyboardScrollView
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequestManager
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.DeleteKeyboardListener
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

open class GameView : FrameLayout, GameStreamView, SurfaceHolder.Callback,
    BackgroundDataObserver {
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

    /**
     * Only this constructor calls initGameView; the two layout constructors stop after initMyView.
     */
    constructor(
        activity: Activity,
        gStreamApp: GStreamApp,
        fragmentManager: FragmentManager,
        rootContent: View,
    ) : super(activity) {
        initMyView()
        initGameView(activity, gStreamApp, fragmentManager, rootContent)
    }

    override fun streamViewReset() {
        mStreamView.resetZoom()
    }

    override fun showWordKeyboard(showGuide: Boolean, openType: String?) {
        // User type 2 with control type 2 or 3 gets no text keyboard at all, guide included.
        if (ConstantData.DL_USER_TYPE == 2 && (ConstantData.DL_CONTROL_TYPE == 2 || ConstantData.DL_CONTROL_TYPE == 3)) {
            return
        }
        if (showGuide) {
            // The fragment is created before its guide dialog is used.
            initVirtualKeyboardMainFt()
            mVirtualMainFragment!!.showGuideDialog(true)
        }
        mIsWordkeyboardShowing = true
        // Shows and tracks only when openStatus is 0, so repeated calls do not log another open.
        if (mWordKeyboard!!.openStatus == 0) {
            mWordKeyboard!!.showKeyboard()
            TrackUtil.trackWordKeyboardOpenType(openType)
        }
        // The custom keyboard stays visible only when KEEP_CUSTOM_KEYBOARD_VISIBLE is set.
        if (mIsCustomkeyboardShowing && !UiEventKeys.KEEP_CUSTOM_KEYBOARD_VISIBLE) {
            mCustomGameboardLayout.visibility = GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uploadKeyboardSuccessEvent(event: KeyboardProfile) {
        // Empty or null keyConfigs skip the upload and open the keyboard with mode 7.
        if (TextUtils.isEmpty(event.keyConfigs)) {
            VKeyboardHelper.getInstance().startAppointKeyboard(
                7,
                "" + event.publishState, "5", this@GameView, false
            )
        } else {
            val listType = object : TypeToken<List<KeyConfig?>?>() {}.type
            val keyConfigs =
                GsonHelper.getGson().fromJson<List<KeyConfig>>(event.keyConfigs, listType)
            // A null parse result or a list with no switch keyboard takes the else branch and
            // opens with mode 7 without uploading.
            if (keyConfigs != null && Tool.isContainSwitchKeyboard(keyConfigs)) {
                var isKeyboardModify = false
                // One entry for this keyboard, keyed by publishState. It is shared by every
                // style-6 key below.
                val switchKeyboard = SwitchKeyboard()
                switchKeyboard.key_id = event.publishState
                switchKeyboard.relationType = 1
                switchKeyboard.key_name = event.keyboardName
                switchKeyboard.keyboard_type = event.profileId
                switchKeyboard.realname = event.userName
                switchKeyboard.authorname = event.authorName
                val length = keyConfigs.size
                var i = 0
                while (i < length) {
                    if (keyConfigs[i].getKeyStyle() == 6) {
                        val switchKeyboards = keyConfigs[i].getSwitchKeyboards()
                        val mainKeyIndex: Int = Tool.findSwitchKeyboardMainKeyIndex(switchKeyboards)
                        // With no main-key entry found (-1) it is appended; otherwise it replaces
                        // the main-key entry in place.
                        if (mainKeyIndex == -1) {
                            keyConfigs[i].getSwitchKeyboards().add(switchKeyboard)
                        } else {
                            keyConfigs[i].getSwitchKeyboards()[mainKeyIndex] = switchKeyboard
                        }
                        isKeyboardModify = true
                    }
                    i++
                }
                // The JSON is rewritten only when some key had style 6; otherwise the event's
                // original keyConfigs are uploaded unchanged.
                if (isKeyboardModify) {
                    val keyConfigJson = GsonHelper.getGson().toJson(keyConfigs)
                    event.keyConfigs = keyConfigJson
                }
                KeyboardRequestManager.getInstance().uploadKeyboard(
                    event.profileId, event.userName,
                    event.authorName, event.categoryId,
                    event.sortIndex, event.sortCount, event.keyboardName,
                    event.keyConfigs, event.lineConfigs, event.saveType,
                    "" + event.publishState, event.operateType, false,
                    object : DeleteKeyboardListener {
                        override fun onSuccess(
                            data: ApiResponse<*>?,
                            keyboardId: String?,
                            authorName: String?,
                            mKeyboardProfile: KeyboardProfile?,
                        ) {
                            // After a successful upload the keyboard opens with mode 6, not the
                            // mode 7 used on the other paths.
                            VKeyboardHelper.getInstance().startAppointKeyboard(
                                6,
                                "" + event.publishState, "5", this@GameView, false
                            )
                        }

                        override fun onError(errorMsg: String?) {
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
        GSLog.info("----> surfaceCreated")
        surfaceCreated = true
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        GSLog.info("----> surfaceDestroyed")
        // Throws IllegalStateException if the surface callbacks arrive before surfaceCreated.
        check(surfaceCreated) { "Surface destroyed before creation!" }
        // Teardown runs only if this surface started a stream. Rendering stops before the
        // connection is closed.
        if (attemptedConnection) {
            if (mMediaHelper != null) {
                mMediaHelper!!.getDecoderRenderer()?.stopRendering()
            }
            if (mPresenter.isConnected()) {
                mPresenter.stopConnection(false)
            }
        }
        // Cleared in every case, so the next surface can start a stream again.
        attemptedConnection = false
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        GSLog.info("----> surfaceChanged attemptedConnection: $attemptedConnection")
        check(surfaceCreated) { "Surface changed before creation!" }
        // Only the first surfaceChanged after creation starts the stream; later size or format
        // changes just pass through. surfaceDestroyed clears the flag, so a recreated surface
        // starts a new stream.
        if (!attemptedConnection) {
            if (mMediaHelper != null) {
                mMediaHelper!!.getDecoderRenderer().setSurfaceHolder(holder)
            }
            if (mConnectHelper != null && mMediaHelper != null) {
                // The flag is set only when both helpers exist, so if either is still null a later
                // surfaceChanged tries again.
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
        // The globals are written before updateAboutView and setMenuType, so both run after the
        // new values are stored.
        ConstantData.DL_USER_TYPE = userIdentify
        GSLog.info("1111112 userType = " + ConstantData.DL_USER_TYPE)
        ConstantData.DL_CONTROL_TYPE = controlType
        updateAboutView()

        // Mapping to menu types: user 0 gives 1; user 1 gives 2 with control 3 and 1 otherwise;
        // user 2 gives 3 with control 1 and 4 with control 2. Any other pair leaves the menu type
        // as it was.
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
        // The previous values are kept even when no menu type was chosen.
        mPreUserIdentify = userIdentify
        mPreControlType = controlType
    }

    override fun showToast(msg: String?, duration: Int) {
        // No toast when mActivity was never set, the activity is finishing or the loading view is
        // visible. The isInitialized check avoids an exception on the unset lateinit.
        if (this::mActivity.isInitialized && !mActivity.isFinishing && !isSloadingVisible) {
            ToastHelper.getInstance().show(mActivity, msg, duration)
        }
    }

    override fun showTopToast(msg: String?) {
        if (this::mActivity.isInitialized && !mActivity.isFinishing && !isSloadingVisible) {
            val toastHelper = ToastHelper.getInstance()

            toastHelper.show(mActivity, msg, 2000, 3)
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
        updateAboutView()
        if (mWindowHelper != null) {
            mWindowHelper!!.updateWindowDelayed(1000)
        }

        if (mRootFrameLayout != null) {
            // Runs 1000 ms later and reads ConstantData at that moment, so a setSize call made
            // meanwhile wins.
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
        // Always deferred through post, even when already on the UI thread, so dispatch never runs
        // inside the caller's stack.
        post(object : Runnable {
            override fun run() {
                mGameViewSub.dispatchRadioMessage(messageType, msg)
            }
        })
    }

    /**
     * True from the start of a stream until the surface is destroyed.
     */
    private var attemptedConnection = false
    /**
     * Set once the surface exists. surfaceChanged and surfaceDestroyed throw if it is false.
     */
    private var surfaceCreated = false
    private var mConnectHelper: AccountLauncher? = null
    internal var mMediaHelper: MediaHelper? = null
    internal var mWindowHelper: WindowHelper? = null
    internal lateinit var mPresenter: GameViewPresenter
    internal lateinit var mSettingMenu: FloatMenuLayout
    internal lateinit var mStreamView: StreamView
    private val MIN_MOUSE_TOUCH_CLICK_DELAY_TIME = 500
    private val TAG = javaClass.simpleName
    internal lateinit var mActivity: Activity
    private var mReconnectionCountFormat: String? = ""
    private var mIsLeftMouseMode = true
    internal var mCurTouchState = -1
    private var mPreControlType = -1
    private var mPreUserIdentify = -1
    private var mIsNeedShowMenu: Boolean? = true
    private var mIsWordkeyboardShowing = false
    private var mIsCustomkeyboardShowing = false
    private var index = 0
    private var mWordKeyboard: DLKeyboardScrollView? = null
    private lateinit var mCustomGameboardLayout: RelativeLayout
    private var mRootFrameLayout: FrameLayout? = null
    private var mVirtualMainFragment: VirtualKeyboardMainFragment? = null

    // Forwards stream session callbacks to the view as messages on the UI thread
    private val mGamesListener = object : SurfaceListener {
        override fun doException(ex: GSStatusException?) {
            if (ex != null) {
                GSLog.info("Game exception")
                val exBody = ex.message
                GSLog.info("ex body: $exBody")
                // Matched on this exact substring, spelling included. Only that case sends type
                // 100; every other non-null exception sends 75.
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
            // Only the Bundle's toString() text is sent, so the receiver gets the value inside a
            // string, not a Bundle.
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

    companion object {
        private var mPreIsSmallScreen = false

        /**
         * Stores the content size (longer side as width) and small-screen flag,
         * then posts a [ResetFrameSizeEvent].
         */
        @JvmStatic
        fun setSize(width: Int, height: Int, isSmallScreen: Boolean) {
            // The longer side always becomes the width and the shorter the height, whatever the
            // orientation: setSize(1080, 2340, false) stores 2340 x 1080, and so does
            // setSize(2340, 1080, false).
            ConstantData.DL_CONTENT_WIDTH = width.coerceAtLeast(height)
            ConstantData.DL_CONTENT_HEIGHT = width.coerceAtMost(height)
            ConstantData.DL_IS_SMALL_SCREEN = isSmallScreen
            // The second ConstantData gets the same normalised values, so both copies stay equal
            // after every call.
            com.evvovia.gamestream.core.constant.ConstantData.DL_CONTENT_WIDTH =
                width.coerceAtLeast(height)
            com.evvovia.gamestream.core.constant.ConstantData.DL_CONTENT_HEIGHT =
                width.coerceAtMost(height)
            com.evvovia.gamestream.core.constant.ConstantData.DL_IS_SMALL_SCREEN =
                isSmallScreen
            GSLog.info("vkvkvk setSize postEvent")
            EventBus.getDefault()
                .c(ResetFrameSizeEvent(width, height, isSmallScreen))
            mPreIsSmallScreen = isSmallScreen
        }
    }
}
