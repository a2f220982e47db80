/*
 * Builds the main control panel of the floating menu by inflating its layout into this frame and
 * registering itself as click handler for eight buttons. onClick identifies the clicked button
 * through the view cache and routes it: leave goes to BottomBarListener, game keyboard goes to the
 * optional SettingMenuListener, and the other six go to FloatMenuCallback. The settings listener
 * can be set or cleared at any time through setOnSettingMenuListener.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.widget.menufloatwindow.BottomBarListener
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener

class MasterControlMenu(
    context: Context,
    private val onViewLogicJumpListener: FloatMenuCallback,
    private val iButtonClick: BottomBarListener
) : FrameLayout(context), View.OnClickListener {

    private var onSettingMenuListener: SettingMenuListener? = null
    private var viewCache: HashMap<Int, View>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_master_control, this)
        // This must follow inflate, because the buttons exist only once the layout has been added
        // to this frame.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        getCachedView(R.id.relay_leave).setOnClickListener(this)
        getCachedView(R.id.game_keyboard).setOnClickListener(this)
        getCachedView(R.id.mouse_speed).setOnClickListener(this)
        getCachedView(R.id.point_mode).setOnClickListener(this)
        getCachedView(R.id.press_vibration).setOnClickListener(this)
        getCachedView(R.id.realtime_monitor).setOnClickListener(this)
        getCachedView(R.id.smart_keyboard).setOnClickListener(this)
        getCachedView(R.id.fullscreen_display).setOnClickListener(this)
    }

    /**
     * Compares the clicked view against each cached button in order, and the first match wins. Any
     * view outside the eight matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v) {
            getCachedView(R.id.relay_leave) -> iButtonClick.onLeave()
            // This does nothing while no settings listener is set or after it has been reset to
            // null.
            getCachedView(R.id.game_keyboard) -> onSettingMenuListener?.onShow()
            getCachedView(R.id.mouse_speed) -> onViewLogicJumpListener.onShowMouseSpeed()
            getCachedView(R.id.point_mode) -> onViewLogicJumpListener.onShowMouseMode()
            getCachedView(R.id.press_vibration) -> onViewLogicJumpListener.onShowPressVibration()
            getCachedView(R.id.realtime_monitor) -> onViewLogicJumpListener.onShowRealTimeMonitor()
            getCachedView(R.id.smart_keyboard) -> onViewLogicJumpListener.onShowSmartKeyboard()
            getCachedView(R.id.fullscreen_display) -> onViewLogicJumpListener.onShowFullScreenDisplay()
        }
    }

    fun setOnSettingMenuListener(onSettingMenuListener: SettingMenuListener?) {
        this.onSettingMenuListener = onSettingMenuListener
    }

    /**
     * Creates the map on first use. Repeat calls for an id return the stored view without
     * searching the hierarchy, which matters because onClick looks up the buttons on every click.
     */
    fun getCachedView(viewId: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = this.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    fun clearViewCache() {
        // After clearing, each button is looked up again on its next use.
        viewCache?.clear()
    }
}
