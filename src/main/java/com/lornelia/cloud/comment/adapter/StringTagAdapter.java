/*
 * Shows plain strings in the service-tag item layout, one per row, with the text in tv_tag and an
 * extra right margin on only the final row.
 */
package com.lornelia.cloud.comment.adapter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.HomeSectionUtils;
import com.lornelia.cloud.util.ScreenUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

public class StringTagAdapter extends BaseQuickAdapter2<String, BaseViewHolder2> {
    public StringTagAdapter() {
        super(R.layout.item_service_tag);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, String item) {
        helper.setText(R.id.tv_tag, item);
        // 如果是最后一个,最后一个图标marginRight为12dp
        int position = helper.getAdapterPosition();
        // With five strings the last index is 5 - 1 = 4, so only the row at position 4 gets the
        // 12dp margin, and every other row is set back to zero.
        if (position == getData().size() - 1) {
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, 0, 0, ScreenUtils.dpToPx(12.0F), 0);
        } else {
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, 0, 0, 0, 0);
        }
    }
}
