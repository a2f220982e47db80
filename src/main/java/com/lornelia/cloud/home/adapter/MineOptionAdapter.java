/*
 * Binds a sectioned list of MineFeatureBean entries: headers show the section text, and items show
 * a name, an icon and an optional dot or tag image. The featureNumbers set marks feature numbers
 * that, for items with icon rule 2, get the same dot and tag handling as icon type 1. Both convert
 * overrides cast entries to SectionBean, so the data must hold only SectionBean<MineFeatureBean>
 * objects.
 */
package com.lornelia.cloud.home.adapter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.MineFeatureBean;
import com.lornelia.cloud.bean.SectionBean;
import com.lornelia.cloud.core.base.HeaderMultiTypeAdapter;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.ParseUtils2;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.dlbaselib.adapter.entity.SectionEntity;

import java.util.Set;

public class MineOptionAdapter extends HeaderMultiTypeAdapter {

    private final Set<String> featureNumbers;

    public MineOptionAdapter(Set<String> featureNumbers) {
        super(R.layout.item_mine_option, R.layout.head_mine_module, null);
        this.featureNumbers = featureNumbers;
    }


    @Override protected void convert(BaseViewHolder2 helper, Object item) {
        convertItem(helper, (SectionBean<MineFeatureBean>) item);
    }

    protected void convertHeader(BaseViewHolder2 helper, SectionBean<MineFeatureBean> item) {
        helper.setText(R.id.tv_head, item.header);
    }

    @Override protected void convertHeader(BaseViewHolder2 helper, SectionEntity item) {
        convertHeader(helper, (SectionBean<MineFeatureBean>) item);
    }

    protected void convertItem(BaseViewHolder2 helper, SectionBean<MineFeatureBean> item) {
        helper.setText(R.id.tv_name, item.t.getFeat_name());
        GlideUtils.loadAutoPlaceholder(mContext, item.t.getIcon_image(), helper.getView(R.id.iv_icon));

        boolean isRed = ParseUtils2.parseIntOrZero(item.t.getIcon_rule()) == 2 && featureNumbers.contains(item.t.getFeat_num());
        // Icon type 1, or a rule-2 item whose number is in featureNumbers, passes false for both
        // the dot and the tag. Otherwise type 2 passes true for the dot only, and type 3 passes
        // true for the tag and loads its image.
        if (ParseUtils2.parseIntOrZero(item.t.getIcon_type()) == 1 || isRed) {
            helper.setGone(R.id.view_point, false)
                    .setGone(R.id.iv_tag, false);
        } else {
            helper.setGone(R.id.view_point, ParseUtils2.parseIntOrZero(item.t.getIcon_type()) == 2)
                    .setGone(R.id.iv_tag, ParseUtils2.parseIntOrZero(item.t.getIcon_type()) == 3);
            if (ParseUtils2.parseIntOrZero(item.t.getIcon_type()) == 3) {
                GlideUtils.loadAutoPlaceholder(mContext, item.t.getIcon_tag_image(), helper.getView(R.id.iv_tag));
            }
        }
    }

    /**
     * Removes only the first non-header item whose jump link equals "2". Breaking right after
     * remove also keeps the index loop from running over items that have shifted down.
     */
    public void removeRedirectItem() {
        for (int i = 0; i < mData.size(); i++) {
            SectionBean<MineFeatureBean> item = (SectionBean<MineFeatureBean>) mData.get(i);
            if (!item.isHeader && StringUtils.equals(item.t.getJump_link(), "2")) {
                remove(i);
                break;
            }
        }
    }
}
