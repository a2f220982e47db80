/*
 * Binds each ServiceRecommendedBean to a row: game name as text, game icon loaded via GlideUtils
 * with a placeholder, and focus styling of the row's ll_item layout.
 */
package com.lornelia.cloud.comment.adapter

import android.widget.LinearLayout
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.ServiceRecommendedBean
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

/**
 * 服务说明的配置关联
 */
class RelatedServiceAdapter :
    BaseMultiTypeAdapter<ServiceRecommendedBean>(R.layout.item_service_relate) {

    override fun convert(helper: BaseViewHolder2, item: ServiceRecommendedBean) {
        helper.setText(R.id.tv_game_name, item.game_name)
        GlideUtils.loadWithPlaceholderRes(
            context,
            item.game_icon,
            helper.getView(R.id.iv_pic),
            R.drawable.shape_white90_r8
        )
        //背景修改
        val layout = helper.getView<LinearLayout>(R.id.ll_item)
        // Focus is tracked on itemView but shown on ll_item; each bind replaces the recycled
        // holder's previous listener.
        helper.itemView.onFocusChangeListener = FocusBackgroundListener(layout)
    }
}
