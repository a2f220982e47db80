/*
 * Binds the function entries shown inside a group row, with the row layout chosen by the caller,
 * so one adapter serves both the grid and the horizontal arrangement. Each row gets a name and a
 * second name. No icon image is loaded here, only the optional tag image.
 */
package com.lornelia.cloud.mine.feature;

import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.MineFunctionInfo;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.List;
import java.util.Set;

public class MineSubFunctionAdapter extends BaseQuickAdapter2<MineFunctionInfo, BaseViewHolder2> {

    private final Set<String> badgeKeys;

    /**
     * Any layout passed in must contain tv_name, tv_second_name, view_point and iv_tag, because
     * convert looks up all four.
     */
    public MineSubFunctionAdapter(@Nullable List<MineFunctionInfo> data, Set<String> badgeKeys, @LayoutRes int layoutResId) {
        super(layoutResId, data);
        this.badgeKeys = badgeKeys;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, MineFunctionInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_second_name, item.getSecond_name());
        // icon_type=1，或 icon_rule=2 且 badgeKeys 中包含该项时，隐藏小圆点和角标
        boolean hidePoint = item.getIcon_rule() == 2 && badgeKeys.contains(item.getName());
        // The badge kind comes from icon_type, while suppression uses icon_rule. Type 2 with rule
        // 2 and a name in badgeKeys clears both badges, but type 2 with rule 1 still sets the dot.
        if (item.getIcon_type() != 1 && !hidePoint) {
            helper.setGone(R.id.view_point, item.getIcon_type() == 2)
                    .setGone(R.id.iv_tag, item.getIcon_type() == 3);
            if (item.getIcon_type() == 3) {
                GlideUtils.loadAutoPlaceholder(mContext, item.getIcon_tag_image(), (ImageView) helper.getView(R.id.iv_tag));
            }
            return;
        }
        // This is the fall-through for type 1 or for a suppressed entry.
        helper.setGone(R.id.view_point, false).setGone(R.id.iv_tag, false);

    }
}
