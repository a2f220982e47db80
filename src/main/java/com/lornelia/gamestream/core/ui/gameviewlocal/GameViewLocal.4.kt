package com.lornelia.gamestream.core.ui.gameviewlocal

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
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
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal
import com.lornelia.base.db.SPControllerLocal
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.widget.mousetouch.mouseshow.CursorAnimView
import com.lornelia.games.analysis.DLAnalysisAgent
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.widget.MouseTouchScreenView
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import com.lornelia.gamestream.core.widget.keyboardlist.VirtualKeyboardMainFragment
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayoutLocal
import com.lornelia.gamestream.core.widget.textkeyboard.widget.DLKeyboardScrollView
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.HFBean
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.IVKeyboardListBean
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VKSpecialData
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.GameKeyboardEditor
import com.evvovia.gamestream.core.constant.ConstantData
import com.evvovia.gamestream.core.task.AudioCapture
import com.evvovia.gamestream.core.widget.streamview.StreamView
import com.evvovia.gamestream.core.widget.streamview.StreamViewScrollView

/**
 * Local game stream screen: it binds the stream surface, cursor views, float menu, keyboards and
 * reconnection UI from the inflated content view.
 */
open class GameViewLocal @JvmOverloads constructor(context: Context) :
    FrameLayout(context), GameStreamView, SurfaceHolder.Callback,
    BackgroundDataObserver {
    private var mOnGameListener: OnGameViewLocalListener? = null

    private lateinit var mPresenter: GameStreamPresenter
    private lateinit var mGStreamAppLocal: GStreamAppLocal
    private var mContentView: View? = null

    private lateinit var mStremViewScrollView: StreamViewScrollView
    private var mRootFrameLayout: FrameLayout? = null

    lateinit var mSettingMenu: FloatMenuLayoutLocal

    private lateinit var mCustomGameboardLayout: RelativeLayout
    lateinit var mCustomGameboard: GameKeyboardEditor
    private lateinit var mTvQuitReconnection: TextView
    private lateinit var mLLReconnection: LinearLayout
    private lateinit var mTvReconnectionCount: TextView
    lateinit var mTvPermanetTip: TextView
    private lateinit var mVirtualKeyboardMainLayout: FrameLayout

    private var mWordKeyboard: DLKeyboardScrollView? = null
    private var mVirtualMainFragment: VirtualKeyboardMainFragment? = null

    lateinit var mStreamView: StreamView
    private lateinit var mIvRealMouseCursor: ImageView
    lateinit var mIvMouseCursor: ImageView
    lateinit var mCursorAnimView: CursorAnimView
    lateinit var mMouseTouchScreenView: MouseTouchScreenView

    private lateinit var mLoadingView: FrameLayout
    private lateinit var mTvStartConectInfo: TextView
    private lateinit var mVsGameTeching: ViewStub
    lateinit var mFastStartTipView: View

    lateinit var mNetworkSpeedView: NetworkSpeedViewNew

    private lateinit var mActivity: Activity
    private var mRootContent: View? = null

    private var fm: FragmentManager? = null

    lateinit var mGameViewSubLocal: GameViewSub



    private fun initView() {
        // mGStreamAppLocal, mPresenter and mActivity must be set before initView, and mRootContent
        // must be a FrameLayout, or the lateinit access or the cast throws.
        mGameViewSubLocal = GameViewSub(mGStreamAppLocal, mPresenter, mActivity, this)
        mGameViewSubLocal.initGlRenderer(this.mRootContent as FrameLayout)
        // mContentView must already be inflated, because every lookup below dereferences it with
        // !!.
        mRootFrameLayout = mContentView!!.findViewById(R.id.frame_root_view)
        mNetworkSpeedView = mContentView!!.findViewById(R.id.network_float_ball)
        mIvMouseCursor = mContentView!!.findViewById(R.id.iv_mouse_cursor)
        mIvRealMouseCursor = mContentView!!.findViewById(R.id.iv_real_mouse_cursor)

        mStremViewScrollView = mContentView!!.findViewById(R.id.scroll_stream_view_local)
        mStreamView = mContentView!!.findViewById(R.id.surface_view_local)
        // Cursor image, mouse mode and cursor visibility events from the stream view are sent to
        // this view through mGamesListener.
        mStreamView.iGamesListener = mGamesListener
        mCursorAnimView = mContentView!!.findViewById(R.id.cursor_shine_view)

        mSettingMenu = mContentView!!.findViewById(R.id.float_ball_menu)
        mSettingMenu.setStreamApp(mGStreamAppLocal, AudioCapture.hasPermission(mActivity))

        mWordKeyboard = mContentView!!.findViewById(R.id.word_keyboard)

        mVirtualKeyboardMainLayout =
            mContentView!!.findViewById(R.id.custom_keyboard_main)

        mMouseTouchScreenView = mContentView!!.findViewById(R.id.touch_lr_view)

        mCustomGameboardLayout = mContentView!!.findViewById(R.id.custom_game_keyboard)
        // fm is passed as it stands and may be null here.
        mCustomGameboard = GameKeyboardEditor(mActivity, mCustomGameboardLayout, fm)
        mCustomGameboard.setGameAppLocal(mGStreamAppLocal)
        mCustomGameboard.initViews()

        mTvQuitReconnection = mContentView!!.findViewById(R.id.tv_quit_reconnection)
        mLLReconnection = mContentView!!.findViewById(R.id.reconnect_view)
        mTvReconnectionCount = mContentView!!.findViewById(R.id.tv_reconnection_count)
        mTvPermanetTip = mContentView!!.findViewById(R.id.tv_permanent_tip)
        mVsGameTeching = mContentView!!.findViewById(R.id.view_stub_game_teaching)
        mLoadingView = mContentView!!.findViewById(R.id.frame_start_connect_loading)
        mTvStartConectInfo = mContentView!!.findViewById(R.id.tv_start_connect_info)
        mFastStartTipView = mContentView!!.findViewById(R.id.dl_game_fast_login_tip)
        initSloading()
        initRadioMsgView()
        initOrShowMouseGuide()
        initNetworkSpeedView()
        initMouseTouchView()
        initWordKeyboard()
        initScreenResponsView()
        initSoftKeyboard()

        val bean: HFBean? = Tool.getObject(mActivity,
            "dl_key_hf_bean", HFBean::class.java
        )
        // mHFBean is assigned only here, and only when a stored bean exists and is not the default
        // one.
        if (bean != null && !bean.isDefault) {
            mHFBean = bean
        }
        // Cancelling a reconnection calls release3 on the presenter before it notifies the
        // listener.
        mTvQuitReconnection.setOnClickListener(OnClickListener {
            mPresenter.release3()
            mOnGameListener?.reconnectCancelClicked()
        })

        // DLKeyboardScrollView 尺寸与分辨率方向匹配
        mWordKeyboard!!.post(object : Runnable {
            // This runs posted, after the keyboard view is attached, so its layoutParams exist;
            // the cast needs its parent to be a FrameLayout.
            override fun run() {
                val params = mWordKeyboard!!.layoutParams as FrameLayout.LayoutParams
                // Width takes the larger content dimension and height the smaller, so the keyboard
                // is always landscape-sized: 1080x1920 or 1920x1080 both give width 1920, height
                // 1080.
                params.width =
                    if (ConstantData.DL_CONTENT_WIDTH >= ConstantData.DL_CONTENT_HEIGHT) {
                        ConstantData.DL_CONTENT_WIDTH
                    } else {
                        ConstantData.DL_CONTENT_HEIGHT
                    }

                params.height =
                    if (ConstantData.DL_CONTENT_WIDTH <= ConstantData.DL_CONTENT_HEIGHT) {
                        ConstantData.DL_CONTENT_WIDTH
                    } else {
                        ConstantData.DL_CONTENT_HEIGHT
                    }
                mWordKeyboard!!.layoutParams = params
            }
        })
        // Live monitoring is off unless the preference has been set to true.
        enableMonitorView(
            SPControllerLocal.getInstance()
                .getBooleanValue("key_enabel_reel_time_monitoring", false)
        )
    }
    private val mGamesListener = object : GamesListener() {
        override fun onMouseCursorImageChanges(bmp: Bitmap) {
            updateMouseCursor(bmp)
        }

        override fun onKeyboardMouseMode(v: Boolean) {
            updateMouseMode(v)
        }

        override fun showCursor(show: Boolean) {
            setMouseCursorVisibility(show)
        }
    }

    private fun initVirtualKeyboardMainFt() {
        // The fragment and its callbacks are created once; later calls reuse the existing
        // instance.
        if (mVirtualMainFragment == null) {
            mVirtualMainFragment = VirtualKeyboardMainFragment()

            // fm must be non-null by now, or this throws.
            fm!!.b().b(R.id.custom_keyboard_main, mVirtualMainFragment!!)
                .f()
            mVirtualMainFragment!!.setKeyboardCallback(object : VirtualKeyboardMainFragment.KeyboardCallback {
                override fun onKeyboardUsed(
                    bean: IVKeyboardListBean?, keysInfo: KeysInfo,
                    entryType: Int, openFrom: String
                ) {
                    // A null bean is ignored, and type 1 and unknown types do nothing.
                    if (bean == null) return
                    when (bean.type) {
                        1 -> {}
                        4 -> {
                            // Type 4 entries are cast to VKSpecialData, so a type 4 bean of
                            // another class throws here.
                            val specialData: VKSpecialData = bean as VKSpecialData
                            when (specialData.specialType) {
                                1 -> {
                                    val count: Int = SPControllerLocal.getInstance()
                                        .getIntValue("key_wordkeyboard_guide_count", 0)
                                    // The "not notify" flag overrides the count, so the word
                                    // keyboard stays hidden whatever the count is.
                                    if (SPControllerLocal.getInstance().getBooleanValue(
                                            "key_is_wordkeyboard_not_notify",
                                            false
                                        )
                                    ) {
                                        showWordKeyboard(false, "2")
                                        mVirtualKeyboardMainLayout.visibility = GONE
                                    } else {
                                        // The guide count grows by one on every use, including
                                        // when notifications are off, so the guide shows on
                                        // alternate uses only: counts 1, 3, 5 show it on a first
                                        // login, counts 0, 2, 4 hide it.
                                        if (count % 2 == 1 && mGStreamAppLocal.isFirstLogin()) {
                                            mVirtualKeyboardMainLayout.visibility = VISIBLE
                                            showWordKeyboard(true, "2")
                                        } else {
                                            showWordKeyboard(false, "2")
                                            mVirtualKeyboardMainLayout.visibility = GONE
                                        }
                                    }
                                    SPControllerLocal.getInstance()
                                        .setIntValue("key_wordkeyboard_guide_count", count + 1)
                                }

                                else -> {}
                            }
                        }

                        // Types 2 and 3 are both opened in the custom editor and must be
                        // KeyboardInfo instances.
                        3, 2 -> showCustomGameboard(
                            entryType,
                            bean as KeyboardInfo,
                            keysInfo,
                            openFrom,
                            false
                        )

                        else -> {}
                    }
                }

                // Closing and dismissing both hide the container and leave the fragment in place.
                override fun onClose() {
                    mVirtualKeyboardMainLayout.visibility = GONE
                }

                override fun onCreateKeyboard() {
                    // Creating a keyboard opens the editor with entry type 5 and no keyboard or
                    // keys info.
                    showCustomGameboard(5, null, null, "", false)
                    DLAnalysisAgent.getInstance()
                        .AnalysysTrack(mActivity, "virturl_keyboard_create")
                }
            })
            mVirtualMainFragment!!.setDismissListener(object : VirtualKeyboardMainFragment.DismissListener {
                override fun onDismissed() {
                    mVirtualKeyboardMainLayout.visibility = GONE
                }
            })
        }
    }

    private lateinit var mHFBean: HFBean

}
