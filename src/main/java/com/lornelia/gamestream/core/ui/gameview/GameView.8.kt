package com.lornelia.gamestream.core.ui.gameview

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.communication.dlstream.http.GStreamAppSub
import com.lornelia.base.db.SPController
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.ViewUtils
import com.lornelia.base.util.eventbus.org.greenrobot.Subscribe
import com.lornelia.base.util.eventbus.org.greenrobot.ThreadMode
import com.lornelia.gamestream.core.api.SiteApi
import com.lornelia.gamestream.core.api.listener.OnLogoutServiceListener
import com.lornelia.gamestream.core.binding.helper.StreamInputHandler
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.io.ResponseBean
import com.lornelia.gamestream.core.io.connection.LogoutServiceRes
import com.lornelia.gamestream.core.ui.dialog.QualityMenuDialog
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.GSCache
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.gameteaching.GameTeach
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.keyboardevent.GameTeachEvent
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardTypeShowEvent
import com.lornelia.gamestream.core.widget.messageview.RadioMessageLayout
import com.lornelia.gamestream.core.widget.messageview.RadioMsgHelper
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor

open class GameView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr), GameStreamView, SurfaceHolder.Callback, BackgroundDataObserver {

    lateinit var fr_qr_code: FrameLayout
    private lateinit var mActivity: Activity
    internal lateinit var mGStreamApp: GStreamApp

    var mOnSettingMenuListener: SettingMenuListener? = null
    internal var mInputHelper: StreamInputHandler? = null
    private var mGameTech: GameTeach? = null
    internal lateinit var mGameViewSub: GameViewPopupManager
    private lateinit var mPresenter: GameViewPresenter

    internal lateinit var mIvMouseCursor: ImageView
    private lateinit var mVirtualKeyboardMainLayout: FrameLayout
    internal lateinit var mCustomGameboard: CustomKeyboardEditor
    private lateinit var mVsGameTeching: ViewStub
    private lateinit var mRadioMessageView: RadioMessageLayout

    private var mIsCustomkeyboardShowing = false
    private var mIsWordkeyboardShowing = false

