/*
 * Binds HotSearch items to item_hot_game rows: each row shows the search name as its title, a rank
 * badge for the first ten rows, and the item's icon loaded through GlideUtils.
 */
package com.lornelia.cloud.search.adapter

import android.widget.ImageView
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.HotSearch
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class HotSearchAdapter : BaseMultiTypeAdapter<HotSearch>(R.layout.item_hot_game) {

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

    /**
     * layoutPosition is the row's index in the list, so position 0 takes ic_hot_game_1 and
     * position 9 takes ic_hot_game_10; the check keeps index 10 and above out of the ten-entry
     * array.
     */
    override fun convert(helper: BaseViewHolder2, item: HotSearch) {
        helper.setText(com.dalong.matisse.R.id.tv_title, item.getSearch_name())
        if (helper.layoutPosition < 10) {
            helper.setImageResource(R.id.iv_hot_level, levelIcons[helper.layoutPosition])
        }
        GlideUtils.loadAutoPlaceholder(mContext, item.getIcon(), helper.getView<ImageView>(R.id.iv_picture))
    }
}
