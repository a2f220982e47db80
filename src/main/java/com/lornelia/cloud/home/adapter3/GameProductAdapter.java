package com.lornelia.cloud.home.adapter3;

import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.GameCategoryBean;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.List;

/**
 * The games of the selected category (GatewayApi categories); taps on the row (ll_root) and on the
 * play button (tv_play) go to the item-child listener.
 */
public class GameProductAdapter extends BaseQuickAdapter2<GameCategoryBean.GameInfo, BaseViewHolder2> {

    public GameProductAdapter(List<GameCategoryBean.GameInfo> data) {
        super(R.layout.item_category_game, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, GameCategoryBean.GameInfo item) {
        helper.setText(R.id.tv_name, item.getProduct_info_name())
                .addOnClickListener(R.id.ll_root, R.id.tv_play);
        ImageView icon = helper.getView(R.id.iv_icon);
        GlideUtils.loadAutoPlaceholder(mContext, item.getProduct_info_icon(), icon);
    }
}
