package com.lornelia.gamestream.core.ui.gameviewlocal

import android.app.Activity
import android.content.Context
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal
import com.lornelia.base.db.SPControllerLocal
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.widget.mousetouch.holdview.DlTouchHoldView
import com.lornelia.base.widget.mousetouch.spreadview.DlSpreadView
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.task.DLInteractiveApp
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.SoftKeyboardUtil
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.LiveBroadcastSendView
import com.lornelia.gamestream.core.widget.MonitorView
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import com.lornelia.gamestream.core.widget.SLoadingProgressLocal
import com.lornelia.gamestream.core.widget.guide.MouseModeLayer
import com.lornelia.gamestream.core.widget.messageview.RadioMessageLayout
import com.lornelia.gamestream.core.widget.touch.DragTouchListener
import com.evvovia.gamestream.core.binding.helper.HandlerHelper
import com.evvovia.gamestream.core.binding.helper.InputHelper
import com.evvovia.gamestream.core.constant.ConstantData
import com.evvovia.gamestream.core.utils.GSLog

open class GameViewLocal(context: Context) : FrameLayout(context), GameStreamView, SurfaceHolder.Callback,
    BackgroundDataObserver {

    private var mContentView: View? = null
    private var mLiveBroadcastSendView: LiveBroadcastSendView? = null

    internal var mMonitorView: MonitorView? = null

    var mSpreadView: DlSpreadView? = null // 扩散效果
    var mTouchHoldView: DlTouchHoldView? = null // 白圈效果
    var mScreenLoading: SLoadingProgressLocal? = null

    var mInputHelper: InputHelper? = null

    lateinit var mActivity: Activity

    lateinit var mGStreamAppLocal: GStreamAppLocal

    lateinit var mNetworkSpeedView: NetworkSpeedViewNew
    private var mClickLimitValue = 0
    private lateinit var mRadioMessageView: RadioMessageLayout

    private lateinit var mMouseModeLayer: MouseModeLayer


    private fun initNetworkSpeedView() {
        mNetworkSpeedView.initUidAndVisibility(mActivity)
        // Runs after layout so measuredWidth and measuredHeight are known. The first time, X
        // defaults to half the content width minus the full view width (e.g. 1920 * 0.5 - 200 =
        // 760). After that, the stored position is reused.
        mNetworkSpeedView.post { // 第一次进入游戏的位置居中，以后记住上次的位置
            // Positions are stored as strings, so a stored value that is not a number makes
            // toFloat() throw NumberFormatException.
            val tempX: Float =
                SPControllerLocal.getInstance().getString(
                    "key_network_speedview_position_x",
                    (ConstantData.DL_CONTENT_WIDTH * 0.5f - mNetworkSpeedView.measuredWidth).toString()
                ).toFloat()
            var tempY: Float =
                SPControllerLocal.getInstance().getString(
                    "key_network_speedview_position_y",
                    0.toString()
                ).toFloat()
            // X is clamped into [0, DL_CONTENT_WIDTH - measuredWidth], so a position saved on a
            // wider layout is pulled back on screen.
            var positionX = if (tempX <= 0) 0f else tempX

            if (positionX + mNetworkSpeedView.measuredWidth > ConstantData.DL_CONTENT_WIDTH) {
                positionX = (ConstantData.DL_CONTENT_WIDTH - mNetworkSpeedView.measuredWidth).toFloat()
            }
            // Y is pulled up so the view's bottom stays inside the content (e.g. height 1080, view
            // 100, stored 1050 becomes 980).
            if (tempY + mNetworkSpeedView.measuredHeight >= ConstantData.DL_CONTENT_HEIGHT) {
                tempY =
                    (ConstantData.DL_CONTENT_HEIGHT - mNetworkSpeedView.measuredHeight).toFloat()
            }

            // The floor at 0 is applied after the bottom clamp. A view taller than the content
            // therefore ends at 0, not at a negative Y.
            val resultY = if (tempY <= 0) 0f else tempY
            mNetworkSpeedView.x = positionX
            mNetworkSpeedView.y = resultY
        }
        mNetworkSpeedView.setOnTouchListener(
            DragTouchListener(
                mNetworkSpeedView,
                mClickLimitValue,
                object : DragTouchListener.DragClickCallback {
                    override fun onClick() {
                        // While the control panel is blocked, a tap on the speed view does
                        // nothing. Drags are still handled by DragTouchListener.
                        if (UiEventKeys.isControlPanelBlocked) {
                            return
                        }
                        openControlPanel()
                    }
                }
            )
        )
        mNetworkSpeedView.setOnNetworkInfoListener(object : NetworkSpeedViewNew.NetworkInfoListener {
            override fun onSpeedChanged(networkSpeed: String, value: Int) {
                // View.post runs the monitor update on the UI thread, whatever thread the listener
                // is called on.
                post {
                    mMonitorView?.updateNetworkSpeed(networkSpeed, value)
                }
            }

            override fun onDelayChanged(networkDelay: String, value: Int) {
                post {
                    mMonitorView?.updateNetworkDelay(networkDelay, value)
                }
            }
        })
    }

    /**
     * 初始化 或 显示 鼠标模式向导
     */
    private fun initOrShowMouseGuide() {
        val mouseModeLayer = mContentView!!.findViewById<MouseModeLayer>(R.id.dl_mouse_mode_layer)
        mMouseModeLayer = mouseModeLayer
        mouseModeLayer.setOnMouseModeLayerListener(object : MouseModeLayer.MouseModeListener {
            override fun onItemClick(mouseMode: Boolean) {
                SPControllerLocal.getInstance().setBooleanValue("key_mouse_mode", mouseMode)
                setMouseMode(mouseMode, true)

                // The choice is saved before the layer is hidden. Setting
                // key_guide_suspension_ball_view keeps the layer from showing on later entries
                // (see the check below).
                mGameViewSubLocal.showGuideIfNeeded()
                mMouseModeLayer.setVisibility(GONE)
                SPControllerLocal.getInstance()
                    .setBooleanValue("key_guide_suspension_ball_view", true)

                mGameViewSubLocal.handleNetworkGuide(true, mInputHelper)

                // 埋点
                TrackUtil.trackMouseModeGuide(mouseMode)
            }

        })

        // 如果用户之前尚未做过选择，那么，游戏进入 选择模式时，将展示 游戏初始化 第一步引导
        if (!SPControllerLocal.getInstance().getBooleanValue(
                "key_guide_suspension_ball_view",
                false
            ) && !mGStreamAppLocal.isForcePointerMode && !ConstantData.DL_IS_SMALL_SCREEN && ConstantData.DL_USER_TYPE != 2
        ) {
            // Shown only when the guide flag is unset, pointer mode is not forced, the screen is
            // not small and the user type is not 2.
            showMouseModeLayer()
        }
    }

    /**
     * 显示下发的 广播消息
     * 收集广告埋点，点击时打开网页
     */
    private fun initRadioMsgView() {
        val radioView = mContentView!!.findViewById<RadioMessageLayout>(R.id.radio_message_view)
        mRadioMessageView = radioView
        radioView.setRadioCallback(object : RadioMessageLayout.RadioCallback {
            override fun onTrackAd(triggerNumber: String, adType: String, title: String) {
                TrackUtil.trackRadioAd(triggerNumber, adType, title, null)
            }

            override fun onShowWebView(title: String, url: String) {
                DLInteractiveApp.getInstance().startWebViewActivity(
                    title,
                    url,
                    false,
                    mGStreamAppLocal.productCode
                )
            }
        })
    }

    private fun initScreenResponsView() {
        val window = mActivity.window
        val content = window.decorView as ViewGroup
        mSpreadView = DlSpreadView(mActivity)
        // -1 is MATCH_PARENT. Adding the view to the decor view makes it cover the whole window,
        // above this view's own layout.
        val params = ViewGroup.LayoutParams(-1, -1)
        mSpreadView?.layoutParams = params
        content.addView(mSpreadView)
        content.setBackgroundColor(resources.getColor(R.color.dl_black))

        // 白圈效果布局
        mTouchHoldView = DlTouchHoldView(mActivity)
        val params2 = ViewGroup.LayoutParams(-1, -1)
        mTouchHoldView?.layoutParams = params2
        content.addView(mTouchHoldView)
        // The hold view starts hidden and stays attached, so it can be shown without relayout.
        mTouchHoldView?.visibility = View.GONE
    }

    // 初始化传感器模式
    private fun initSensorMode() {
        // The flag is reset to false before setSensorModel, so a value left from an earlier
        // session does not carry over. Tool gets the app first.
        UiEventKeys.isSensorModeActive = false
        Tool.setGameStreampAppLocal(mGStreamAppLocal)
        setSensorModel(mGStreamAppLocal)
    }

    private fun initSloading() {
        mScreenLoading = mContentView!!.findViewById(R.id.screen_loading_progress)
        // The loading screen is shown only on first login. Otherwise it is hidden at once.
        if (mGStreamAppLocal.isFirstLogin) {
            mScreenLoading!!.visibility = VISIBLE
            mScreenLoading!!.bindGStreamApp(mGStreamAppLocal)
            mScreenLoading!!.setOnSloadingListener(object : SLoadingProgressLocal.SloadingHideListener {
                override fun onHide() {
                    HandlerHelper.getInstance().post { mScreenLoading!!.visibility = GONE }
                }
            })
        } else {
            mScreenLoading!!.visibility = GONE
        }

    }

    private fun initSoftKeyboard() {
        val window = mActivity.window
        val content = window.decorView as ViewGroup
        mLiveBroadcastSendView = LiveBroadcastSendView(mActivity)
        val height = CommonUtils.dip2px(mActivity, 55.5f)
        // -2 is WRAP_CONTENT for width. The height is fixed at 55.5dp.
        val params = LinearLayout.LayoutParams(-2, height)
        mLiveBroadcastSendView?.layoutParams = params
        content.addView(mLiveBroadcastSendView)
        mLiveBroadcastSendView?.visibility = GONE

        SoftKeyboardUtil().softKeyboardChange(
            content,
            object : SoftKeyboardUtil.OnSoftKeyboardChangeListener {
                override fun softKeyboardHide() {
                    GSLog.info("$TAG softKeyboardHide")

                    // Only input state 1 is handled. Hiding the keyboard clears the text and
                    // resets the state to 0, so the bar is not reopened by the next keyboard show.
                    if (UiEventKeys.liveBroadcastInputState == 1) {
                        mLiveBroadcastSendView!!.content = ""
                        mLiveBroadcastSendView?.visibility = GONE
                        UiEventKeys.liveBroadcastInputState = 0
                    }
                }

                override fun softKeyboardShow(height: Int, width: Int, leftMargin: Int) {
                    GSLog.info("$TAG softKeyboardShow")

                    if (UiEventKeys.liveBroadcastInputState == 1) {
                        // The decor view is a FrameLayout, so addView replaced the LinearLayout
                        // params with FrameLayout.LayoutParams. That is what lets this cast
                        // succeed.
                        val layoutParams =
                            mLiveBroadcastSendView!!.layoutParams as FrameLayout.LayoutParams
                        layoutParams.width = width
                        // This places the bar's bottom edge at the keyboard-reported height (e.g.
                        // 600 - 148 = top margin 452).
                        layoutParams.topMargin = height - layoutParams.height
                        layoutParams.leftMargin = leftMargin
                        mLiveBroadcastSendView?.layoutParams = layoutParams
                        mLiveBroadcastSendView?.visibility = VISIBLE
                        mLiveBroadcastSendView?.focusInput()
                    }
                }
            })
    }
}
