/*
 * Binds game search results to item_game_search_result rows: icon from often_image, game_name as
 * title, and one inflated tag chip per tag after the tag string is split.
 */
package com.lornelia.cloud.search.adapter

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.SearchResultBeanNew
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class SearchResultAdapter : BaseMultiTypeAdapter<SearchResultBeanNew>(R.layout.item_game_search_result) {

    override fun convert(helper: BaseViewHolder2, item: SearchResultBeanNew) {
        GlideUtils.loadAutoPlaceholder(mContext, item.often_image, helper.getView<ImageView>(R.id.iv_picture))
        helper.setText(com.dalong.matisse.R.id.tv_title, item.game_name)
        helper.getView<LinearLayout>(R.id.ll_tags).run {
            // Clears chips left from the row's previous item, since views are recycled.
            removeAllViews()
            // Tags arrive as one string separated by "|"
            val tags = item.tags?.split("|")
            if (isNotEmpty(tags)) {
                tags!!.forEach {
                    // Each chip is inflated unattached so the cast to TextView gets the chip, not
                    // the container.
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
