/*
 * Binds HFColorBean items to colour swatches, each filled with its colorStr and outlined with a
 * highlight or dark colour depending on checked. setCheckedIndex keeps at most one item checked.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.widget.CustumShapeBgTextView
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.HFColorBean

/**
 * 设置颜色
 */
class ColorAdapter(data: ArrayList<HFColorBean> = arrayListOf()) :
        BaseQuickAdapter2<HFColorBean, BaseViewHolder2>(R.layout.item_hf_color, data) {


    @SuppressLint("NotifyDataSetChanged")
    fun setCheckedIndex(pos: Int) {
        // Every item is rewritten, so a pos outside the list, such as -1, leaves nothing checked.
        data.forEachIndexed { index, hfColorBean -> hfColorBean.checked = (index == pos) }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder2?, item: HFColorBean?) {
        if (holder == null || item == null) {
            return
        }
        // Color.parseColor throws IllegalArgumentException if colorStr is not a parsable colour
        // string.
        holder.getView<CustumShapeBgTextView>(R.id.item_hf_color).setColors(Color.parseColor(item.colorStr), Color.parseColor(if (item.checked) "#66AFFE" else "#131B22"))
    }

}