    override fun showCustomGameboard(entryType: Int, keyboardInfo: KeyboardInfo?, keysInfo: KeysInfo?, openFrom: String?, firstAppoint: Boolean) {
        // Entry type 6 needs both the keyboard and its keys. If either is missing, it returns
        // before any state changes.
        if (entryType == 6 && (keysInfo == null || keyboardInfo == null)) return

        // 打开键盘按钮点击事件统计
        if (entryType == 7 && keyboardInfo != null && keysInfo != null) {
            var sourceName = keyboardInfo.key_name
            var keyName = TrackUtil.getTrackKeyboardType(keyboardInfo.keyboard_type, keyboardInfo.authorname)
            TrackUtil.trackUseKeyboard(keyName, sourceName, openFrom, keyboardInfo, keysInfo)
        }

        // The previous keyboard is closed before the new one is set up, so only one layout is ever
        // active.
        mCustomGameboard.closeKeyboard()
        mIsCustomkeyboardShowing = true
        // This global flag mirrors the local one so code outside this view can tell whether a
        // custom keyboard is up. It must be reset alongside the local flag in onClose.
        ConstantData.IS_SHOW_CUSTOM_KEYBOARD = mIsCustomkeyboardShowing
        GSLog.info("vkvkvk entryType = " + entryType + " , KeyboardType = " + (keyboardInfo?.keyboard_type ?: "null"))
            // 初始化并显示自定义键盘
            mCustomGameboard.initKeyboard(entryType, keyboardInfo, keysInfo, keyboardInfo?.keyboard_type ?: 0)
        // This is a one-shot flag. The cursor animation plays only on the first open, then the
        // flag is cleared.
        if (UiEventKeys.SHOW_CURSOR_ANIM) {
            startCursorAnim()
            UiEventKeys.SHOW_CURSOR_ANIM = false
        }
        // When no keyboard is given, placeholder info is saved. The key size takes the larger
        // content side as width and the smaller as height, so 1080 by 1920 is saved as 1920 by
        // 1080.
        mPresenter.saveLastKeyboard(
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
        // keyboard value or "0" counts as having no combination keys.
        val isHasKeyValue = (mGStreamApp as GStreamAppSub).gameAccountInfo?.let {
            !TextUtils.isEmpty(it.keyboard) && "0" != it.keyboard
        } ?: false
        mCustomGameboard.setCombinationTitleVisible(isHasKeyValue)

        mCustomGameboard.showGameTeach(!mGStreamApp.gameTeachUrls.isNullOrEmpty(), mGStreamApp.gameTeachTitle)
        mCustomGameboard.setKeyboardListener(object : CustomKeyboardEditor.KeyboardEditListener {
            override fun onHideEditLayer() {
                // Hiding the edit layer also hides the word keyboard, so the two never stay open
                // together.
                if (mIsWordkeyboardShowing) hideWordKeyboard()
            }

            override fun onKeyboardChanged(keyboardInfo: KeyboardInfo?, keysInfo: KeysInfo?) {
                keyboardInfo?.let { k ->
                    keysInfo?.let { k2 ->
                        GSLog.info("vkvkvk change0 : " + k.keyboard_type)
                        mPresenter.saveLastKeyboard(k, k2, k.keyboard_type)
                    }
                }
            }

            override fun onSwitchKeyboard() {
                showMainKeyboardView()
            }

            override fun onClose() {
                //关闭按钮
                GSCache.removeLastUsedKeyboard(mGStreamApp.productCode)
                mIsCustomkeyboardShowing = false
                ConstantData.IS_SHOW_CUSTOM_KEYBOARD = mIsCustomkeyboardShowing
                mInputHelper?.resetKeyMapper()
                // Outside touch mode, the mouse cursor is shown again once the custom keyboard is
                // gone.
                if (!ConstantData.IS_TOUCH_MODE && this@GameView::mIvMouseCursor.isInitialized) {
                    if (mIvMouseCursor.visibility != View.VISIBLE)
                        mIvMouseCursor.visibility = View.VISIBLE
                }
            }

            override fun onCancelCursorAnim() {
                cancelCursorAnim()
            }
        })
        mCustomGameboard.showKeyboard(firstAppoint, openFrom)
        // Keyboard types 2 and 3 turn the key mapper off while they are shown.
        keyboardInfo?.let { k ->
            if (k.keyboard_type == 2 || k.keyboard_type == 3) {
                mInputHelper?.setKeyMapperEnabled(false)
            }
        }
        // For entry types 5 and 6, any cursor animation started above is cancelled straight away.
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
            // The ViewStub is inflated only on the first event, and the result is kept because a
            // stub cannot be inflated twice. Later events only refresh the images.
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
        if ("softKeyboard" == keyboardTypeShowEvent.type) {
            showWordKeyboard(false, keyboardTypeShowEvent.openType)
        } else if ("gameKeyboard" == keyboardTypeShowEvent.type) {
            showMainKeyboardView()
        }
    }

    override fun showLoadingView() {
        // Posting runs this on the UI thread, so callers on other threads are allowed.
        post { mLoadingView.visibility = View.VISIBLE }
    }

    /**
     * 显示主虚拟键盘
     */
    override fun showMainKeyboardView() {
        // The word keyboard and the main virtual keyboard are kept mutually exclusive.
        if (mIsWordkeyboardShowing) {
            hideWordKeyboard()
        }
        initVirtualKeyboardMainFt()
        mVirtualKeyboardMainLayout.visibility = View.VISIBLE
    }

    fun showMarqueeLayout(messagBean: RadioMsgHelper.MessagBean<RadioMsgHelper.BaseBean>?) {
        mRadioMessageView.showMessage(messagBean)
    }

    /**
     * 退出的对弹框
     */
    fun showMenu() {
        // 设置顶部二维码入口隐藏
        fr_qr_code.visibility = View.GONE
        QualityMenuDialog(mActivity).apply {
            setListener(object : QualityMenuDialog.MenuListener {
                override fun onQualitySelected(quality: Int) {
                    SPController.getInstance().apply {
                        setQuality(quality)
                        // Quality 4 is also stored as the auto-quality flag.
                        setBooleanValue("key_is_auto_quality", quality == 4)
                    }
                    // The bitrate is read back after the quality is saved, so the listener gets
                    // the value that matches the new setting.
                    mOnSettingMenuListener?.setMode(SPController.getInstance().bitrate)
                }

                override fun onLogoutConfirmed() {
                    SiteApi.getInstance().doQuitSession(mGStreamApp.cid, mGStreamApp.pubPrams, object : OnLogoutServiceListener {
                        override fun onLogoutRes(success: Boolean, bean: ResponseBean<LogoutServiceRes>?, message: String?) {
                            // Logout counts as done only with a non-null response whose code is
                            // 200. Otherwise the server message, or a generic busy text if it is
                            // empty, is shown with the continue-logout hint.
                            if (success && bean != null && bean.code == 200) {
                                mOnSettingMenuListener?.onLogoutResult(mOnSettingMenuListener?.status ?: 0, bean.data)
                            } else {
                                val tip = bean?.takeIf { !TextUtils.isEmpty(it.msg) }?.msg ?: context.resources.getString(com.lornelia.gamestream.core.R.string.dl_the_server_is_busy)
                                showToast(tip + resources.getString(com.lornelia.gamestream.core.R.string.dl_menu_is_continue_logout))
                            }
                        }
                    })
                }

                // isDestroyed needs API 17, hence the annotation.
                @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                override fun goBack() {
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
        if (TextUtils.isEmpty(text)) return
        // An empty or null text shows nothing. Otherwise the marquee is updated on the UI thread.
        post {
            showMarqueeLayout(RadioMsgHelper.MessagBean("", RadioMsgHelper.BaseBean("", text)))
        }
    }

    /**
     * 显示游戏重连界面
     */
    override fun showReconnection(visible: Boolean) {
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
        // Toasts are dropped before the activity is set, while it is finishing, or while the
        // loading view is visible.
        if (!this::mActivity.isInitialized || mActivity.isFinishing || isSloadingVisible()) {
            return
        }
        ToastHelper.getInstance().show(mActivity, msg)

    }

}
