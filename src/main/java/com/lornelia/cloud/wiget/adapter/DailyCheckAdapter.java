/*
 * Binds a fixed strip of six daily check-in cells from a list of DailyBean items. Each cell gets a
 * day label chosen by its position, a checked mark, an award icon and the award text. Its
 * background is picked in order: the inflated default or a VIP image depending on
 * LoginManager.isHaveAuthority(), then the today image when the item marks today. The inflated
 * background is stored in a view tag on first bind so a reused cell can return to it.
 */
package com.lornelia.cloud.wiget.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.DailyBean;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.List;

public class DailyCheckAdapter extends BaseQuickAdapter2<DailyBean, BaseViewHolder2> {

    public DailyCheckAdapter(List<DailyBean> data) {
        super(R.layout.item_daily_check, data);
    }
    @Override
    protected void convert(BaseViewHolder2 helper, DailyBean item) {
        String day = getDayText(helper.getLayoutPosition());
        helper.setText(R.id.tv_day, day);
        // The checked mark is toggled by whether is_checkin() equals exactly 1; any other value
        // counts as not checked in.
        helper.setGone(R.id.iv_checked, 1 == item.is_checkin());
        GlideUtils.loadNoAnimationTarget(
                mContext,
                (ImageView) helper.getView(R.id.iv_award),
                item.getIcon());
        RelativeLayout relativeLayout = (RelativeLayout) helper.getView(R.id.rl_root);
        // Keep the background the layout was inflated with, so a reused cell can be reset to it.
        if (relativeLayout.getTag(R.id.rl_root) == null) {
            // Wrapping the drawable in a one-element array keeps the tag non-null even when the
            // inflated background is null, so the default is captured only once per view and is
            // never overwritten by a VIP or today background set later.
            relativeLayout.setTag(R.id.rl_root, new Object[]{relativeLayout.getBackground()});
        }
        if (LoginManager.isHaveAuthority()){
            relativeLayout.setBackgroundResource(R.mipmap.bg_day_vip);
            helper.setText(R.id.tv_award, item.getDesc());
        } else {
            relativeLayout.setBackground((Drawable) ((Object[]) relativeLayout.getTag(R.id.rl_root))[0]);
            helper.setText(R.id.tv_award,  item.getDesc());
        }
        // Applied last so the today background wins over both the VIP and the default one.
        if (1 == item.getToday_checkin_position()) {
            relativeLayout.setBackgroundResource(R.mipmap.bg_day_check_today);
        }
    }

    /**
     * 只展示前6天
     */
    @Override
    public int getItemCount() {
        // Always six rows, whatever size the backing list has.
        return 6;
    }

    /**
     * Maps position 0 to day_1 up to position 5 to day_6; any position the switch does not match
     * keeps the day_1 text.
     */
    private String getDayText(int position){
        String day = ResourceUtils.getFormattedString(R.string.day_1);
        switch (position) {
            case 1:
                day = ResourceUtils.getFormattedString(R.string.day_2);
                break;
            case 2:
                day = ResourceUtils.getFormattedString(R.string.day_3);
                break;
            case 3:
                day = ResourceUtils.getFormattedString(R.string.day_4);
                break;
            case 4:
                day = ResourceUtils.getFormattedString(R.string.day_5);
                break;
            case 5:
                day = ResourceUtils.getFormattedString(R.string.day_6);
                break;
            case 6:
                day = ResourceUtils.getFormattedString(R.string.day_7);
                break;
        }
        return day;
    }

}
