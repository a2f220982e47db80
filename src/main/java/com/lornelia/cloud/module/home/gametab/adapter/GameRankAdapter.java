package com.lornelia.cloud.module.home.gametab.adapter;

import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.GameRankBeanNew;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.List;

/**
 * The games of one ranking (GameRankListFragment); taps on the row (ll_root) and on the play button
 * (tv_play) go to the item-child listener.
 */
public class GameRankAdapter extends BaseQuickAdapter2<GameRankBeanNew.GameInfo, BaseViewHolder2> {

    public GameRankAdapter(List<GameRankBeanNew.GameInfo> data) {
        super(R.layout.item_category_game, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, GameRankBeanNew.GameInfo item) {
        helper.setText(R.id.tv_name, item.getGame_name())
                .addOnClickListener(R.id.ll_root, R.id.tv_play);
        ImageView icon = helper.getView(R.id.iv_icon);
        GlideUtils.loadAutoPlaceholder(mContext, item.getGame_icon(), icon);
    }
}
