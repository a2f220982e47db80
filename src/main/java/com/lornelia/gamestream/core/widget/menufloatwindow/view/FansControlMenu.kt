/*
 * Inflates the dl_menu_stop_relay layout. When its stop_relay area is clicked, it posts
 * CloseMenuEvent(true) on the default EventBus instead of calling a listener. A
 * SettingMenuListener can be stored through its setter.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import org.greenrobot.eventbus.EventBus
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.CloseMenuEvent
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener

class FansControlMenu : FrameLayout {
    private var settingMenuListener: SettingMenuListener? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_stop_relay, this)
        val stopRelay = findViewById<RelativeLayout>(R.id.stop_relay)
        stopRelay.setOnClickListener(StopRelayClickListener)
    }

    /**
     * 停止转播
     */
    private object StopRelayClickListener : View.OnClickListener {
        /**
         * This singleton holds no view state, so one instance serves every menu; any EventBus
         * subscriber for CloseMenuEvent receives the post.
         */
        override fun onClick(v: View) {
            EventBus.getDefault().post(CloseMenuEvent(true))
        }
    }

    /**
     * 设置菜单监听
     */
    fun setOnSettingMenuListener(listener: SettingMenuListener?) {
        settingMenuListener = listener
    }
}
