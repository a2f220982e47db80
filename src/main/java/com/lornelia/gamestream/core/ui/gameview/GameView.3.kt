package com.lornelia.gamestream.core.ui.gameview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.db.SPController
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.widget.mousetouch.mouseshow.CursorAnimView
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.task.AudioEncoder
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.SoftKeyboardUtil
import com.lornelia.gamestream.core.widget.LiveBroadcastSendView
import com.lornelia.gamestream.core.widget.MouseTouchScreenView
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayout
import com.lornelia.gamestream.core.widget.settingmenu.DLSettingLayout
import com.lornelia.gamestream.core.widget.streamview.StreamView
import com.lornelia.gamestream.core.widget.streamview.StreamViewScrollView
import com.lornelia.gamestream.core.widget.textkeyboard.widget.DLKeyboardScrollView
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor

/**
 * Most lateinit views here are assigned in initView; reading them earlier throws.
 */
open class GameView(context: Context) : FrameLayout(context), GameStreamView, SurfaceHolder.Callback, BackgroundDataObserver {

    lateinit var mGStreamApp: GStreamApp;
    lateinit var mPresenter: GameStreamPresenter

    lateinit var mActivity: Activity
    private var mContentView: View? = null
    private var mRootContent: View? = null

    private var fm: FragmentManager? = null

    private var mOnGameListener: OnGameViewListener? = null

    lateinit var mGameViewSub: GameViewSub2

    lateinit var fr_qr_code: FrameLayout
    private var mRootFrameLayout: FrameLayout? = null
    lateinit var mNetworkSpeedView: NetworkSpeedViewNew
    lateinit var mIvMouseCursor: ImageView
    private lateinit var mIvRealMouseCursor: ImageView //展屏真实鼠标

    lateinit var mCursorAnimView: CursorAnimView

    private lateinit var mStremViewScrollView: StreamViewScrollView

    lateinit var mStreamView: StreamView


    //菜单
    lateinit var mSettingMenu: FloatMenuLayout
    private lateinit var mSettingMenuZSWK: DLSettingLayout

    //键盘
    private lateinit var mVirtualKeyboardMainLayout: FrameLayout
    private var mWordKeyboard: DLKeyboardScrollView? = null

    //触摸板
    lateinit var mMouseTouchScreenView: MouseTouchScreenView
    //私有键盘
    lateinit var mCustomGameboard: CustomKeyboardEditor
    private lateinit var mCustomGameboardLayout: RelativeLayout

    private lateinit var mTvQuitReconnection: TextView
    private lateinit var mRlQuitReconnection: RelativeLayout
    private lateinit var mLLReconnection: LinearLayout
    private lateinit var mTvReconnectionCount: TextView
    lateinit var mTvPermanetTip: TextView

    private lateinit var mVsGameTeching: ViewStub //操作教学
    private lateinit var mLoadingView: FrameLayout
    private lateinit var mTvStartConectInfo: TextView
    lateinit var mFastStartTipView: View

