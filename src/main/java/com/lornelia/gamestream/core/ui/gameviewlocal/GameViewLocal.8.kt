package com.lornelia.gamestream.core.ui.gameviewlocal

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.ViewUtils
import com.lornelia.base.util.eventbus.org.greenrobot.Subscribe
import com.lornelia.base.util.eventbus.org.greenrobot.ThreadMode
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.GSCache
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.gameteaching.GameTeach
import com.lornelia.gamestream.core.widget.guide.MouseModeLayer
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.keyboardevent.GameTeachEvent
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardTypeShowEvent
import com.lornelia.gamestream.core.widget.messageview.RadioMessageLayout
import com.lornelia.gamestream.core.widget.messageview.RadioMsgHelper
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.GameKeyboardEditor
import com.evvovia.gamestream.core.binding.helper.InputHelper
import com.evvovia.gamestream.core.constant.ConstantData
import com.evvovia.gamestream.core.utils.GSLog

// Part 8 of 9 of GameViewLocal: the custom and word keyboard handling, the game
// teaching overlay, and the message, toast and display helpers. Members declared in
// other parts that this part uses:
//   private fun cancelCursorAnim()
//   private fun hideWordKeyboard()
//   private fun initVirtualKeyboardMainFt()
//   private fun isSloadingVisible(): Boolean
//   private fun startCursorAnim()
//   fun showWordKeyboard(showGuide: Boolean, openType: String?)
//   private lateinit var mLLReconnection: LinearLayout
//   private lateinit var mLoadingView: FrameLayout
open class GameViewLocal @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr),
        GameStreamView,
        SurfaceHolder.Callback,
        BackgroundDataObserver {
    lateinit var mActivity: Activity
    lateinit var mCustomGameboard: GameKeyboardEditor
    lateinit var mGStreamAppLocal: GStreamAppLocal
    lateinit var mGameViewSubLocal: GameViewSubLocal
    var mInputHelper: InputHelper? = null
    lateinit var mPresenter: GameViewLocalPresenter
    private var mIsWordkeyboardShowing = false
    private lateinit var mVirtualKeyboardMainLayout: FrameLayout
    private var mIsCustomkeyboardShowing = false
    private lateinit var mRadioMessageView: RadioMessageLayout
    private lateinit var mMouseModeLayer: MouseModeLayer
    lateinit var mIvMouseCursor: ImageView
    private lateinit var mVsGameTeching: ViewStub
    private var mGameTech: GameTeach? = null

    /**
     * 显示自定义虚拟按键
     */
    override fun showCustomGameboard(
        entryType: Int,
        keyboardInfo: KeyboardInfo?,
        keysInfo: KeysInfo?,
        openFrom: String?,
        firstAppoint: Boolean
    ) {
        var keyboardInfo = keyboardInfo
        var keysInfo = keysInfo

        // Entry type 6 needs both keyboard and keys info. If either is null, the call returns
        // before any flag or keyboard state changes.
        if (entryType == 6) {
            if (keyboardInfo == null || keysInfo == null) {
                return
            }
        }
        // Entry type 7 is tracked only when both infos are present; the keyboard opens either way.
        if (entryType == 7) {
            if (keyboardInfo != null && keysInfo != null) {
                TrackUtil.trackUseKeyboard(
                    TrackUtil.getTrackKeyboardType(keyboardInfo.keyboard_type, keyboardInfo.authorname),
                    keyboardInfo.key_name,
                    openFrom,
                    keyboardInfo,
                    keysInfo
                )
            }
        }
        mCustomGameboard.resetKeyboardState()
        mIsCustomkeyboardShowing = true
        ConstantData.IS_SHOW_CUSTOM_KEYBOARD = true
        GSLog.info("vkvkvk entryType = " + entryType + " , KeyboardType = " + if (keyboardInfo != null) keyboardInfo.keyboard_type else "null")
        mCustomGameboard.setKeyboardData(
            entryType, keyboardInfo, keysInfo,
            if (keyboardInfo != null) keyboardInfo.keyboard_type else 0
        )
        // The flag is cleared after starting, so the cursor animation plays at most once until the
        // flag is set again.
        if (UiEventKeys.NEED_CURSOR_ANIM) {
            startCursorAnim()
            UiEventKeys.NEED_CURSOR_ANIM = false
        }
        // When no keyboard is given, a placeholder tagged with KEYBOARD_TAG is saved. Its keys
        // info takes the larger content side first and the smaller second, so 1080x1920 and
        // 1920x1080 both give 1920, 1080. The keyboard type falls back to 0, matching the value
        // passed to setKeyboardData.
        mPresenter.saveLastKeyboard(
            keyboardInfo ?: KeyboardInfo("", 0, "", UiEventKeys.KEYBOARD_TAG, UiEventKeys.KEYBOARD_TAG, UiEventKeys.KEYBOARD_DESC),
            keysInfo
                ?: KeysInfo("", maxOf(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT),
                    minOf(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT)
                ),
            keyboardInfo?.keyboard_type ?: 0)
        mCustomGameboard.setMode(0)
        mCustomGameboard.setOpenFrom(UiEventKeys.KEYBOARD_TAG)
        // The combo title shows only when the account keyboard value is non-empty and not "0".
        mCustomGameboard.setComboTitleVisible(
            mGStreamAppLocal.gameAccountInfo != null
                    && !TextUtils.isEmpty(mGStreamAppLocal.gameAccountInfo.keyboard)
                    && "0" != mGStreamAppLocal.gameAccountInfo.keyboard
        )
        mCustomGameboard.setTitleItemName(
            mGStreamAppLocal.gameTeachUrls != null && !mGStreamAppLocal.gameTeachUrls.isEmpty(),
            mGStreamAppLocal.gameTeachTitle
        )

        mCustomGameboard.setKeyListener(mPresenter.createKeyboardListener())
        mCustomGameboard.setOnKeyboardEditListener(object : GameKeyboardEditor.KeyboardEditListener {
            override fun onHideWordKeyboard() {
                if (mIsWordkeyboardShowing) {
                    hideWordKeyboard()
                }
            }

            override fun onShowMainKeyboard() {
                showMainKeyboardView()
            }

            override fun onCloseCustomKeyboard() {
                // Closing removes the cached last keyboard for this product and clears both
                // showing flags, in this view and in ConstantData.
                GSCache.removeLastUsedKeyboard(mGStreamAppLocal.productCode)
                mIsCustomkeyboardShowing = false
                ConstantData.IS_SHOW_CUSTOM_KEYBOARD = false
                mInputHelper?.restoreInputMode()
                // 如果切换为触摸模式，不显示光标
                if (!ConstantData.IS_TOUCH_MODE && this@GameViewLocal::mIvMouseCursor.isInitialized && mIvMouseCursor.visibility != View.VISIBLE) {
                    mIvMouseCursor.visibility = View.VISIBLE
                }
            }

            override fun onCancelCursorAnim() {
                cancelCursorAnim()
            }

            override fun onKeyboardChanged(info: KeyboardInfo?, info1: KeysInfo?) {
                if (info != null && info1 != null) {
                    GSLog.info("vkvkvk change0 : " + info.keyboard_type)
                    mPresenter.saveLastKeyboard(info, info1, info.keyboard_type)
                }
            }
        })
        mCustomGameboard.loadKeyboard(firstAppoint, openFrom)
        // Keyboard types 2 and 3 switch off input through the input helper. onCloseCustomKeyboard
        // calls restoreInputMode when the keyboard closes.
        if (keyboardInfo != null && (keyboardInfo.keyboard_type == 2
            || keyboardInfo.keyboard_type == 3)) {
            mInputHelper?.setInputEnabled(false)
        }
        // Entry types 5 and 6 stop the cursor animation right after it may have been started
        // above, so it never keeps running for them.
        if (entryType == 6) {
            cancelCursorAnim()
        } else
            if (entryType == 5) {
                cancelCursorAnim()
            }
    }

    override fun showDiscountPeriod(msg: String?, switch_type: Int) {
        mGameViewSubLocal.showRechargeDialog(msg,switch_type)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showGameTeach(event: GameTeachEvent?) {
        if (event != null) {
            TrackUtil.trackClickGameTeachGuide()
            // A ViewStub can be inflated only once, so the inflated view is kept and reused on
            // later events.
            if (mGameTech == null) {
                mGameTech = mVsGameTeching.inflate() as GameTeach
                mGameTech!!.setOnGameTeachListener(object : GameTeach.OnCloseListener {
                    override fun onClose() {
                        // The teach overlay can be closed before the custom keyboard editor has
                        // been assigned; the check avoids touching an uninitialized lateinit.
                        if (this@GameViewLocal::mCustomGameboard.isInitialized) {
                            mCustomGameboard.showTitle()
                        }
                    }
                })
            }
            mGameTech!!.setImages(mGStreamAppLocal.gameTeachUrls)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showKeyboard(keyboardTypeShowEvent: KeyboardTypeShowEvent) {
        // Keyboard types other than "softKeyboard" and "gameKeyboard" are ignored.
        if ("softKeyboard" == keyboardTypeShowEvent.keyboardType()) {
            showWordKeyboard(false, keyboardTypeShowEvent.openType())
        } else if ("gameKeyboard" == keyboardTypeShowEvent.keyboardType()) {
            showMainKeyboardView()
        }
    }

    override fun showLoadingView() {
        post { mLoadingView.visibility = View.GONE }
    }

    override fun showMainKeyboardView() {
        // The word keyboard is hidden first so it never shows on top of the main keyboard.
        if (mIsWordkeyboardShowing) {
            hideWordKeyboard()
        }
        initVirtualKeyboardMainFt()
        mVirtualKeyboardMainLayout.visibility = View.VISIBLE
    }

    /**
     * 走马灯消息
     */
    fun showMarqueeLayout(messagBean: RadioMsgHelper.MessagBean<RadioMsgHelper.BaseBean?>?) {
        mRadioMessageView.showMessage(messagBean)
    }

    override fun showMouseCursor(isShow: Boolean) {
        mIvMouseCursor.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    override fun showMouseModeLayer() {
        // The mouse mode layer shows only while the stream is not connected.
        if (GameStreamActivity.isConnected) {
            mMouseModeLayer.visibility = GONE
        } else {
            mMouseModeLayer.visibility = VISIBLE
        }
    }

    fun showRadioMarquee(text: String?) {
        // Null or empty text never queues a marquee.
        if (TextUtils.isEmpty(text)) {
            return
        }
        // Posting moves the marquee onto the view's UI thread, so this can be called from any
        // thread.
        post { showMarqueeLayout(RadioMsgHelper.MessagBean("", RadioMsgHelper.BaseBean("", text))) }
    }

    override fun showReconnection(visible: Boolean) {
        // The fade runs on the UI thread through post, whatever thread reports the reconnection
        // state.
        post(Runnable {
            GSLog.info("----> showReconnection visible : $visible")
            if (visible) {
                ViewUtils.fadeIn(mLLReconnection)
            } else {
                ViewUtils.fadeOut(mLLReconnection)
            }
        })
    }
    override fun showStopUsingDlg(msg: String?) {
        mGameViewSubLocal.showAdOrGuide(msg)
    }

    override fun showToRechargeView(message: String?, isJoinMembership: Boolean, showClose: Boolean) {
        mGameViewSubLocal.ignoreMessage(message, isJoinMembership, showClose)
    }

    override fun showToast(msg: String?) {
        // Toasts are dropped while the activity is finishing or the loading view is visible.
        if (!mActivity.isFinishing && !isSloadingVisible()) {
            ToastHelper.getInstance().show(mActivity, msg)
        }
    }

    override fun showTopToast(msg: String?) {
        if (!mActivity.isFinishing && !isSloadingVisible()) {
            ToastHelper.getInstance().showAt(mActivity, msg, 2000, 3)
        }
    }
}
