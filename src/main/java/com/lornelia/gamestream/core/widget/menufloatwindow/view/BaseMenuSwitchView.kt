/*
 * Builds a menu page from the dl_menu_view_base_switch layout with a back button, an item header,
 * a tips line and a switch. The back button calls onBackToMain on the FloatMenuCallback given at
 * construction. Callers fill the header and tips through setItemInfo, set the switch state with
 * setChecked, and learn of user toggles through an OnSwitchChangeListener.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback
import com.lornelia.gamestream.core.widget.menufloatwindow.SimpleItemView

open class BaseMenuSwitchView(context: Context, onViewLogicJumpListener: FloatMenuCallback) :
    LinearLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_base_switch, this, true)

        findViewById<View>(R.id.btn_return).setOnClickListener {
            onViewLogicJumpListener.onBackToMain()
        }
    }

    /**
     * 初始化开关菜单 按钮
     */

    fun setItemInfo(itemIcon: Int, iconName: String, tips: String) {
        findViewById<SimpleItemView>(R.id.simple_item_view)
            .setItem(itemIcon, iconName)

        findViewById<TextView>(R.id.tv_tips).let {
            it.text = tips
        }

    }

    fun setChecked(checked: Boolean) {
        return findViewById<Switch>(R.id.dl_switch).let {
            it.isChecked = checked
        }
    }

    fun setOnCheckedListener(listener:OnSwitchChangeListener){
       findViewById<Switch>(R.id.dl_switch).let {
           // Reports only toggles made by touch: isPressed is false when setChecked changes the
           // state in code, so syncing the switch does not echo back to the listener.
           it.setOnCheckedChangeListener { buttonView, isChecked ->
               if (buttonView.isPressed) {
                   listener.onSwitchChanged(isChecked)
               }
           }
       }

    }

    interface OnSwitchChangeListener {
        fun onSwitchChanged(isChecked: Boolean)
    }
}
