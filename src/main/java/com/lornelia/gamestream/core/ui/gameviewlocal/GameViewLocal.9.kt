package com.lornelia.gamestream.core.ui.gameviewlocal

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.GsonHelper
import com.lornelia.base.util.eventbus.org.greenrobot.EventBus
import com.lornelia.base.util.eventbus.org.greenrobot.Subscribe
import com.lornelia.base.util.eventbus.org.greenrobot.ThreadMode
import com.lornelia.gamestream.core.bean.event.ResetFrameSizeEvent
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.utils.helper.VKeyboardHelperLocal
import com.lornelia.gamestream.core.widget.keyboardevent.EditStateEvent
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardProfile
import com.lornelia.gamestream.core.widget.keyboardlist.VirtualKeyboardMainFragment
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayoutLocal
import com.lornelia.gamestream.core.widget.textkeyboard.widget.DLKeyboardScrollView
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.HFBean
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequestManager
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.DeleteKeyboardListener
import com.evvovia.gamestream.core.binding.helper.FullScreenHelper
import com.evvovia.gamestream.core.binding.helper.GameAssistantController
import com.evvovia.gamestream.core.binding.helper.MediaHelper
import com.evvovia.gamestream.core.constant.ConstantData
import com.evvovia.gamestream.core.utils.GSLog
import com.evvovia.gamestream.core.widget.streamview.StreamView
import com.google.gson.reflect.TypeToken

open class GameViewLocal : FrameLayout, GameStreamView, SurfaceHolder.Callback, BackgroundDataObserver {
    private val MIN_MOUSE_TOUCH_CLICK_DELAY_TIME = 500
    private val TAG: String = this.javaClass.simpleName

    private var mReconnectionCountFormat = ""

    internal lateinit var mSettingMenu: FloatMenuLayoutLocal
    internal lateinit var mPresenter: GameViewPresenter
    internal lateinit var mStreamView: StreamView
    private var mRootFrameLayout: FrameLayout? = null
    private var mWordKeyboard: DLKeyboardScrollView? = null
    private lateinit var mCustomGameboardLayout: RelativeLayout
    internal lateinit var mActivity: Activity
    private var mVirtualMainFragment: VirtualKeyboardMainFragment? = null
    internal var mWindowHelper: FullScreenHelper? = null
    private var mIsLeftMouseMode = true
    internal var mMediaHelper: MediaHelper? = null
    private var mIsCustomkeyboardShowing = false
    private var mIsWordkeyboardShowing = false
    internal var mCurTouchState = -1
    private var surfaceCreated = false
    private var attemptedConnection = false
    private var mPreControlType = -1
    private var mPreUserIdentify = -1
    private var mIsNeedShowMenu: Boolean? = true
    private var mConnectHelper: GameAssistantController? = null
    private var mHFBean = HFBean()

