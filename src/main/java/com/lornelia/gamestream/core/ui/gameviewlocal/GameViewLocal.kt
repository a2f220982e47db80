package com.lornelia.gamestream.core.ui.gameviewlocal

import android.app.Activity
import android.content.Context
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.lornelia.base.communication.dlstream.http.GStreamAppLocal
import com.lornelia.base.communication.websocket.business.WebSocketHandle
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.widget.mousetouch.holdview.DlTouchHoldView
import com.lornelia.base.widget.mousetouch.mouseshow.CursorAnimView
import com.lornelia.base.widget.mousetouch.spreadview.DlSpreadView
import com.lornelia.gamestream.core.utils.KeyboardHideCountTimerUtil
import com.lornelia.gamestream.core.widget.LiveBroadcastSendView
import com.lornelia.gamestream.core.widget.MonitorView
import com.lornelia.gamestream.core.widget.MouseTouchScreenView
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import com.lornelia.gamestream.core.widget.SLoadingProgressLocal
import com.lornelia.gamestream.core.widget.gameteaching.GameTeach
import com.lornelia.gamestream.core.widget.guide.MouseModeLayer
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayoutLocal
import com.lornelia.gamestream.core.widget.messageview.RadioMessageLayout
import com.lornelia.gamestream.core.widget.textkeyboard.widget.DLKeyboardScrollView
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.HFBean
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.GameKeyboardEditor
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.HfSettingFragment
import com.lornelia.gamestream.core.widget.keyboardlist.VirtualKeyboardMainFragment
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.evvovia.gamestream.core.binding.helper.CursorHelper
import com.evvovia.gamestream.core.binding.helper.FullScreenHelper
import com.evvovia.gamestream.core.binding.helper.GameAssistantController
import com.evvovia.gamestream.core.binding.helper.InputHelper
import com.evvovia.gamestream.core.binding.helper.MediaHelper
import com.evvovia.gamestream.core.binding.helper.QualityHelper
import com.evvovia.gamestream.core.widget.streamview.StreamView
import com.evvovia.gamestream.core.widget.streamview.StreamViewScrollView

