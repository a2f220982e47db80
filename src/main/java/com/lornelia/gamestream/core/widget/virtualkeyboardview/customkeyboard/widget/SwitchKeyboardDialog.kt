/*
 * Shows a borderless, undimmed dialog listing keyboards that can be switched to. showKeyboards
 * drops entries whose key_id is 0, shows the dialog and fills the adapter. Tapping an unchecked
 * entry checks it, reports its id and the adapter's full list to the listener, sets switched, and
 * dismisses. The switched flag is reset on each show and decides the dismiss behaviour: a
 * dismissal without a switch posts a ControlMode event on the default EventBus. Showing and
 * dismissing are skipped unless the context is an Activity that is not finishing.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.keyboardevent.ControlMode
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.KeySettingAdapters.SwitchKeyboardAdapter

class SwitchKeyboardDialog(mmContext: Context) : Dialog(mmContext) {
    var mContext: Context = mmContext
    var listener: OnKeyboardSwitchListener? = null
    var adapter: SwitchKeyboardAdapter = SwitchKeyboardAdapter()
    /**
     * True only after a selection during the current showing; the dismiss listener reads it to
     * suppress its event.
     */
    var switched = false

    init {
        setContentView(R.layout.dl_dialog_switch_keyboards)
        window?.setBackgroundDrawable(BitmapDrawable())
        window?.setDimAmount(0.0f)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Must follow setContentView, because initView looks up the RecyclerView in that layout.
        initView()
    }

    private fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.dialog_switch_key_board_recycler_view)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(BaseQuickAdapter2.OnItemClickListener { adapter, view, position ->
            val keyboard = this.adapter.getItem(position)
            if (null != keyboard) {
                // Tapping the keyboard that is already checked does nothing and keeps the dialog
                // open.
                if (!keyboard.isChecked) {
                    this.adapter.checkSwitch(position)
                    listener?.let {
                        // Re-reads the item after checkSwitch has run; a null key_id is reported
                        // as 0.
                        val key_id = this.adapter.getItem(position)?.key_id ?: 0
                        it.onSwitch(key_id, this.adapter.data)
                    }
                    // Set before dismissing so that the dismiss listener sees it and skips its
                    // event.
                    switched = true
                    dismissSafely()
                }
            }
        })
        setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(di: DialogInterface?) {
                if (switched) return
                // Posts 102 when UiEventKeys.isKeyboardMode is true, else 100. This covers a back
                // press, an outside touch and any other dismissal without a switch.
                EventBus.getDefault().post(ControlMode(if (UiEventKeys.isKeyboardMode) 102 else 100))
            }
        })
    }

    fun dismissSafely() {
        // Dismisses only for an Activity context that is not finishing. Otherwise the dialog stays
        // open and no dismiss callback runs.
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            super.dismiss()
        }
    }

    fun showKeyboards(list: List<SwitchKeyboard>?) {
        // Entries with key_id 0 are unusable, but a null key_id is kept. A null list, an empty
        // list or a list of only 0 ids shows a toast and opens nothing. For example, ids [0, 3,
        // null] leave [3, null].
        if (list.isNullOrEmpty() || list.filter { it.key_id == null || it.key_id != 0 }
                .isNullOrEmpty()) {
            ToastHelper.getInstance().show(mContext, "关联键盘不存在")
            return
        }
        // Checked after the toast, so the toast still appears for a non-Activity context.
        if (mContext !is Activity || (mContext as Activity).isFinishing) return
        list?.let {
            // With more than four entries, the list height is pinned to 162dp converted to pixels.
            // With four or fewer, the layout's own height is left as it is.
            if (it.size > 4) {
                val recyclerView = findViewById<RecyclerView>(R.id.dialog_switch_key_board_recycler_view)
                val layoutParams = recyclerView.layoutParams
                layoutParams.height = CommonUtils.dip2px(mContext, 162f)
                recyclerView.layoutParams = layoutParams
            }
            // Reset for each showing, so an earlier switch cannot suppress the next dismiss event.
            switched = false
            super.show()
            // Uses the same filter as the emptiness check above, so the adapter never receives
            // entries whose id is 0.
            val source = it.filter { source ->  source.key_id == null || source.key_id != 0 }
            adapter.setNewData(source)
        }
    }

    /**
     * Receives the chosen keyboard's id and the adapter's whole list, passed after checkSwitch has
     * run on the chosen position.
     */
    interface OnKeyboardSwitchListener {

        fun onSwitch(keyId: Int, data: MutableList<SwitchKeyboard>)
    }
}