    /**
     * The send bar is attached to the window's decor view, not to this layout, so it can overlay
     * the whole activity. mActivity must be set first.
     */
    private fun initSoftKeyboard() {
        val window = mActivity.window
        val decorView = window.decorView as ViewGroup
        mLiveBroadcastSendView = LiveBroadcastSendView(mActivity)
        val height = CommonUtils.dip2px(mActivity, 55.5f)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        mLiveBroadcastSendView!!.layoutParams = layoutParams
        decorView.addView(mLiveBroadcastSendView)
        // Added hidden; it only appears when the soft keyboard shows with COUNT_T at 1.
        mLiveBroadcastSendView!!.visibility = View.GONE
        val softKeyboardUtil = SoftKeyboardUtil()
        softKeyboardUtil.softKeyboardChange(decorView,
                object : SoftKeyboardUtil.OnSoftKeyboardChangeListener {
                    override fun softKeyboardHide() {
                        GSLog.info("$TAG softKeyboardHide")
                        // Only reacts while COUNT_T is 1. Hiding clears the text and resets the
                        // flag to 0, so later keyboard events are ignored until the flag is set to
                        // 1 again.
                        if (UiEventKeys.COUNT_T == 1) {
                            mLiveBroadcastSendView!!.setContent("")
                            mLiveBroadcastSendView!!.visibility = View.GONE
                            UiEventKeys.COUNT_T = 0
                        }
                    }

                    override fun softKeyboardShow(h: Int, w: Int, left: Int) {
                        GSLog.info("$TAG softKeyboardShow")
                        // Width and left margin follow the w and left reported with the keyboard.
                        if (UiEventKeys.COUNT_T == 1) {
                            // The params were set as LinearLayout.LayoutParams, but adding the
                            // view to the decor view (a FrameLayout) swaps them for
                            // FrameLayout.LayoutParams, which is what this cast relies on.
                            val layoutParams = mLiveBroadcastSendView!!.layoutParams as FrameLayout.LayoutParams
                            layoutParams.width = w
                            // Puts the bar's bottom edge at h, so it sits just above that line;
                            // e.g. h = 1500 and a bar height of 166 gives topMargin 1334.
                            layoutParams.topMargin = h - layoutParams.height
                            layoutParams.leftMargin = left
                            mLiveBroadcastSendView!!.layoutParams = layoutParams
                            mLiveBroadcastSendView!!.visibility = View.VISIBLE
                            mLiveBroadcastSendView!!.focusInput()
                        }
                    }
                })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        mGameViewSub = GameViewSub2(mGStreamApp, mPresenter, mActivity, this)
        mGameViewSub.probeGlRenderer(mRootContent as FrameLayout)

        fr_qr_code = mContentView!!.findViewById(R.id.fr_qr_code)
        mRootFrameLayout = mContentView!!.findViewById(R.id.frame_root_view)
        mNetworkSpeedView = mContentView!!.findViewById(R.id.network_float_ball)
        mIvMouseCursor = mContentView!!.findViewById(R.id.iv_mouse_cursor)
        mIvRealMouseCursor = mContentView!!.findViewById(R.id.iv_real_mouse_cursor)

        mStremViewScrollView = mContentView!!.findViewById(R.id.scroll_stream_view)


        mStreamView = mContentView!!.findViewById(R.id.surface_view)
        mStreamView.setIGamesListener(mGamesListener)

        mCursorAnimView = mContentView!!.findViewById(R.id.cursor_shine_view) //鼠标头
        mSettingMenu = mContentView!!.findViewById(R.id.float_ball_menu) //设置菜单
        val permitted = AudioEncoder.hasAudioPermission(mActivity)
        mSettingMenu.setStreamApp(mGStreamApp, permitted)
        mSettingMenuZSWK =
                mContentView!!.findViewById(R.id.float_ball_menu_zswk) //设置菜单
        mWordKeyboard = mContentView!!.findViewById(R.id.word_keyboard) //英文键盘
        mVirtualKeyboardMainLayout = mContentView!!.findViewById(R.id.custom_keyboard_main)
        mMouseTouchScreenView = mContentView!!.findViewById(R.id.touch_lr_view) //触摸板
        mCustomGameboardLayout =
                mContentView!!.findViewById(R.id.custom_game_keyboard) //自定义游戏键盘
        // The app is set before initialize(), and the key listener is attached last.
        mCustomGameboard =
                CustomKeyboardEditor(mActivity, mCustomGameboardLayout, fm).also {
                it.setGStreamApp(mGStreamApp)
            }
            .also {
                it.initialize()
            }.also {
                it.setKeyListener(mPresenter.ensureVirtualKeyboardListener()) //键盘
            }

        mTvQuitReconnection = mContentView!!.findViewById(R.id.tv_quit_reconnection)
        mRlQuitReconnection = mContentView!!.findViewById(R.id.rl_quit_reconnection)
        mLLReconnection = mContentView!!.findViewById(R.id.reconnect_view)
        mTvReconnectionCount = mContentView!!.findViewById(R.id.tv_reconnection_count)
        mTvPermanetTip = mContentView!!.findViewById(R.id.tv_permanent_tip)
        mVsGameTeching = mContentView!!.findViewById(R.id.view_stub_game_teaching)
        mLoadingView = mContentView!!.findViewById(R.id.frame_start_connect_loading)
        mTvStartConectInfo = mContentView!!.findViewById(R.id.tv_start_connect_info)
        mFastStartTipView = mContentView!!.findViewById(R.id.dl_game_fast_login_tip)

        // Runs after every lookup above, so the fields are already assigned.
        initSloading()
        initRadioMsgView()
        initNetworkSpeedView()
        initWordKeyboard()
        initScreenResponsView()

        // The presenter is released before the listener hears of the cancel.
        mTvQuitReconnection?.setOnClickListener {
            mPresenter.release2()
            mOnGameListener?.reconnectCancelClicked()
        }
        // The background tracks focus: focused and unfocused each get their own drawable.
        mTvQuitReconnection.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                mRlQuitReconnection.setBackgroundResource(R.drawable.bg_px_20_fouce)
            } else {
                mRlQuitReconnection.setBackgroundResource(R.drawable.bg_px_20_un_fouce)
            }
        }

        // Posted so it runs after the current pass; the cast needs a FrameLayout parent.
        mWordKeyboard!!.post(object : Runnable {
            override fun run() {
                val layoutParams = mWordKeyboard!!.layoutParams as FrameLayout.LayoutParams
                // Width takes the larger content side and height the smaller, so the keyboard is
                // always sized landscape; e.g. 1080 x 2340 gives 2340 wide and 1080 high.
                layoutParams.width =
                        if (ConstantData.DL_CONTENT_WIDTH >= ConstantData.DL_CONTENT_HEIGHT) ConstantData.DL_CONTENT_WIDTH else ConstantData.DL_CONTENT_HEIGHT
                layoutParams.height =
                        if (ConstantData.DL_CONTENT_WIDTH <= ConstantData.DL_CONTENT_HEIGHT) ConstantData.DL_CONTENT_WIDTH else ConstantData.DL_CONTENT_HEIGHT
                mWordKeyboard!!.layoutParams = layoutParams
            }
        })
        // Monitoring stays off when the preference was never stored.
        enableMonitorView(
                SPController.getInstance()
                        .getBooleanValue("key_enabel_reel_time_monitoring", false)
        )

        // Gives the back item initial focus; the safe call skips this if the layout has no such
        // view.
        mContentView!!.findViewById<TextView>(R.id.menu_tv_back)?.also { it.requestFocus() }
    }

    private var mLiveBroadcastSendView: LiveBroadcastSendView? = null

    private var index = 0
}
