package com.lornelia.gamestream.core.ui.gameview

import android.annotation.SuppressLint
import android.app.Activity
import android.util.TypedValue
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.db.SPController
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.eventbus.org.greenrobot.EventBus
import com.lornelia.base.widget.WordKeyboard
import com.lornelia.base.widget.mousetouch.holdview.DlTouchHoldView
import com.lornelia.base.widget.mousetouch.spreadview.DlSpreadView
import com.lornelia.games.analysis.DLAnalysisAgent
import com.lornelia.games.communication.dlstream.rstp.io.data.MultiRoomBean
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.binding.helper.HandlerHelper
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.task.DLInteractiveApp
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.ToastUtil
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.MonitorView
import com.lornelia.gamestream.core.widget.MouseTouchScreenView
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import com.lornelia.gamestream.core.widget.SLoadingProgress
import com.lornelia.gamestream.core.widget.messageview.RadioMessageLayout
import com.lornelia.gamestream.core.widget.streamview.StreamView
import com.lornelia.gamestream.core.widget.touch.DragTouchListener
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyCodeUtil
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.VibrateUtil

open class GameView : FrameLayout, GameStreamView, SurfaceHolder.Callback,
        BackgroundDataObserver {
    private val MIN_MOUSE_TOUCH_CLICK_DELAY_TIME: Int//定义鼠标模式切换按钮控件最快可点击周期/毫秒


    private lateinit var mRadioMessageView: RadioMessageLayout
    private var mMouseTouchClickedTime: Long = 0
    private var mLeftMouseTipsNum = 0
    private var mRightMoustTipNum = 0
    private lateinit var mReconnectionCountFormat: String
    private var mClickLimitValue = 0

    private var mIsLeftMouseMode = false

    private lateinit var mActivity: Activity
    private lateinit var mGStreamApp: GStreamApp
    private lateinit var mMouseTouchScreenView: MouseTouchScreenView
    private var mContentView: View? = null
    lateinit var mStreamView: StreamView
    lateinit var mNetworkSpeedView: NetworkSpeedViewNew
    lateinit var mPresenter: GameStreamPresenter
    var mMonitorView: MonitorView? = null
    var mScreenLoading: SLoadingProgress? = null
    var mSpreadView: DlSpreadView? = null
    var mTouchHoldView: DlTouchHoldView? = null

    private fun initData() {
        EventBus.f().e(this)
        // Filled in before GameStreamPresenter is given mGStreamApp, so the presenter sees a
        // MultiRoomBean even when none was supplied.
        if (mGStreamApp.getMultiRoomBean() == null) mGStreamApp.setMultiRoomBean(MultiRoomBean(0, MultiRoomBean.MultiBean()))
        mGStreamApp.userName.let { UiEventKeys.USER_NAME = it }
        ConstantData.IS_ZSWK = SPController.getInstance().getBooleanValue("key_is_zswk", false)
        // A startMode of -1 or 0 both count as the default start mode.
        UiEventKeys.IS_DEFAULT_START_MODE = mGStreamApp.startMode == -1 || mGStreamApp.startMode == 0
        mPresenter = GameStreamPresenter(
            mActivity,
            this,
            mGStreamApp,
            mGamesListener
        )
        mReconnectionCountFormat =
            resources.getString(R.string.dl_reconnection_count)
        // 18dp converted to pixels, truncated, then integer-divided by 4, and passed to
        // DragTouchListener. At density 2.0 that is 36px / 4 = 9; at density 1.5 it is 27px / 4 =
        // 6.
        mClickLimitValue =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, resources.displayMetrics)
                .toInt() / 4
        VibrateUtil.enabled = SPController.getInstance().getBooleanValue(
            "key_enable_vibrate",
            false
        )
        WordKeyboard.autoWordKeyboardEnabled =
            SPController.getInstance().getBooleanValue("key_enable_auto_wrodkeyboard", true)
        KeyCodeUtil.init(mActivity.applicationContext)
        if (mGStreamApp.productType == 1) {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(
                mActivity,
                "LJ_01"
            )
        } else {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(
                mActivity,
                "LJ_04"
            )
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun initMouseTouchView() {
        mIsLeftMouseMode =
            SPController.getInstance().getBooleanValue("key_is_left_mouse_mode", true)
        mMouseTouchScreenView.setStreamView(mStreamView)
        mMouseTouchScreenView.setMouseTouchScreen(mIsLeftMouseMode)
        // The second argument is true only when the LR switch is open and left-mouse mode is off.
        // Both keys default to true, so with nothing stored it is false.
        setTouchLrView(
            SPController.getInstance().getBooleanValue("key_is_left_mouse_mode", true),
            SPController.getInstance().getBooleanValue("key_touch_lr_is_open", true) && !SPController.getInstance()
                .getBooleanValue("key_is_left_mouse_mode", true)
        )
        mLeftMouseTipsNum =
            SPController.getInstance().getIntValue("key_left_mouse_mode_toast_num", 0)
        UiEventKeys.DEFAULT_ALPHA =
            SPController.getInstance().getIntValue("key_trans_num", 128)
        // The stored alpha is scaled so that 128 gives 1.0 and 64 gives 0.5. Any stored value up
        // to 38 is raised to 0.3, so the view stays visible.
        val transValue = UiEventKeys.DEFAULT_ALPHA / 128f
        mMouseTouchScreenView.alpha = if (transValue <= 0.3) 0.3f else transValue
        // Runs after layout so measuredWidth and measuredHeight are known. The saved position is
        // clamped into DL_CONTENT_WIDTH x DL_CONTENT_HEIGHT. The right and bottom clamps run after
        // the zero clamps, so they win when both apply.
        mMouseTouchScreenView.post {
            var x = SPController.getInstance().getFloatValue(
                "key_mouse_touch_screen_x",
                CommonUtils.dip2px(mActivity, 80f).toFloat()
            )
            var y = SPController.getInstance().getFloatValue("key_mouse_touch_screen_y", 0f)
            if (x < 0) {
                x = 0f
            }
            if (x + mMouseTouchScreenView.measuredWidth > ConstantData.DL_CONTENT_WIDTH) {
                x = ConstantData.DL_CONTENT_WIDTH - mMouseTouchScreenView.measuredWidth.toFloat()
            }
            if (y < 0) {
                y = 0f
            }
            if (y + mMouseTouchScreenView.measuredHeight > ConstantData.DL_CONTENT_HEIGHT) {
                y = ConstantData.DL_CONTENT_HEIGHT - mMouseTouchScreenView.measuredHeight.toFloat()
            }
            mMouseTouchScreenView.x = x
            mMouseTouchScreenView.y = y
        }

        mMouseTouchScreenView.setOnTouchListener(
            DragTouchListener(mMouseTouchScreenView, mClickLimitValue,
                object : DragTouchListener.DragClickCallback {
                    override fun onClick(
                    ) {
                        // Clicks within MIN_MOUSE_TOUCH_CLICK_DELAY_TIME ms of the last accepted
                        // click are dropped. The timestamp is updated only for accepted clicks.
                        if (System.currentTimeMillis() - mMouseTouchClickedTime < MIN_MOUSE_TOUCH_CLICK_DELAY_TIME) {
                            return
                        }

                        mMouseTouchClickedTime = System.currentTimeMillis()
                        // The lines below read mIsLeftMouseMode after setTouchLrView has run with
                        // the inverted value.
                        setTouchLrView(!mIsLeftMouseMode, true)
                        if (!mIsLeftMouseMode) {
                            mRightMoustTipNum = 0
                        }
                        // This count is persisted and reloaded at startup, so the mode toast is
                        // shown at most 4 times in total, for both modes together.
                        if (mLeftMouseTipsNum < 4) {
                            ToastUtil.getInstance().show(
                                if (mIsLeftMouseMode)
                                    mActivity.getString(R.string.dl_touch_is_left_mouse)
                                else
                                    mActivity.getString(R.string.dl_touch_is_right_mouse)
                            )
                            mLeftMouseTipsNum++
                            SPController.getInstance().setIntValue(
                                "key_left_mouse_mode_toast_num",
                                mLeftMouseTipsNum
                            )
                        }
                        TrackUtil.trackTouchLR(mIsLeftMouseMode)
                    }

                })
        )
    }

    private fun initNetworkSpeedView() {
        mNetworkSpeedView.initUidAndVisibility(mActivity)
        mNetworkSpeedView.setOnNetworkInfoListener(object :
            NetworkSpeedViewNew.NetworkInfoListener {
            override fun onSpeedChanged(networkSpeed: String, speed: Int) {
                // Posted so MonitorView is updated through this view's message queue. If
                // mMonitorView is null at that time, the update is dropped.
                post {
                    mMonitorView?.updateSpeed(networkSpeed, speed)
                }
            }

            override fun onDelayChanged(networkDelay: String, delay: Int) {
                // Same as the speed update: posted, and skipped when mMonitorView is null.
                post {
                    mMonitorView?.updateDelay(networkDelay, delay)
                }
            }
        })
    }


    private fun initOrShowMouseGuide() {
        setMouseMode(false, false)
    }

    private fun initRadioMsgView() {
        // Requires mContentView to be set before this runs, otherwise the !! throws.
        mRadioMessageView = mContentView!!.findViewById(R.id.radio_message_view)
        mRadioMessageView.setRadioCallback(object : RadioMessageLayout.RadioCallback {
            override fun openWebView(title: String, url: String) {
                DLInteractiveApp.getInstance().startWebViewActivity(
                    title,
                    url,
                    false,
                    mGStreamApp.productCode
                )
            }

            override fun onAdTriggered(
                triggerNumber: String,
                adType: String,
                title: String
            ) {
                TrackUtil.trackRadioAd(triggerNumber, adType, title, null)
            }

        })
    }

    /**
     * Both views are added full-size to the decor view, above the existing content. The hold view
     * is added last, so it sits on top, and it starts as GONE.
     */
    private fun initScreenResponsView() {
        val decorView = mActivity.window.decorView
        val contentView: ViewGroup = decorView as ViewGroup
        mSpreadView = DlSpreadView(mActivity)
        val spreadParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mSpreadView!!.layoutParams = spreadParams
        contentView.addView(mSpreadView)
        contentView.setBackgroundColor(resources.getColor(R.color.dl_black))

        mTouchHoldView = DlTouchHoldView(mActivity)
        val touchHoldViewParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mTouchHoldView!!.layoutParams = touchHoldViewParams
        contentView.addView(mTouchHoldView)
        mTouchHoldView!!.visibility = View.GONE
    }

    private fun initSensorMode() {
        // Reset before setSensorModel runs, so a value left from an earlier stream does not carry
        // over.
        UiEventKeys.IS_SENSOR_MODE = false
        Tool.setGameStreampApp(mGStreamApp)
        setSensorModel(mGStreamApp)
    }

    private fun initSloading() {
        mScreenLoading = mContentView!!.findViewById(R.id.screen_loading_progress)
        if (mGStreamApp.isFirstLogin) {
            mScreenLoading!!.visibility = View.VISIBLE
            // Net mode 1, which is the default, is tracked as tab 3; any other mode is tracked as
            // tab 4.
            TrackUtil.trackNetModeTab(if (SPController.getInstance()
                    .getIntValue("key_net_mode", 1) == 1
            ) {
                3
            } else {
                4
            })
            mScreenLoading!!.applyLoadingConfig(mGStreamApp)
            mScreenLoading!!.setOnSloadingListener(object : SLoadingProgress.HideListener {
                override fun onHide() {
                    // Hidden through HandlerHelper rather than directly inside the listener
                    // callback.
                    HandlerHelper.getInstance().post { mScreenLoading!!.visibility = View.GONE }
                }
            })
        } else {
            // When it is not the first login, the loading view is hidden and no listener is
            // attached.
            mScreenLoading!!.visibility = View.GONE
        }
    }

}
