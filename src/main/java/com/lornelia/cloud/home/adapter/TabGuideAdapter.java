/*
 * Lays out one guide bubble per TabMenuBean, each given an equal share of the screen width, with
 * text and an icon tinted by the bean's guide color. Whether a bubble shows depends on its
 * position, the bean's flags, and a per-id stored day and, for rule 3, a count in shared
 * preferences. Every bind updates these stored values.
 */
package com.lornelia.cloud.home.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.TabMenuBean;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.DateUtil;
import com.lornelia.cloud.util.ScreenUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.List;

public class TabGuideAdapter extends BaseQuickAdapter2<TabMenuBean, BaseViewHolder2> {

    private final int itemWidth;

    public TabGuideAdapter(List<TabMenuBean> data) {
        super(R.layout.item_home_tab_guide, data);
        // Computed once from the initial list size; for example, 1080 px over 4 tabs gives 270 px
        // each. The list must not be empty here, since integer division by zero throws.
        itemWidth = ScreenUtils.getScreenWidth() / getData().size();
    }

    @Override
    protected void convert(BaseViewHolder2 holder, TabMenuBean item) {
        holder.itemView.getLayoutParams().width = itemWidth;
        holder.setText(R.id.tv, item.getGuide_text());
        ImageView icon = holder.getView(R.id.iv);
        if (!TextUtils.isEmpty(item.getGuide_color())) {
            ((GradientDrawable)holder.getView(R.id.tv).getBackground()).setColorFilter(parseColor(item.getGuide_color()), PorterDuff.Mode.SRC_OVER);
            icon.setColorFilter(parseColor(item.getGuide_color()));
        }
        // Both views start flagged as shown, and each check below can only turn them off. Position
        // 0, show_guide 0 or an already-shown bean does so first.
        holder.setGone(R.id.tv, true);
        holder.setGone(R.id.iv, true);
        if (holder.getAdapterPosition() == 0 || item.getShow_guide() == 0 || item.isShowed()) {
            holder.setGone(R.id.tv, false);
            holder.setGone(R.id.iv, false);
        }
        // Rule 2 stores today on every bind, so a later bind on the same day finds a stored day
        // not after today and hides the bubble.
        if (2 == item.getGuide_show_rule()) {
            if (DateUtil.isNotAfterToday(AppPrefs.getPref("sp_home_tab_guide_time" + item.getId(), ""))) {
                holder.setGone(R.id.tv, false);
                holder.setGone(R.id.iv, false);
            }
            AppPrefs.putPrefApp("sp_home_tab_guide_time" + item.getId(), DateUtil.today());
        } else if (3 == item.getGuide_show_rule()) {
            if (DateUtil.isNotAfterToday(AppPrefs.getPref("sp_home_tab_guide_time" + item.getId(), ""))) {
                int count = AppPrefs.getPref("sp_home_tab_guide_count" + item.getId(), 1);
                if (count > 3) {
                    holder.setGone(R.id.tv, false);
                    holder.setGone(R.id.iv, false);
                }
                AppPrefs.putPrefApp("sp_home_tab_guide_count" + item.getId(), ++count);
            }
            AppPrefs.putPrefApp("sp_home_tab_guide_time" + item.getId(), DateUtil.today());
        }
    }

    /**
     * Returns a fixed default color when Color.parseColor throws, which it does for strings it
     * cannot parse.
     */
    private int parseColor(String hex) {
        try {
            return Color.parseColor(hex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.parseColor("#FF9914");
    }
}
