/*
 * Provides the frame-scale switch row of the floating menu, keeping the "key_frame_scale" flag in
 * SPControllerLocal when GameStreamActivity.isLocalMode is set and in SPController otherwise.
 * setFrom records the source label used for tracking and syncs the switch to the stored flag.
 * Toggling the switch persists the flag, mirrors it into ConstantData.IS_ENABLE_FRAME_SCALE and
 * calls setPinned on the settings listener, but only after onSettingMenuListener has been
 * assigned. A tracking event carrying mFrom is sent on every toggle either way, so setFrom should
 * run before the user can toggle.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view

import android.content.Context
import android.view.View
import com.lornelia.base.db.SPController
import com.lornelia.base.db.SPControllerLocal
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener
import com.lornelia.gamestream.core.constant.ConstantData

class FrameScaleView(context: Context, onViewLogicJumpListener: FloatMenuCallback) :
    BaseMenuSwitchView(context, onViewLogicJumpListener) {

    /**
     * Lazily created map from view id to child view, filled by findCachedView and emptied by
     * clearViewCache.
     */
    private var viewCache2: HashMap<Int, View>? = null
    var mFrom: String = ""
    /**
     * If this is never assigned, toggles are neither saved nor sent to setPinned, though they are
     * still tracked.
     */
    lateinit var onSettingMenuListener: SettingMenuListener

    /**
     * Also re-reads the stored flag so the switch reflects it; a missing key yields true, so the
     * switch starts checked.
     */
    fun setFrom(from: String) {
        mFrom = from
        setChecked(
            if (GameStreamActivity.isLocalMode) SPControllerLocal.getInstance().getBooleanValue("key_frame_scale", true)
            else SPController.getInstance().getBooleanValue("key_frame_scale", true)
        )
    }

    init {
        // 向父类传递图标、标题和提示
        setItemInfo(
            R.mipmap.dl_menu_frame_scale,
            context.getString(R.string.dl_menu_frame_scale),
            context.getString(R.string.dl_menu_frame_scale_tip)
        )

        // 实现父类开关监听回调
        setOnCheckedListener(object : BaseMenuSwitchView.OnSwitchChangeListener {
            override fun onSwitchChanged(isChecked: Boolean) {
                // 开关点击回调
                if (::onSettingMenuListener.isInitialized) {
                    // 本地模式存入本地配置
                    if (GameStreamActivity.isLocalMode) {
                        SPControllerLocal.getInstance().setBooleanValue("key_frame_scale", isChecked)
                        ConstantData.IS_ENABLE_FRAME_SCALE = isChecked
                    } else {
                        SPController.getInstance().setBooleanValue("key_frame_scale", isChecked)
                        com.lornelia.gamestream.core.constant.ConstantData.IS_ENABLE_FRAME_SCALE =
                            isChecked
                    }
                    onSettingMenuListener.setPinned(isChecked)
                }
                TrackUtil.trackControlPannel(
                    mFrom,
                    if (isChecked) resources.getString(R.string.dl_menu_statistics_open)
                    else resources.getString(R.string.dl_menu_statistics_close),
                    "127"
                )
            }
        })
    }


    /**
     * On a miss, this searches the hierarchy and stores the result. A stored null reads the same
     * as a missing key, so an id that is not found is searched again on each call.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache2 == null) {
            viewCache2 = HashMap()
        }
        var view = viewCache2!![viewId]
        if (view == null) {
            view = this.findViewById(viewId)
            viewCache2!![viewId] = view
        }
        return view
    }

    fun clearViewCache() {
        // The next lookup after this searches the hierarchy again.
        viewCache2?.clear()
    }
}
