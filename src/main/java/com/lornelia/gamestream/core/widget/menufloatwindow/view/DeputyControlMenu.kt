/*
 * Shows a menu of four items from dl_menu_deputy_control and routes their clicks. This view is the
 * one click listener for all four items. onClick matches the clicked view against each item and
 * forwards the leave item to the BottomBarListener and the other three to FloatMenuCallback
 * page-opening methods. Both listeners are fixed at construction, and a SettingMenuListener can be
 * stored later through its setter.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.widget.menufloatwindow.BottomBarListener
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback
import com.lornelia.gamestream.core.widget.menufloatwindow.SimpleItemView
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener

/**
 * 副控菜单
 */
class DeputyControlMenu: FrameLayout, View.OnClickListener {

    private val viewLogicListener: FloatMenuCallback
    private val buttonClickListener: BottomBarListener
    private var settingMenuListener:SettingMenuListener? = null

    constructor(
        context: Context,
        onViewLogicJumpListener:FloatMenuCallback,
        iButtonClick:BottomBarListener
    ) : super(context) {
        this.viewLogicListener = onViewLogicJumpListener
        this.buttonClickListener = iButtonClick
        // Inflate attaches the layout to this view, so the item lookups in bindClickListeners and
        // onClick can find the children; binding must come after inflation.
        LayoutInflater.from(context).inflate(R.layout.dl_menu_deputy_control, this)
        //点击
        bindClickListeners()
    }

    private fun bindClickListeners() {
        var leaveRelayView = findViewById<SimpleItemView>(R.id.relay_leave) //退出转播
        var pressVibrationView = findViewById<SimpleItemView>(R.id.press_vibration) //按压震动
        var realTimeMonitor = findViewById<SimpleItemView>(R.id.realtime_monitor) //实时监控
        var fullScreenDisplay = findViewById<SimpleItemView>(R.id.fullscreen_display) //全屏显示


        //统一外层处理
        leaveRelayView.setOnClickListener(this)
        pressVibrationView.setOnClickListener(this)
        realTimeMonitor.setOnClickListener(this)
        fullScreenDisplay.setOnClickListener(this)
    }

    /**
     * Looks the four items up again on each click instead of keeping them in fields; a null view
     * or one matching no item does nothing.
     */
    override fun onClick(v: View?) {
        if(v == null) return
        val leaveRelayView = findViewById<SimpleItemView>(R.id.relay_leave) //退出转播
        val pressVibrationView = findViewById<SimpleItemView>(R.id.press_vibration) //按压震动
        val realTimeMonitor = findViewById<SimpleItemView>(R.id.realtime_monitor) //实时监控
        val fullScreenDisplay = findViewById<SimpleItemView>(R.id.fullscreen_display) //全屏显示

        // The comparison checks reference equality, so only the exact item instances in this
        // layout match.
        if (v == leaveRelayView){
            //退出转播
            buttonClickListener.onLeave()

        }else if (v == pressVibrationView){
            //震动模式跳转
            viewLogicListener.onShowPressVibration()

        }else if (v == realTimeMonitor){
            //实时监控
            viewLogicListener.onShowRealTimeMonitor()

        }else if (v == fullScreenDisplay){
            //全屏显示
            viewLogicListener.onShowFullScreenDisplay()
        }
    }
    /**
     * 设置菜单监听
     */
    fun setOnSettingMenuListener(listener:SettingMenuListener?) {
        this.settingMenuListener = listener
    }
}
