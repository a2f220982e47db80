/*
 * Binds each DurationRankBean to one item_service_duration_rank row showing avatar, name and
 * connect_length as a play-time label. The background image is chosen by the row's adapter
 * position.
 */
package com.lornelia.cloud.comment.adapter

import com.lornelia.cloud.R
import com.lornelia.cloud.bean.DurationRankBean
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class DurationRankAdapter : BaseMultiTypeAdapter<DurationRankBean>(R.layout.item_service_duration_rank) {

    /**
     * Positions 0 to 6 map in order to the ic_duration_rank_4 through ic_duration_rank_10
     * resources; for example, position 2 loads ic_duration_rank_6. Position 7 and above match no
     * branch, so no background load is started for those rows.
     */
    fun bindRankBackground(helper: BaseViewHolder2) {
        when (helper.getAdapterPosition()) {
            0 -> GlideUtils.loadAutoPlaceholder(
                context, R.mipmap.ic_duration_rank_4,
                helper.getView(R.id.iv_rank_back)
            )
            1 -> GlideUtils.loadAutoPlaceholder(
                context, R.mipmap.ic_duration_rank_5,
                helper.getView(R.id.iv_rank_back)
            )
            2 -> GlideUtils.loadAutoPlaceholder(
                context, R.mipmap.ic_duration_rank_6,
                helper.getView(R.id.iv_rank_back)
            )
            3 -> GlideUtils.loadAutoPlaceholder(
                context, R.mipmap.ic_duration_rank_7,
                helper.getView(R.id.iv_rank_back)
            )
            4 -> GlideUtils.loadAutoPlaceholder(
                context, R.mipmap.ic_duration_rank_8,
                helper.getView(R.id.iv_rank_back)
            )
            5 -> GlideUtils.loadAutoPlaceholder(
                context, R.mipmap.ic_duration_rank_9,
                helper.getView(R.id.iv_rank_back)
            )
            6 -> GlideUtils.loadAutoPlaceholder(
                context, R.mipmap.ic_duration_rank_10,
                helper.getView(R.id.iv_rank_back)
            )
        }
    }

    override fun convert(helper: BaseViewHolder2, item: DurationRankBean) {
        GlideUtils.loadWithPlaceholderRes(context, item.avatar, helper.getView(R.id.iv_avatar), R.mipmap.icon_default_02)
        helper.setText(R.id.tv_user_name, item.realname)
        // connect_length is added to the label as is, with no unit conversion, unlike the comment
        // adapters.
        helper.setText(R.id.tv_duration, "游戏时长：" + item.connect_length + "小时")
        // This runs after the text is set and uses the holder's current adapter position, not the
        // item.
        bindRankBackground(helper)
    }
}
