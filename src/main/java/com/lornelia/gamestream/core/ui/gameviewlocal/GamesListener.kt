/*
 * Implements IGamesListener by forwarding each callback from the local stream core to the
 * GameViewLocal it was built with. It reaches into that view's fields, such as the loading screen,
 * touch hold view, window helper and tip views, or calls DLInteractiveApp and DLAnalysisAgent. The
 * only values it changes are on the game view: the last touch state and the flag for the one-time
 * broadcast tip.
 */
package com.lornelia.gamestream.core.ui.gameviewlocal

import android.app.Activity
import android.view.View
import com.lornelia.gamestream.core.base.IGamesListener
import com.lornelia.base.components.AppInfo
import com.lornelia.games.analysis.DLAnalysisAgent
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.task.DLInteractiveApp
import com.lornelia.gamestream.core.utils.GSLog

/**
 * Forwards the local-stream core's callbacks to the owning GameViewLocal and keeps no state of
 * its own (the local counterpart of gameview.GamesListener).
 */
class GamesListener(private val gameView: GameViewLocal) : IGamesListener {

    override fun showWordKeyboard(showGuide: Boolean, openType: String?) {
        gameView.showWordKeyboard(showGuide, openType)
    }

    override fun showXToastLong(msg: String?) {
        // Passes the same 3500 duration used for the broadcast tip, while showToast below passes
        // none.
        gameView.showToast(msg, 3500)
    }

    override fun showPermanentScaleTips(isShow: Boolean) {
        gameView.mTvPermanetTip.visibility = if (isShow) View.VISIBLE else View.GONE //持久化缩放的提示
        gameView.mTvPermanetTip.text = gameView.mActivity.getString(R.string.dl_scale_permanet_tip)
    }

    override fun showInputMethodTip() {
        gameView.mGameViewSubLocal.showInputMethodTip(gameView.mInputHelper)
    }

    override fun analysysTrack(event: String?) {
        // Tracked with the app-wide context from AppInfo, not the activity.
        DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), event)
    }

    override fun analysysTrack(event: String?, params: Map<String, Any>?) {
        DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), event, params)
    }

    override fun showMouseModeTipDialog() {
        gameView.mGameViewSubLocal.showMouseModeDialog(gameView.mInputHelper)
    }

    override fun setSupportHevc(supportHevc: Boolean) {
        gameView.mNetworkSpeedView.setSupportHevc(supportHevc)
    }

    override fun refreshResolution(resolution: String?) {
        // The monitor view is optional, and a null one skips the update.
        gameView.mMonitorView?.setResolution(resolution)
    }

    override fun showFastLoginTipsView() {
        GSLog.info("account account show fast tip")
        gameView.mFastStartTipView.visibility = View.VISIBLE
    }

    override fun hideFastLoginTipsView() {
        GSLog.info("account account hide fast tip")
        gameView.mFastStartTipView.visibility = View.GONE
    }

    // 获取关于连接状态的辅助消息回调; events reach the loading screen only while it is visible
    override fun onAssistantRes(type: Int, status: Int) {
        GSLog.info("account onAssistantRes type = $type , $status")
        // With no loading screen the event is dropped. A hidden one also drops it rather than
        // keeping it for later.
        val loading = gameView.mScreenLoading ?: return
        if (loading.visibility == View.VISIBLE) {
            loading.postStageProgress(status, false)
        }
    }

    // 切换触摸模式时，界面UI
    override fun onTouchHoldViewChange(state: Int, x: Float, y: Float) {
        // Outside touch mode the call returns before updating mCurTouchState as well.
        if (!ConstantData.IS_TOUCH_MODE) {
            return
        }
        val holdView = gameView.mTouchHoldView ?: return
        // States 1 and 3 move the view on every call, before the change check. For example, two
        // calls with state 3 both update the position, but only the first calls moveTouch.
        if (state == 1 || state == 3) {
            holdView.updatePosition(x, y)
        }
        // The last state is kept on the game view, so start, hold, move and end run once per
        // change. States outside 1 to 4 are stored but trigger nothing.
        if (gameView.mCurTouchState == state) return
        gameView.mCurTouchState = state
        when (state) {
            1 -> {
                holdView.visibility = View.VISIBLE
                holdView.startTouch()
            }
            4 -> holdView.holdTouch()
            3 -> holdView.moveTouch()
            2 -> {
                holdView.visibility = View.GONE
                holdView.endTouch()
            }
        }
    }

    override fun onGamesConnectionStarted() {
        gameView.hideLoadingView()
        gameView.mPresenter.onConnected()
        // The helper is checked and then read again with !!, because Kotlin cannot smart-cast a
        // mutable property of another class. When present, it is enabled and scheduled with 1000
        // on each connection start.
        if (gameView.mWindowHelper != null) {
            gameView.mWindowHelper!!.setEnabled(true)
            gameView.mWindowHelper!!.scheduleDelayed(1000)
        }
        // The broadcast tip is shown on one connection start only.
        if (gameView.mShowLiveToast) {
            gameView.mShowLiveToast = false
            gameView.showToast(gameView.resources.getString(R.string.dl_menu_broadcast_first_tip), 3500)
        }
    }

    override fun showMouseEffect(isLeftMouse: Boolean) {
        // Nothing happens without a spread view. The effect is queued with gameView.post rather
        // than run inline, so it runs after this callback returns.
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
        gameView.mGameViewSubLocal.showAudioPermissionDialog(activity)
    }

    override fun showToast(msg: String?) {
        gameView.showToast(msg)
    }

    override fun openControlPanel() {
        gameView.openControlPanel()
    }
}
