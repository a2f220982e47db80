/*
 * Binds home-page entries that show an avatar, a real name and a reason, plus the live flag set by
 * HomeModuleAdapter. The first item gets its own margins. Every other item gets back the margins
 * its layout had, so a recycled view that once sat at position 0 does not keep them.
 */
package com.lornelia.cloud.home.adapter2;

import android.view.ViewGroup;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.extensions.ResourceUtilsKt;
import com.lornelia.cloud.home.page.adapter.HomeModuleAdapter;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.HomeSectionUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class Home11Adapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    /**
     * Copy of the layout's margins, taken once from the first holder bound, before any margin
     * change below can touch it.
     */
    private ViewGroup.MarginLayoutParams defaultMargins;

    public Home11Adapter(List<HomeGameBean> data) {
        super(R.layout.item_item_home_model_11, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, HomeGameBean item) {
        HomeModuleAdapter.bindLiveFlag(helper,item);
        CircleImageView iv_head = (CircleImageView) helper.getView(R.id.iv_head);
        GlideUtils.loadAutoPlaceholder(mContext, item.getAvatar(), iv_head);
        helper.setText(R.id.tv_game_name, item.getRealname());
        helper.setText(R.id.tv_reason, item.getReason());

        if (defaultMargins == null && helper.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // The copy constructor detaches the saved values from the live params, which
            // setMargins later changes.
            defaultMargins = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams());
        }
        if (helper.getAdapterPosition() == 0) {
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, ResourceUtilsKt.getDimenPx(R.dimen.px24), 0, ResourceUtilsKt.getDimenPx(R.dimen.px16), ResourceUtilsKt.getDimenPx(R.dimen.px32));
        } else if (defaultMargins != null && helper.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
            lp.setMargins(defaultMargins.leftMargin, defaultMargins.topMargin, defaultMargins.rightMargin, defaultMargins.bottomMargin);
            helper.itemView.setLayoutParams(lp);
        }
    }
}
