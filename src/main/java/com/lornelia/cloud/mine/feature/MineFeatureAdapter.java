/*
 * Binds each feature entry to an item_mine_option row with its name, its icon loaded through
 * GlideUtils, and an optional dot or tag image chosen from the entry's icon type and icon rule.
 * The badgeKeys set is stored by reference and checked on every bind, so after the caller changes
 * it, a rebind changes which badges appear.
 */
package com.lornelia.cloud.mine.feature;

import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.MineFeatureBean;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.ParseUtils2;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.List;
import java.util.Set;

public class MineFeatureAdapter extends BaseQuickAdapter2<MineFeatureBean, BaseViewHolder2> {

    private final Set<String> badgeKeys;

    public MineFeatureAdapter(List<MineFeatureBean> data, Set<String> badgeKeys) {
        super(R.layout.item_mine_option, data);
        this.badgeKeys = badgeKeys;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, MineFeatureBean item) {
        helper.setText(R.id.tv_name, item.getFeat_name());
        GlideUtils.loadAutoPlaceholder(mContext, item.getIcon_image(), (ImageView) helper.getView(R.id.iv_icon));
        // Icon rule and icon type arrive as strings and are parsed to ints before they are
        // compared.
        int iconRule = ParseUtils2.parseIntOrZero(item.getIcon_rule());
        // icon_type=1，或 icon_rule=2 且 badgeKeys 中包含该项时，隐藏小圆点和角标
        boolean hidePoint = iconRule == 2 && badgeKeys.contains(item.getFeat_num());
        // Badges are set only when the type is not 1 and the entry is not suppressed. For example,
        // type 2 with rule 2 and a feat_num in badgeKeys falls through and clears both badge
        // views.
        if (ParseUtils2.parseIntOrZero(item.getIcon_type()) != 1 && !hidePoint) {
            // Type 2 passes true for the dot and type 3 passes true for the tag; any other type
            // passes false to both.
            helper.setGone(R.id.view_point, ParseUtils2.parseIntOrZero(item.getIcon_type()) == 2)
                    .setGone(R.id.iv_tag, ParseUtils2.parseIntOrZero(item.getIcon_type()) == 3);
            if (ParseUtils2.parseIntOrZero(item.getIcon_type()) == 3) {
                GlideUtils.loadAutoPlaceholder(mContext, item.getIcon_tag_image(), (ImageView) helper.getView(R.id.iv_tag));
            }
            return;
        }
        // This is reached for type 1 or for a suppressed entry, and both badge views get false.
        helper.setGone(R.id.view_point, false).setGone(R.id.iv_tag, false);
    }
}
