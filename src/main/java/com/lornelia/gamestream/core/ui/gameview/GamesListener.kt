/*
 * Adapts IGamesListener callbacks onto one GameView by reaching into its fields and its
 * mGameViewSub helper, or by forwarding to analytics and audio singletons. Two parts keep state on
 * the view: touch-hold display, tracked in mCurTouchState, and connection-start setup, where
 * hasFirstShowUseTip and mShowLiveToast let some steps run only once. Several callbacks use !! on
 * nullable view fields, so they throw if that field is null when called.
 */
package com.lornelia.gamestream.core.ui.gameview

import android.app.Activity
import android.view.View
import com.lornelia.base.components.AppInfo
import com.lornelia.dlbaselib.dialog.HintDialog2
import com.lornelia.games.analysis.DLAnalysisAgent
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.base.IGamesListener
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.task.DLInteractiveApp
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.Tool

class GamesListener(private val gameView: GameView) : IGamesListener {

    override fun showWordKeyboard(showGuide: Boolean, openType: String?) {
        gameView.showWordKeyboard(showGuide, openType)
    }

    override fun showXToastLong(msg: String?) {
        gameView.showToast(msg, 3500)
    }

    override fun showPermanentScaleTips(isShow: Boolean) {
        // The tip text is reloaded from resources on every call, even when hiding. It throws if
        // mActivity is null.
        gameView.mTvPermanetTip.visibility = if (isShow) View.VISIBLE else View.GONE //持久化缩放的提示
        gameView.mTvPermanetTip.text = gameView.mActivity!!.getString(R.string.dl_scale_permanet_tip)
    }

    override fun showInputMethodTip() {
        gameView.mGameViewSub.showInputMethodTip(gameView.mInputHelper)
    }

