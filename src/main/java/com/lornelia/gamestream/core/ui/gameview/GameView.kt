package com.lornelia.gamestream.core.ui.gameview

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
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.communication.websocket.business.WebSocketHandle
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.widget.mousetouch.holdview.DlTouchHoldView
import com.lornelia.base.widget.mousetouch.mouseshow.CursorAnimView
import com.lornelia.base.widget.mousetouch.spreadview.DlSpreadView
import com.lornelia.gamestream.core.binding.helper.AccountLauncher
import com.lornelia.gamestream.core.binding.helper.CursorHelper
import com.lornelia.gamestream.core.binding.helper.MediaHelper
import com.lornelia.gamestream.core.binding.helper.QualityHelper
import com.lornelia.gamestream.core.binding.helper.StreamInputHandler
import com.lornelia.gamestream.core.binding.helper.WindowHelper
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.KeyboardHideCountTimerUtil
import com.lornelia.gamestream.core.widget.LiveBroadcastSendView
import com.lornelia.gamestream.core.widget.MonitorView
import com.lornelia.gamestream.core.widget.MouseTouchScreenView
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import com.lornelia.gamestream.core.widget.SLoadingProgress
import com.lornelia.gamestream.core.widget.gameteaching.GameTeach
import com.lornelia.gamestream.core.widget.guide.DLGuideLayout
import com.lornelia.gamestream.core.widget.guide.MouseModeLayer
import com.lornelia.gamestream.core.widget.keyboardlist.VirtualKeyboardMainFragment
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayout
import com.lornelia.gamestream.core.widget.messageview.RadioMessageLayout
import com.lornelia.gamestream.core.widget.settingmenu.DLSettingLayout
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener
import com.lornelia.gamestream.core.widget.streamview.StreamView
import com.lornelia.gamestream.core.widget.streamview.StreamViewScrollView
import com.lornelia.gamestream.core.widget.textkeyboard.widget.DLKeyboardScrollView
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor

/**
 * Construction runs initMyView from the init block. Each lateinit field below throws
 * UninitializedPropertyAccessException if it is read before being assigned.
 */
open class GameView(context: Context):FrameLayout(context), GameStreamView,SurfaceHolder.Callback, BackgroundDataObserver {

    private var fm: FragmentManager? = null
    private var mRootContent: View? = null
    private var mContentView: View? = null

    private var mRootFrameLayout: FrameLayout? = null

    lateinit var fr_qr_code: FrameLayout

    /**
     * Kept in the companion object, so the value is shared by every GameView instance and outlives
     * any single view. Outside code can only read it, through getPreIsSmallScreen.
     */
    companion object {
        // 之前是否为小屏幕显示
        private var mPreIsSmallScreen= false
        fun getPreIsSmallScreen():Boolean{
            return mPreIsSmallScreen
        }
    }

    internal lateinit var mActivity: Activity
    private val MIN_MOUSE_TOUCH_CLICK_DELAY_TIME = 500

    internal lateinit var mPresenter: GameStreamPresenter
    internal lateinit var mGameViewSub: GameViewSub
    internal lateinit var mStreamView: StreamView
    private var mStremViewScrollView: StreamViewScrollView? = null
    private lateinit var mLoadingView: FrameLayout
    internal lateinit var mNetworkSpeedView: NetworkSpeedViewNew
    internal lateinit var mTvPermanetTip: TextView
    internal lateinit var mFastStartTipView: View
    internal var mMonitorView: MonitorView? = null
    internal var mScreenLoading: SLoadingProgress? = null
    internal var mSpreadView: DlSpreadView? = null
    internal var mTouchHoldView: DlTouchHoldView? = null
    private var mLiveBroadcastSendView: LiveBroadcastSendView? = null

