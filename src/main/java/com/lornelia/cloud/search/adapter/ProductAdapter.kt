/*
 * Binds "maybe like" product entries to search-result rows, loading the product icon, setting the
 * title and rebuilding a row of tag chips from the product's tag list.
 */
package com.lornelia.cloud.search.adapter

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.MaybeLikeProductBean
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class ProductAdapter : BaseMultiTypeAdapter<MaybeLikeProductBean.ProductBean>(R.layout.item_game_search_result) {

    override fun convert(helper: BaseViewHolder2, item: MaybeLikeProductBean.ProductBean) {
        GlideUtils.loadAutoPlaceholder(mContext, item.getProduct_icon(), helper.getView<ImageView>(R.id.iv_picture))
        helper.setText(com.dalong.matisse.R.id.tv_title, item.getProduct_name())
        helper.getView<LinearLayout>(R.id.ll_tags).run {
            // Rows are recycled, so chips from the previous binding are cleared first; otherwise
            // tags would pile up on each rebind.
            removeAllViews()
            val tags = item.getTags()
            if (isNotEmpty(tags)) {
                tags!!.forEach {
                    // Inflating with the container as parent but attachToRoot false gives the chip
                    // the container's layout params and returns the chip itself, which the cast to
                    // TextView needs.
                    LayoutInflater.from(mContext).inflate(R.layout.item_game_tag, this, false)
                        .let { view ->
                            view as TextView
                            view.text = it
                            addView(view)
                        }
                }
            }
        }
    }
}
