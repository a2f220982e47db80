/*
 * A GameView subclass that turns net mode, mouse cursor display and onClickLiveHf into no-ops. Its
 * other overrides only call through to GameView unchanged. The companion's setViewport passes its
 * size and fullscreen flag to GameView.setSize without needing an instance.
 */
package com.lornelia.gamestream.core.ui.gameview

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentManager
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.gamestream.core.bean.INoProguard

class DlGameView(activity: Activity, gStreamApp: GStreamApp, fragmentManager: FragmentManager, rootContent: View)
    : GameView(activity, gStreamApp, fragmentManager, rootContent), INoProguard {

    /**
     * Empty body, so the requested net mode is dropped for this view type.
     */
    override fun setNetMode(netMode: Int) {
    }

    /**
     * Show and hide requests for the cursor are ignored here.
     */
    override fun showMouseCursor(isShow: Boolean) {
    }

    override fun setOnGameViewListener(listener: OnGameViewListener) {
        super.setOnGameViewListener(listener)
    }

    override fun onCallerWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onCallerWindowFocusChanged(hasWindowFocus)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent?): Boolean {
        return super.onKeyMultiple(keyCode, repeatCount, event)
    }

    /**
     * Empty body, so this click does nothing for this view type.
     */
    override fun onClickLiveHf() {
    }

    override fun releaseResourse() {
        super.releaseResourse()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * Lets callers set the size without holding a DlGameView.
         */
        fun setViewport(width: Int, height: Int, isFull: Boolean) {
            GameView.setSize(width, height, isFull)
        }
    }

}
