/*
 * Binds Tag objects to the service-tag item layout, showing each tag's name as read-only text.
 */
package com.lornelia.cloud.comment.adapter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.Tag;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

public class TagAdapter extends BaseQuickAdapter2<Tag, BaseViewHolder2> {
    public TagAdapter() {
        super(R.layout.item_service_tag);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, Tag item) {
        // Focus and clicking are switched off on every bound row, so a tag row does not take focus
        // or handle clicks itself.
        helper.itemView.setFocusable(false);
        helper.itemView.setClickable(false);
        helper.itemView.setFocusableInTouchMode(false);
        helper.setText(R.id.tv_tag, item.getTag_name());
    }
}
