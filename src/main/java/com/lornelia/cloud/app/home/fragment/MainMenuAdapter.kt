/*
 * Renders menu entries as text labels whose colour and background follow each item's isSelected
 * flag. selectItem rewrites the flags so that only the given index is selected, then redraws every
 * row. selectedIndex is a separate value that only setSelectedIndex changes; selectItem never
 * updates it.
 */
package com.lornelia.cloud.app.home.fragment

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.MainMenuBean

class MainMenuAdapter(data: ArrayList<MainMenuBean> = arrayListOf()) : BaseQuickAdapter<MainMenuBean, BaseViewHolder>(R.layout.item_main_menu, data) {

    /**
     * Starts at -1, and both getters return that value until setSelectedIndex is called.
     */
    private var selectedIndex: Int = -1

    override fun convert(helper: BaseViewHolder, item: MainMenuBean?) {
        if (item == null) return
        val itemTv = helper.getView<TextView>(R.id.item_main_menu_tv)
        itemTv.text = item.name
        styleItem(item.isSelected, itemTv)
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun getSelectedIndex(): Int = selectedIndex

    fun getCurrentIndex(): Int {
        return selectedIndex
    }

    /**
     * Returns -1 when no item is flagged.
     */
    fun findSelectedIndex(): Int =
        data.indexOfFirst { it.isSelected }

    fun selectItem(i: Int) {
        // An index outside 0 until size leaves every item unselected; for i = 2 with three items,
        // the flags become false, false, true.
        for (k in 0..data.size -1) {
            data[k].isSelected = (k == i)
        }
        notifyItemRangeChanged(0, data.size)
    }

    private fun styleItem(isSelected: Boolean, tv: TextView) {
        if (isSelected) {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            tv.setBackgroundResource(R.drawable.shape_main_menu_bg)
        } else {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.cl_99))
            tv.setBackgroundResource(0)
        }
    }

    fun isTabSelected(tabType: String): Boolean {
        for (k in data) {
            // Matches the first item whose name contains tabType, ignoring case, and returns that
            // item's flag; if nothing matches, the result is false.
            if (k.name.contains(tabType, true)) {
                return k.isSelected
            }
        }
        return false
    }
}
