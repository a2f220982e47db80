/*
 * Binds PayGearBean rows for a recharge list, choosing the landscape or portrait item layout at
 * construction, and keeps one selected row by position. The amount text comes from
 * RechargeHelper.buildYundouText. updateSelection redraws only the rows whose selection changes,
 * and convert marks each row by comparing it with selectedPosition.
 */
package com.lornelia.cloud.wiget.dialog.recharge.bonus

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.PayGearBean
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.wiget.dialog.recharge.RechargeHelper
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class PayGearAdapter(private val landscape: Boolean) :
    BaseQuickAdapter2<PayGearBean, BaseViewHolder2>(if (landscape) R.layout.item_vip_gear_land else R.layout.item_vip_gear) {
    /**
     * Both hold adapter positions, and -1 means no row.
     */
    private var previousPosition = -1
    private var selectedPosition = -1

    fun updateSelection(position: Int) {
        // Passing -1 clears the selection and redraws only the old row. Any other new position
        // redraws both the old and new rows, so moving from 1 to 3 refreshes rows 1 and 3. Passing
        // the current position, including -1 when nothing is selected, does nothing.
        if (position == -1 && selectedPosition != -1) {
            previousPosition = selectedPosition
            selectedPosition = position
            notifyItemChanged(previousPosition)
        } else if (position != selectedPosition) {
            previousPosition = selectedPosition
            selectedPosition = position
            notifyItemChanged(previousPosition)
            notifyItemChanged(selectedPosition)
        }
    }

    override fun convert(helper: BaseViewHolder2?, bean: PayGearBean?) {
        if (helper == null) return
        bean?.run {
            helper.setText(R.id.tv_yundou, RechargeHelper.buildYundouText(mContext, this.bean, give_bean, give_grow))
            // The price is shown number first, so 30 becomes 30¥.
            helper.setText(R.id.tv_price, "${pay_money}¥")

            //角标
            val ivIcon = helper.getView<ImageView>(R.id.img_icon)
            // TextUtils.isEmpty treats null as empty, so a missing corner image hides the icon
            // instead of leaving one from a recycled row.
            if (!TextUtils.isEmpty(corner_image)) {
                ivIcon.visibility = View.VISIBLE
                GlideUtils.loadNoAnimationTarget(mContext, ivIcon, corner_image)
            } else {
                ivIcon.visibility = View.GONE
            }

            // Set on every bind so that a recycled view never keeps another row's selected state.
            helper.itemView.isSelected = helper.adapterPosition == selectedPosition
        }
    }
}
