/*
 * Binds each ServiceRecommendItemBean to a recommendation row: product name, product icon through
 * GlideUtils, and a FlowLayout holding one inflated TextView per tag.
 */
package com.lornelia.cloud.comment.adapter

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.ServiceRecommendItemBean
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.wiget.view.FlowLayout
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

/**
 * 服务说明-猜你喜欢
 */
class StatementRecommendAdapter :
    BaseMultiTypeAdapter<ServiceRecommendItemBean>(R.layout.item_service_statement_recommendation) {

    override fun convert(helper: BaseViewHolder2, item: ServiceRecommendItemBean) {
        helper.setText(R.id.tv_service_name, item.product_name)
        GlideUtils.loadAutoPlaceholder(
            context,
            item.product_icon,
            helper.getView<ImageView>(R.id.iv_picture)
        )
        val holderView = helper.getView<FlowLayout>(R.id.fl_tag)
        // isNotEmpty is false for null and for an empty string, List, Map, Set or JSON container.
        if (isNotEmpty(item.tags)) {
            // Only non-empty tags are bound; null or empty tags clear the FlowLayout.
            holderView.bindItems(item.tags) { any ->
                val inflate = LayoutInflater.from(context).inflate(
                    R.layout.item_fl_recommend_tag,
                    holderView,
                    false
                )
                (inflate as TextView).text = any.toString()
                // Inflating with attachToRoot false returns the tag view itself, so the cast above
                // relies on item_fl_recommend_tag having a TextView root.
                inflate
            }
        } else {
            // Rows are recycled, so without this the previous item's tags would stay visible.
            holderView.removeAllViews()
        }


    }
}
