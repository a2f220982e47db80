/*
 * Binds theme choices into a list: each row's picture is set from the item's getUri() value used
 * as a resource id, and the mask view is toggled by the item's selected flag.
 */
package com.lornelia.cloud.wiget.adapter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.SelectGameThemeBean;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @Describe 主题选择适配器
 */
public class SelectGameThemeAdapter extends BaseQuickAdapter2<SelectGameThemeBean, BaseViewHolder2> {

    public SelectGameThemeAdapter(List<SelectGameThemeBean> data) {
        super(R.layout.item_select_game_theme, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, SelectGameThemeBean item) {
        ((SimpleDraweeView) helper.getView(R.id.iv_picture)).setImageResource(item.getUri());
        // The selected state lives in the bean, not in the adapter.
        helper.setGone(R.id.iv_mask, item.isSelect());

    }
}
