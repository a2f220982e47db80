/*
 * Binds one expansion list item to one item_expand_filter_list row. The icon is loaded through
 * GlideUtils with a placeholder image. The row also shows the name, the game name, the heat count
 * and a type label chosen from the numeric type code. The base adapter supplies the holder and
 * mContext used in convert.
 */
package com.lornelia.cloud.app.expandmall.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.ExpandGoodsBean;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

public class ExpandGoodsAdapter extends BaseQuickAdapter2<ExpandGoodsBean.ListBean, BaseViewHolder2> {

    public ExpandGoodsAdapter() {
        super(R.layout.item_expand_filter_list);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, ExpandGoodsBean.ListBean item) {
        ImageView iv_expand = helper.itemView.findViewById(R.id.iv_expand);
        GlideUtils.loadWithPlaceholderRes(mContext, item.getGoods_icon(), iv_expand, R.mipmap.voice_default_1);
        TextView tv_expand_name = helper.itemView.findViewById(R.id.tv_expand_name);
        tv_expand_name.setText(item.getGoods_name());
        TextView tv_game_name = helper.itemView.findViewById(R.id.tv_game_name);
        tv_game_name.setText(item.getGame_name());
        TextView tv_expand_fire = helper.itemView.findViewById(R.id.tv_expand_fire);
        // String.valueOf turns the heat value into text. If the value is an int, passing it
        // straight to setText would make Android read it as a string resource id.
        tv_expand_fire.setText(String.valueOf(item.getTotal_heat()));
        TextView tv_type_name = helper.itemView.findViewById(R.id.tv_type_name);
        // Only codes 1 to 4 set a label. Any other code leaves the label's current text as it was.
        switch (item.getType()) {
            case 1:
                tv_type_name.setText("模组");
                break;
            case 2:
                tv_type_name.setText("工具");
                break;
            case 3:
                tv_type_name.setText("DLC");
                break;
            case 4:
                tv_type_name.setText("存档");
                break;
        }
    }
}