    private val mGamesListener = GamesListener(this)

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initMyView()
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context, attr, defStyleAttr
    ) {
        initMyView()
    }

    constructor(activity: Activity, gStreamAppLocal: GStreamAppLocal, fragmentManager: FragmentManager, rootContent: View) : super(
        activity
    ) {
        initMyView()
        initGameView(activity, gStreamAppLocal, fragmentManager, rootContent)
    }


    /**
     * 显示文字键盘
     */
    override fun showWordKeyboard(showGuide: Boolean, openType: String?) {
        // User type 2 with control type 2 or 3 never gets the word keyboard. The guide, state flag
        // and tracking are all skipped.
        if (ConstantData.DL_USER_TYPE == 2 && (ConstantData.DL_CONTROL_TYPE == 2 || ConstantData.DL_CONTROL_TYPE == 3)) {
            return
        }
        if (showGuide) {
            initVirtualKeyboardMainFt()

            mVirtualMainFragment!!.showGuideDialog(true)
        }
        mIsWordkeyboardShowing = true
        // Opening and tracking happen only from the closed state (openStatus 0), so a repeated
        // call neither reopens the keyboard nor tracks twice. The showing flag is set either way.
        if (mWordKeyboard!!.openStatus == 0) {
            mWordKeyboard!!.openKeyboard()
            TrackUtil.trackWordKeyboardOpenType(openType)
        }
        // The custom gamepad layout is hidden unless KEEP_CUSTOM_KEYBOARD_VISIBLE says both may
        // stay on screen.
        if (mIsCustomkeyboardShowing && !UiEventKeys.KEEP_CUSTOM_KEYBOARD_VISIBLE) {
            mCustomGameboardLayout.visibility = GONE
        }
    }


    fun stopLocalConnection() {
        // Calling this before surfaceCreated has run throws rather than returning quietly.
        if (!surfaceCreated) {
            throw IllegalStateException("Surface destroyed before creation!")
        } else {
            if (attemptedConnection) {
                // The decoder is stopped first. The presenter connection is stopped only if it
                // reports being connected, and only when a connection was attempted.
                mMediaHelper?.decoderRenderer?.stop()
                if (mPresenter.isConnected()) {
                    mPresenter.stopConnection(false)
                }
            }
            attemptedConnection = false
        }
    }


    override fun streamViewReset() {
        mStreamView.resetZoom()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        GSLog.info("----> surfaceChanged attemptedConnection: $attemptedConnection")
        if (!surfaceCreated) {
            throw IllegalStateException("Surface changed before creation!")
        }

        if (!attemptedConnection) {
            if (mMediaHelper != null) {
                mMediaHelper!!.decoderRenderer.setSurfaceHolder(holder)
            }

            // Connecting needs both helpers. If either is null the flag stays false and a later
            // surfaceChanged retries.
            if (mConnectHelper != null && mMediaHelper != null) {
                // Set before connect() so repeated surfaceChanged callbacks on the same surface do
                // not start a second connection. stopLocalConnection clears it, which lets the
                // next surfaceChanged connect again.
                attemptedConnection = true

                mConnectHelper!!.session.connect(
                    (mMediaHelper!!.wrapListener(mGamesListener)),
                    mMediaHelper!!.decoderRenderer
                )
                mPresenter.setConnectingFlag(true)
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        GSLog.info("----> surfaceCreated")
        surfaceCreated = true
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        GSLog.info("----> surfaceDestroyed")
    }

    override fun updateUserAndControl(userIdentify: Int, controlType: Int) {
        GSLog.info("relay relay gameActivity updateIdentify = $userIdentify , preIdentify = $mPreUserIdentify, controlState = $controlType")
        // Both globals are written before updateAboutView so it sees the new identity and control
        // type.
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateView(resetFrameSizeEvent: ResetFrameSizeEvent) {
        updateAboutView()
        mWindowHelper?.scheduleHide(1000)
        mRootFrameLayout?.postDelayed(object : Runnable {
            override fun run() {
                // The size is read from ConstantData when the delayed runnable runs, not when it
                // is posted, so a later setSize within the 1000 ms delay wins.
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
        // Empty key configs skip the upload and go straight to startAppointKeyboard with 7.
        if (TextUtils.isEmpty(event.keyConfigs)) {
            VKeyboardHelperLocal.getInstance()
                .startAppointKeyboard(7, event.publishState.toString() + "", "5", this, false)
        } else {
            val list: List<KeyConfig>? = GsonHelper.getGson().fromJson(
                event.keyConfigs,
                object : TypeToken<List<KeyConfig?>?>() {}.type
            )
            // Only layouts that contain a switch keyboard are uploaded here. Everything else,
            // including a null parse result, takes the same 7 path as empty configs.
            if (list != null && Tool.isContainSwitchKeyboard(list)) {
                val switchKeyboard = SwitchKeyboard()
                switchKeyboard.key_id = event.publishState
                switchKeyboard.relationType = 1
                switchKeyboard.key_name = event.keyboardName
                switchKeyboard.keyboard_type = event.profileId
                switchKeyboard.realname = event.userName
                switchKeyboard.authorname = event.authorName
                var isUpdate = false
                for (i in list.indices) {
                    // Every style-6 key gets the same SwitchKeyboard entry. It replaces the entry
                    // at the main-key index, or is appended when that index is -1.
                    if (list[i].keyStyle == 6) {
                        //切换本地键盘发布上传键盘格式
                        val switchKeyboards = list[i].switchKeyboards
                        val index = Tool.findSwitchKeyboardMainKeyIndex(switchKeyboards)
                        if (index == -1) {
                            list[i].switchKeyboards.add(switchKeyboard)
                        } else {
                            list[i].switchKeyboards
                                .set(index, switchKeyboard)
                        }
                        isUpdate = true
                    }
                }
                // Re-serialized only when some key was modified, so unchanged configs are uploaded
                // exactly as received.
                if (isUpdate) {
                    val json: String = GsonHelper.getGson().toJson(list)
                    event.keyConfigs = json
                }
                KeyboardRequestManager.getInstance().uploadKeyboard(
                    event.profileId, event.userName, event.authorName, event.categoryId,
                    event.sortIndex, event.sortCount, event.keyboardName, event.keyConfigs, event.lineConfigs,
                    event.saveType, event.publishState.toString() + "", event.operateType, false,
                    object : DeleteKeyboardListener {
                        override fun onSuccess(
                            response: ApiResponse<*>?,
                            message: String?,
                            extra: String?,
                            keyboardProfile: KeyboardProfile?
                        ) {
                            // A successful upload switches with 6, unlike the 7 used when nothing
                            // is uploaded.
                            VKeyboardHelperLocal.getInstance()
                                .startAppointKeyboard(6, event.publishState.toString() + "", "5", this@GameViewLocal, false)
                        }

                        // On failure only the message is shown. startAppointKeyboard is not
                        // called, so the keyboard is not switched.
                        override fun onFailure(message: String?) {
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
        mSettingMenu.hideMenuAnimated(true, startType)
    }

    override fun notifyMessage(messageType: Int, message: String?) {
        // Posted to the view's queue so the message is handled on the main thread, whatever thread
        // notifyMessage was called from.
        post {
            mGameViewSubLocal.handleMessageByType(
                messageType,
                message
            )
        }
    }

    override fun showToast(msg: String?, duration: Int) {
        // Toasts are dropped while the activity is finishing or the loading view is visible.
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

        private var mPreIsSmallScreen: Boolean = false


        /**
         * Java兼容
         * @param width
         * @param height
         * @param isShowSmallScreen
         */
        @JvmStatic
        fun setSize(width: Int, height: Int, isShowSmallScreen: Boolean) {
            // Width always gets the larger side and height the smaller, so the stored size is
            // landscape whatever order the caller passes, e.g. setSize(1080, 1920, false) stores
            // 1920 x 1080. Both ConstantData classes receive the same values.
            ConstantData.DL_CONTENT_WIDTH = width.coerceAtLeast(height)
            ConstantData.DL_CONTENT_HEIGHT = width.coerceAtMost(height)
            ConstantData.DL_IS_SMALL_SCREEN = isShowSmallScreen
            com.lornelia.gamestream.core.constant.ConstantData.DL_CONTENT_WIDTH = width.coerceAtLeast(height)
            com.lornelia.gamestream.core.constant.ConstantData.DL_CONTENT_HEIGHT = width.coerceAtMost(height)
            com.lornelia.gamestream.core.constant.ConstantData.DL_IS_SMALL_SCREEN = isShowSmallScreen
            GSLog.info("vkvkvk setSize postEvent")
            // Posted only after both ConstantData copies are written, because updateView reads
            // DL_CONTENT_WIDTH and DL_CONTENT_HEIGHT rather than the event's own fields.
            EventBus.getDefault().post(ResetFrameSizeEvent(width, height, isShowSmallScreen))
            mPreIsSmallScreen = isShowSmallScreen
        }

    }

}
