/*
 * Binds SearchBean items to item_hot_game rows in the same way as the hot-search list: search_name
 * as title, a badge for the first ten rows and often_image as the picture.
 */
package com.lornelia.cloud.search.adapter

import android.widget.ImageView
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.SearchBean
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class SearchBeanAdapter : BaseMultiTypeAdapter<SearchBean>(R.layout.item_hot_game) {

    // Rank badges for the first ten positions
    private val levelIcons =
        arrayOf(
            R.mipmap.ic_hot_game_1,
            R.mipmap.ic_hot_game_2,
            R.mipmap.ic_hot_game_3,
            R.mipmap.ic_hot_game_4,
            R.mipmap.ic_hot_game_5,
            R.mipmap.ic_hot_game_6,
            R.mipmap.ic_hot_game_7,
            R.mipmap.ic_hot_game_8,
            R.mipmap.ic_hot_game_9,
            R.mipmap.ic_hot_game_10
        )

    override fun convert(helper: BaseViewHolder2, item: SearchBean) {
        helper.setText(com.dalong.matisse.R.id.tv_title, item.search_name)
        // The row index picks the badge, so index 2 shows ic_hot_game_3; rows from index 10 on get
        // no setImageResource call, since the array holds ten entries.
        if (helper.layoutPosition < 10) {
            helper.setImageResource(R.id.iv_hot_level, levelIcons[helper.layoutPosition])
        }
        GlideUtils.loadAutoPlaceholder(mContext, item.often_image, helper.getView<ImageView>(R.id.iv_picture))
    }

}
