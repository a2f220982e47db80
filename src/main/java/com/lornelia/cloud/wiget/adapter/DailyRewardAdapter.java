/*
 * Binds VIP reward items: an icon loaded as a GIF, the reward name, and a value whose format
 * depends on the reward type. The first item gets an 18dp left margin and no right margin. Every
 * other item gets the layout's own margins back, which are remembered from the first view bound.
 */
package com.lornelia.cloud.wiget.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.Vip;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.display.DisplayUtil;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

public class DailyRewardAdapter extends BaseQuickAdapter2<Vip, BaseViewHolder2> {

    private boolean mMarginsSaved;
    private int mDefaultLeftMargin;
    private int mDefaultRightMargin;


    public DailyRewardAdapter() {
        super(R.layout.item_daily_reward);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, Vip item) {
        GlideUtils.loadAsGif(mContext, item.getIcon(), (ImageView) helper.getView(R.id.iv_icon));
        helper.setText(R.id.tv_name, item.getReward_name());
        // Types 1 and 7 show the value followed by a minutes suffix, e.g. 30 becomes "30分钟"; types
        // 2 to 6 show it with a plus sign, e.g. "+30"; any other type sets no value text here.
        switch (item.getReward_type()) {
            case 1:
            case 7:
                helper.setText(R.id.tv_value, item.getReward_value() + "分钟");
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                helper.setText(R.id.tv_value, "+" + item.getReward_value());
                break;
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ((LinearLayout) helper.getView(R.id.ll_reward)).getLayoutParams();
        // The defaults are read once, from whichever view is bound first, before any margin has
        // been changed, and are then reused for all later rows.
        if (!mMarginsSaved) {
            mDefaultLeftMargin = params.leftMargin;
            mDefaultRightMargin = params.rightMargin;
            mMarginsSaved = true;
        }
        // Recycled views keep the params they were last given, so rows other than the first must
        // have the saved margins written back, not only the first row changed.
        if (helper.getAdapterPosition() == 0) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = DisplayUtil.dp2px(mContext, 18.0F);
            ((ViewGroup.MarginLayoutParams) params).rightMargin = DisplayUtil.dp2px(mContext, 0.0F);
        } else {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = mDefaultLeftMargin;
            ((ViewGroup.MarginLayoutParams) params).rightMargin = mDefaultRightMargin;
        }
    }
}