    override fun analysysTrack(event: String?) {
        DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), event)
    }

    override fun analysysTrack(event: String?, params: Map<String, Any>?) {
        DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), event, params)
    }

    override fun showMouseModeTipDialog() {
        //显示鼠标Mode的弹框
        gameView.mGameViewSub.showMouseModeDialog(gameView.mInputHelper)
    }

    override fun setSupportHevc(supportHevc: Boolean) {
        //设置是否支持HEVC
        gameView.mNetworkSpeedView.setSupportHevc(supportHevc)
    }

    override fun refreshResolution(resolution: String?) {
        // Nothing happens when mMonitorView is null.
        gameView.mMonitorView?.apply {
            setResolution(resolution)
        }
    }

    override fun showFastLoginTipsView() {
        GSLog.info("account account show fast tip");
        gameView.mFastStartTipView.visibility = View.VISIBLE
    }

    override fun hideFastLoginTipsView() {
        GSLog.info("account account hide fast tip");
        gameView.mFastStartTipView.visibility = View.GONE
    }

    // 获取关于连接状态的辅助消息回调
    override fun onAssistantRes(type: Int, status: Int) {
        GSLog.info("account onAssistantRes type = $type , $status");
        // The status reaches the loading screen only while it exists and is visible. Its second
        // argument is true only when productCode equals "PRODUCT788".
        if (gameView.mScreenLoading != null) {
            if (gameView.mScreenLoading!!.visibility == View.VISIBLE) {
                gameView.mScreenLoading?.handleEvent(status, "PRODUCT788" == gameView.mGStreamApp.productCode)
            }
        }
    }

    // 切换触摸模式时，界面UI
    override fun onTouchHoldViewChange(state: Int, x: Float, y: Float) {
        // Outside touch mode the call returns with no state or view change.
        if (!ConstantData.IS_TOUCH_MODE) {
            return
        }
        // States 1 and 3 move the view even when the state repeats. For example, 3 followed by 3
        // updates the position twice but calls moveTouch once.
        if (state == 1 || state == 3) {
            gameView.mTouchHoldView!!.updatePosition(x, y)
        }
        // A repeated state stops here, so each start, hold, move or end action runs only on a
        // change.
        if (gameView.mCurTouchState == state) return
        gameView.mCurTouchState = state
        // Other state values are stored in mCurTouchState but trigger no view action.
        when (state) {
            1 -> {
                gameView.mTouchHoldView!!.visibility = View.VISIBLE
                gameView.mTouchHoldView!!.startTouch()
            }
            4 -> gameView.mTouchHoldView!!.holdTouch()
            3 -> gameView.mTouchHoldView!!.moveTouch()
            2 -> {
                gameView.mTouchHoldView!!.visibility = View.GONE
                gameView.mTouchHoldView!!.endTouch()
            }
        }
    }

    override fun onGamesConnectionStarted() {
        gameView.hideLoadingView()
        gameView.mPresenter.onConnectStart()
        // The key mapper is enabled only when a gameboard and an input helper both exist and
        // Tool.isHandleKeyboard accepts the board's keyboardInfo.
        if (gameView.mCustomGameboard != null) {
            if (gameView.mInputHelper != null && Tool.isHandleKeyboard(gameView.mCustomGameboard!!.keyboardInfo)) {
                gameView.mInputHelper!!.setKeyMapperEnabled(true)
            }
        }
        // The block runs later on the view's message queue. Mouse relay resumes on every
        // connection start, but everything after the hasFirstShowUseTip check runs once per view.
        gameView.post(object : Runnable {
            override fun run() {
                if (gameView.mInputHelper != null) {
                    gameView.mInputHelper!!.resumeMouseRelay()
                }
                if (gameView.hasFirstShowUseTip) {
                    return
                }

                // 256、512为HEVC格式
                gameView.mMediaHelper?.let {
                    // When mMediaHelper is null, the HEVC flag is left alone, yet the marquee and
                    // pointer mode still run.
                    gameView.mNetworkSpeedView.setSupportHevc(it.decoderRenderer.videoFormat == 256 || it.decoderRenderer.videoFormat == 512)
                }

                gameView.showRadioMarquee(gameView.mGStreamApp.useTip)
                gameView.hasFirstShowUseTip = true
                gameView.mGameViewSub.applyPointerMode(gameView.mGStreamApp.isForcePointerMode, gameView.mInputHelper)
            }
        })
        if (gameView.mWindowHelper != null) {
            // The window helper is enabled before its 1000 delay is scheduled.
            gameView.mWindowHelper!!.setEnabled(true)
            gameView.mWindowHelper!!.scheduleDelayed(1000)
        }
        if (gameView.mShowLiveToast) {
            // The flag is cleared first, so the live tip appears at most once until something sets
            // it again.
            gameView.mShowLiveToast = false
            gameView.showToast(gameView.resources.getString(R.string.dl_menu_broadcast_first_tip), 3500)
        }
    }


    override fun showMouseEffect(isLeftMouse: Boolean) {
        // If mSpreadView is null, no effect is posted.
        gameView.mSpreadView?.let {
            gameView.post {
                it.showSpread(isLeftMouse)
            }
        }
    }

    override fun playDecodeAudio(audioData: ShortArray?) {
        DLInteractiveApp.getInstance().playDecodeAudio(audioData)
    }

    override fun showRequestAudioDlg(activity: Activity) {
        gameView.mGameViewSub.showAudioPermissionDialog(activity)
    }

    override fun showToast(msg: String?) {
        gameView.showToast(msg)
    }

    override fun openControlPanel() {
        // While the QR code panel is visible, this call only hides it and shows no dialog.
        if (gameView.fr_qr_code.visibility == View.VISIBLE) {
            gameView.fr_qr_code.visibility = View.GONE
            return
        }
        // No dialog is shown when the activity is missing or already finishing.
        if (gameView.mActivity == null || gameView.mActivity!!.isFinishing) return
        val dialog = HintDialog2(gameView.mActivity!!)
        dialog.setContentText("您确定要关闭当前游戏吗?")
        dialog.setButtonTexts("确定", "取消")
        dialog.setHintListener { index ->
            if (index == 1) {
                dialog.dismiss()
                gameView.mActivity!!.finish()
            }
        }
        dialog.show()
    }
}
