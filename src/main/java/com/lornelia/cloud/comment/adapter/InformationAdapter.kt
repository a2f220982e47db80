/*
 * Binds each Data row of the standard news list in the same way as the black variant, only with a
 * different layout. It shows the cover, title, publisher or fallback label, relative time and
 * comment count. Rows 0 and 1 get an up or hot tag icon.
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

class InformationAdapter : BaseMultiTypeAdapter<Data>(  R.layout.item_service_information_item ) {

    override fun convert(helper: BaseViewHolder2, item: Data) {
        GlideUtils.loadNoAnimationTarget(mContext, helper.getView<ImageView>(R.id.riv_img), item.img_url)
        helper.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_publisher, if (StringUtils.isEmpty(item.author_name)) "示例发布方" else item.author_name)
            .setText(R.id.tv_time, DateUtils.getRelativeTime(item.release_time))
            .setText(R.id.tv_comment_number, item.commentCount.toString() + "评论")
            .setGone(R.id.iv_tag, helper.adapterPosition == 0 || helper.adapterPosition == 1)
        // Only positions 0 and 1 load a tag image, up then hot. These are the same rows for which
        // setGone above was given true.
        if (helper.adapterPosition == 0) {
            GlideUtils.loadResourceContext(mContext, helper.getView<ImageView>(R.id.iv_tag), R.mipmap.ic_information_up)

        } else if (helper.adapterPosition == 1) {
            GlideUtils.loadResourceContext(mContext, helper.getView<ImageView>(R.id.iv_tag), R.mipmap.ic_information_hot)

        }
        // Passes false only for the final row. For example, in a 3-item list that is position 2,
        // so the last entry alone differs in its divider line.
        helper.setGone(R.id.v_line, helper.adapterPosition != data.size -1)
    }

}