    internal var mInputHelper: StreamInputHandler? = null
    internal var mWindowHelper: WindowHelper? = null
    internal var mMediaHelper: MediaHelper? = null
    private var mCursorHelper: CursorHelper? = null
    private var mQualityHelper: QualityHelper? = null
    private var mConnectHelper: AccountLauncher? = null
    private var mWebSocketHandle: WebSocketHandle? = null
    internal lateinit var mCursorAnimView: CursorAnimView
    internal lateinit var mMouseTouchScreenView: MouseTouchScreenView
    internal lateinit var mSettingMenu: FloatMenuLayout//悬浮窗菜单
    internal lateinit var mIvMouseCursor: ImageView //鼠标游标
    private lateinit var mIvRealMouseCursor: ImageView //实际显示的鼠标游标

    private lateinit var mTvStartConectInfo: TextView  //开始连接的提示信息

    private var attemptedConnection = false //是否已发起过连接

    internal lateinit var mGStreamApp: GStreamApp

    private var mOnGameListener: OnGameViewListener? = null
    private var mOnSettingMenuListener: SettingMenuListener? = null

    private var surfaceCreated = false//SurfaceView是否创建

    internal var mShowLiveToast = false

    internal var hasFirstShowUseTip = false

    private var i = 0

    private var mClickLimitValue = 0

    private var mMouseTouchClickedTime: Long = 0

    private lateinit var mTvReconnectionCount: TextView
    private var mReconnectionCountFormat = ""
    private lateinit var mLLReconnection: LinearLayout
    private lateinit var mRlQuitReconnection: RelativeLayout
    private lateinit var mTvQuitReconnection: TextView
    internal lateinit var mCustomGameboard: CustomKeyboardEditor
    private lateinit var mCustomGameboardLayout: RelativeLayout //自定义键盘layout
    private lateinit var mVirtualKeyboardMainLayout: FrameLayout //游戏内虚拟配置界面layout
    private var mVirtualMainFragment: VirtualKeyboardMainFragment? = null


    /**
     * javaClass is the runtime class, so in a subclass of this open class the tag is the subclass
     * name.
     */
    private val TAG: String = javaClass.simpleName

    /**
     * 停止鼠标动画点击效果
     */
    private fun cancelCursorAnim() {
        mCursorAnimView.stopAnim()
        mCursorAnimView.visibility = View.GONE
    }

    private fun hideWordKeyboard() {
        if (mIsWordkeyboardShowing) {
            // The !! relies on mIsWordkeyboardShowing being true only while mWordKeyboard is
            // non-null. If the flag is set without the view, this throws a NullPointerException.
            mWordKeyboard!!.hideKeyboard()
        }
    }


    private var mRadioMessageView: RadioMessageLayout? = null

    /**
     * -1 is the starting value, before any touch state is stored. mPreControlType and
     * mPreUserIdentify also start at -1.
     */
    internal var mCurTouchState = -1// 当前触摸状态

    private var mIsLeftMouseMode = true

    private var mLeftMouseTipsNum = 0

    private var mRightMoustTipNum = 0

    private lateinit var mVsGameTeching: ViewStub
    private var mGameTech: GameTeach? = null

    private var mMouseModeLayer: MouseModeLayer? = null//鼠标模式指引窗
    private var mMouseModeLayerZSWK: DLGuideLayout? = null//指尖微控制指引窗
    private lateinit var mSettingMenuZSWK: DLSettingLayout // 指尖微控制设置菜单

    private var mKeyboardHideCountTimer: KeyboardHideCountTimerUtil? = null //键盘延迟隐藏功能
    private var mIsWordkeyboardShowing = false //文字键盘是否显示
    private var mIsCustomkeyboardShowing = false  //自定义键盘是否显示

    private var mWordKeyboard: DLKeyboardScrollView? = null

    private var mPreControlType = -1

    private var mPreUserIdentify = -1

    /**
     * This is nullable, so null is a third state: both "== true" and "== false" are false for it.
     * It starts as true.
     */
    private var mIsNeedShowMenu: Boolean? = true

    private val mGamesListener = object {
    }

    /**
     * Property initializers run first, in declaration order, so defaults such as mIsNeedShowMenu
     * and TAG are already set when initMyView runs. Initializers of a subclass have not run yet at
     * this point.
     */
    init {
        initMyView()
    }


}
