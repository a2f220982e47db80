/*
 * Binds a MineFunctionInfo to an item_mine_option row with its name, its icon and an optional
 * badge. Here the badge depends only on icon_rule. Rule 1 clears both badges, and rule 2 sets the
 * dot unless the name is in badgeKeys. Rule 3 sets the tag image, and any other value clears both.
 */
package com.lornelia.cloud.mine.feature;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.MineFunctionInfo;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.List;
import java.util.Set;

public class MineFunctionAdapter extends BaseQuickAdapter2<MineFunctionInfo, BaseViewHolder2> {

    private final Set<String> badgeKeys;

    public MineFunctionAdapter(@Nullable List<MineFunctionInfo> data, Set<String> badgeKeys) {
        super(R.layout.item_mine_option, data);
        this.badgeKeys = badgeKeys;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, MineFunctionInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        GlideUtils.loadAutoPlaceholder(mContext, item.getIcon_image(), (ImageView) helper.getView(R.id.iv_icon));
        // badgeKeys is matched against the display name here, not against a feature number.
        int iconRule = item.getIcon_rule();
        // icon_rule=1，或 icon_rule=2 且 badgeKeys 中包含该项时，隐藏小圆点和角标
        boolean hidePoint = iconRule == 2 && badgeKeys.contains(item.getName());
        if (item.getIcon_rule() != 1 && !hidePoint) {
            // With rule 2 the dot gets true and the tag false; with rule 3 it is the other way
            // round.
            helper.setGone(R.id.view_point, item.getIcon_rule() == 2)
                    .setGone(R.id.iv_tag, item.getIcon_rule() == 3);
            if (item.getIcon_rule() == 3) {
                // The tag image is loaded only in the branch that turns the tag view on.
                GlideUtils.loadAutoPlaceholder(mContext, item.getIcon_tag_image(), (ImageView) helper.getView(R.id.iv_tag));
            }
            return;
        }
        helper.setGone(R.id.view_point, false).setGone(R.id.iv_tag, false);
    }
}
