/*
 * Binds each FuncTag to the function-tag item layout by writing its tag name into the tv_tag text
 * view; nothing else on the row is changed.
 */
package com.lornelia.cloud.comment.adapter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.FuncTag;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

public class FuncTagAdapter extends BaseQuickAdapter2<FuncTag, BaseViewHolder2> {
    public FuncTagAdapter() {
        super(R.layout.item_service_tag_function);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, FuncTag item) {
        helper.setText(R.id.tv_tag, item.getTag_name());
    }
}
