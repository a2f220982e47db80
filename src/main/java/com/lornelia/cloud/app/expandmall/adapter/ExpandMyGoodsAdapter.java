/*
 * Binds each of the user's owned expansions to an item_expand_my_list row, showing the icon with a
 * placeholder, the name, the purchase date and a type label from the numeric type code. The
 * created_at string is cut down to its date part by formatDate before it is shown.
 */
package com.lornelia.cloud.app.expandmall.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.ExpandMyGoodBean;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExpandMyGoodsAdapter extends BaseQuickAdapter2<ExpandMyGoodBean.ListBean, BaseViewHolder2> {

    public ExpandMyGoodsAdapter() {
        super(R.layout.item_expand_my_list);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, ExpandMyGoodBean.ListBean item) {
        ImageView iv_expand = helper.itemView.findViewById(R.id.iv_expand);
        GlideUtils.loadWithPlaceholderRes(mContext, item.getGoods_icon(), iv_expand, R.mipmap.voice_default_1);
        TextView tv_expand_name = helper.itemView.findViewById(R.id.tv_expand_name);
        tv_expand_name.setText(item.getGoods_name());
        TextView tv_buy_time = helper.itemView.findViewById(R.id.tv_buy_time);
        tv_buy_time.setText(formatDate(item.getCreated_at()));
        TextView tv_type_name = helper.itemView.findViewById(R.id.tv_type_name);
        // Codes 1 to 4 map to fixed labels. Other codes leave the label's current text in place.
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

    /**
     * Expects create_at in yyyy-MM-dd HH:mm:ss form and returns only yyyy-MM-dd, dropping the time
     * of day. Parsing starts at index 0 and ignores any text after the seconds. On a mismatch, the
     * ParsePosition overload returns null instead of throwing.
     */
    private String formatDate(String create_at) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 将给定的字符串中的日期提取出来
        Date date = dateFormat.parse(create_at, new ParsePosition(0));
        // 按 想要的形式 进行日期的格式化
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }
}
