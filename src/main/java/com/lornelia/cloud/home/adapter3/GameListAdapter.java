package com.lornelia.cloud.home.adapter3;

import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.CategoryGameBean;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

/**
 * The games of the selected category (business-center categories, paged); taps on the row
 * (ll_root) and on the play button (tv_play) go to the item-child listener.
 */
public class GameListAdapter extends BaseQuickAdapter2<CategoryGameBean.ListBean, BaseViewHolder2> {

    public GameListAdapter() {
        super(R.layout.item_category_game);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, CategoryGameBean.ListBean item) {
        helper.setText(R.id.tv_name, item.getGame_name())
                .addOnClickListener(R.id.ll_root, R.id.tv_play);
        ImageView icon = helper.getView(R.id.iv_icon);
        GlideUtils.loadAutoPlaceholder(mContext, item.getGame_icon(), icon);
    }
}
