/*
 * Binds a GameInfo row: the title and description, each shown as empty text when null or empty,
 * and a right-hand image whose visibility depends on whether the item has a url.
 */
package com.lornelia.cloud.comment.adapter

import android.view.View
import android.widget.ImageView
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.GameInfo
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.util.StringUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class GameInfoAdapter : BaseMultiTypeAdapter<GameInfo>(  R.layout.item_service_game_info_item ) {

    override fun convert(helper: BaseViewHolder2, item: GameInfo) {
        helper.setText(R.id.tv_title, if (StringUtils.isNullOrEmpty(item.title)) "" else item.title)
            .setText(R.id.tv_des, if (StringUtils.isNullOrEmpty(item.desc)) "" else item.desc)
        // A row with no url sets the image to GONE rather than INVISIBLE, so the space it takes
        // collapses.
        helper.getView<ImageView>(R.id.iv_right).visibility = if (StringUtils.isNullOrEmpty(item.url)) View.GONE else View.VISIBLE

    }

}
