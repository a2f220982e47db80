/*
 * Shows a fixed list of nine VIP-rights images. The drawable ids become the adapter's data at
 * construction, and each row loads its id into img_icon through GlideUtils.
 */
package com.lornelia.cloud.wiget.dialog.recharge.bonus

import android.widget.ImageView
import com.lornelia.cloud.R
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class VipRightsAdapter : BaseQuickAdapter2<Int, BaseViewHolder2>(R.layout.item_vip_rights) {

    init {
        val images = listOf(
            R.mipmap.vip_rights_1, R.mipmap.vip_rights_2, R.mipmap.vip_rights_3,
            R.mipmap.vip_rights_4, R.mipmap.vip_rights_5, R.mipmap.vip_rights_6,
            R.mipmap.vip_rights_7, R.mipmap.vip_rights_8, R.mipmap.vip_rights_9
        )
        setNewData(images)
    }

    override fun convert(helper: BaseViewHolder2?, item: Int?) {
        if (helper == null) return
        // The item is a drawable resource id from the init list, not a URL.
        GlideUtils.loadAutoPlaceholder(mContext, item, helper.getView<ImageView>(R.id.img_icon))
    }
}