class GameViewLocal(context: Context) : FrameLayout(context), GameStreamView,
    SurfaceHolder.Callback, BackgroundDataObserver {
    /**
     * Reading any lateinit property before initMyView assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActivity: Activity
    lateinit var mPresenter: GameStreamPresenter
    lateinit var mStreamView: StreamView
    private lateinit var mTvStartConectInfo: TextView
    lateinit var mTvPermanetTip: TextView
    private var mConnectHelper: GameAssistantController? = null
    var mScreenLoading: SLoadingProgressLocal? = null
    private lateinit var mLLReconnection: LinearLayout
    private var mTvQuitReconnection: TextView? = null
    private lateinit var mTvReconnectionCount: TextView
    private lateinit var mLoadingView: FrameLayout
    var mMonitorView: MonitorView? = null
    /**
     * GamesListener receives this before the init block runs. Any lateinit field it touched from
     * its constructor would still be unset.
     */
    private val mGamesListener = GamesListener(this)
    lateinit var mGameViewSubLocal: GameViewDialogHelper

    // 重连
    private var mReconnectionCountFormat = ""

    lateinit var mSettingMenu: FloatMenuLayoutLocal ///菜单选项view
    lateinit var mIvMouseCursor: ImageView // 鼠标光标模拟指针图
    private lateinit var mIvRealMouseCursor: ImageView // 自适应鼠标光标
    lateinit var mNetworkSpeedView: NetworkSpeedViewNew // 监测网络延迟状态封装布局view

    lateinit var mMouseTouchScreenView: MouseTouchScreenView // 全屏单指点击透明view

    lateinit var mFastStartTipView: View

    // WebSocket
    private var mWebSocketHandle: WebSocketHandle? =
        null
    private var mVsGameTeching: ViewStub? = null // ViewStub初始化GameTeach
    private var mGameTech: GameTeach? = null
    private var mLiveBroadcastSendView: LiveBroadcastSendView? = null

    var mShowLiveToast = false


    var mWindowHelper: FullScreenHelper? = null
    var mMediaHelper: MediaHelper? = null
    private var mQualityHelper: QualityHelper? = null
    private var mCursorHelper: CursorHelper? = null
    var mInputHelper: InputHelper? = null

    private var attemptedConnection = false // 开始连接
    private val MIN_MOUSE_TOUCH_CLICK_DELAY_TIME = 500 // 鼠标单击的最小间隔 ms

    private var mMouseTouchClickedTime: Long = 0 // 鼠标左键点击的时间

    private var mClickLimitValue = 0 // 点击间隔
    private var mLeftMouseTipsNum = 0 // 左鼠按下之后弹出的tip次数
    private var mRightMoustTipNum = 0 // 右鼠按下之后弹出的tip次数

    /**
     * The class is final, so this always yields "GameViewLocal".
     */
    private val TAG = javaClass.simpleName
    private var fm: FragmentManager? = null
    /**
     * -1 means no touch state has been recorded yet.
     */
    var mCurTouchState = -1 // 当前触摸状态
    private var mRootFrameLayout: FrameLayout? = null
    private var mStremViewScrollView: StreamViewScrollView? = null
    private var mOnGameListener: OnGameViewLocalListener? = null
    lateinit var mGStreamAppLocal: GStreamAppLocal
    private var mContentView: View? = null

    // virtual_keyboard
    private lateinit var mVirtualKeyboardMainLayout: FrameLayout

    private var mWordKeyboard: DLKeyboardScrollView? = null
    private lateinit var mRootContent: View
    private var mRadioMessageView: RadioMessageLayout? = null
    private var mVirtualMainFragment: VirtualKeyboardMainFragment? = null

    // customkeyboard
    lateinit var mCustomGameboard: GameKeyboardEditor
    private lateinit var mCustomGameboardLayout: RelativeLayout
    private var mNKeyHFSettingFragment: HfSettingFragment? = null

    /**
     * -1 marks that no control type has been recorded yet, the same convention as
     * mPreUserIdentify.
     */
    private var mPreControlType = -1
    private var mPreUserIdentify = -1 //之前的主播状态(-1:初始值)

    lateinit var mCursorAnimView: CursorAnimView //左键动画

    // 键盘切换开关(全键盘与自定义键盘)
    private var mIsCustomkeyboardShowing = false // 自定义键盘GameBoard是否显示
    private var mIsWordkeyboardShowing = false // 全键盘是否显示

    var mTouchHoldView: DlTouchHoldView? = null // 手势滑动操作事件处理
    var mSpreadView: DlSpreadView? = null // 手势多指上下拉控制虚拟键盘展开与关闭
    var hasFirstShowUseTip = false

    private var mIsLeftMouseMode = true // 是否是左鼠模式
    private lateinit var mMouseModeLayer: MouseModeLayer // 教程View

    private var mKeyboardHideCountTimer: KeyboardHideCountTimerUtil? = null
    private var mHFBean = HFBean()

    /**
     * The animation is cancelled before the view is hidden, so it does not keep running while
     * invisible.
     */
    private fun cancelCursorAnim() {
        mCursorAnimView.cancelAnim()
        mCursorAnimView.visibility = View.GONE
    }

    /**
     * 隐藏全键盘
     */
    private fun hideWordKeyboard() {
        // The flag doubles as the guard for the !! below. It must only become true once
        // mWordKeyboard is assigned, or this call throws.
        if (mIsWordkeyboardShowing) {
            mWordKeyboard!!.hideKeyboard()
        }
    }

    private var surfaceCreated = false

    /**
     * This is nullable, so null is a third state besides true and false, and callers must handle
     * it.
     */
    private var mIsNeedShowMenu: Boolean? = true

    /**
     * Kotlin runs property initializers and init blocks in declaration order. Fields that
     * initMyView reads or sets must be declared above this block, or a later initializer would
     * overwrite what it set.
     */
    init {
        initMyView()
    }

    companion object {
        /**
         * This lives in the companion object, so it is shared by every GameViewLocal and outlasts
         * any single instance. A new view starts from the last value rather than false.
         */
        private var mPreIsSmallScreen = false //之前横竖屏/窗口大小化 标识
    }
}
