/*
 * Binds each Data row of a black-themed news list: the cover image, the title, the publisher with
 * a fixed fallback label, the relative release time and the comment count. Rows 0 and 1 also get a
 * tag icon, and the divider is handled differently on the last row.
 */
package com.lornelia.cloud.comment.adapter

import android.widget.ImageView
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.Data
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.util.DateUtils
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.util.StringUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class BlackInformationAdapter : BaseMultiTypeAdapter<Data>(  R.layout.item_service_information_black ) {

    override fun convert(helper: BaseViewHolder2, item: Data) {
        // The cover is loaded through the no-animation helper, so a recycled row shows the new
        // image without a transition.
        GlideUtils.loadNoAnimationTarget(mContext, helper.getView<ImageView>(R.id.riv_img), item.img_url)
        // The setters chain on one holder. The publisher falls back to a fixed label when
        // author_name is empty, and the comment count is suffixed with a fixed unit.
        helper.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_publisher, if (StringUtils.isEmpty(item.author_name)) "示例发布方" else item.author_name)
            .setText(R.id.tv_time, DateUtils.getRelativeTime(item.release_time))
            .setText(R.id.tv_comment_number, item.commentCount.toString() + "评论")
            .setGone(R.id.iv_tag, helper.adapterPosition == 0 || helper.adapterPosition == 1)
        // Position picks the tag image: 0 loads the up icon and 1 the hot icon. Any other position
        // loads nothing, which matches the setGone flag above being true only for those two rows.
        if (helper.adapterPosition == 0) {
            GlideUtils.loadResourceContext(mContext, helper.getView<ImageView>(R.id.iv_tag), R.mipmap.ic_information_up)

        } else if (helper.adapterPosition == 1) {
            GlideUtils.loadResourceContext(mContext, helper.getView<ImageView>(R.id.iv_tag), R.mipmap.ic_information_hot)

        }
        // The flag is false only for the last row. For example, with 5 items only position 4
        // passes false.
        helper.setGone(R.id.v_line, helper.adapterPosition != data.size - 1)
    }

}
