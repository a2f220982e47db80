/*
 * Binds each HomeGameBean into a horizontally spaced item showing the live flag, an optional tag
 * and a cover image, with no title or description text. Edge items get fixed margins. Middle items
 * get back the margins that the first bound row had, which are held in defaultMargins for the
 * adapter's lifetime.
 */
package com.lornelia.cloud.home.adapter2;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.extensions.ResourceUtilsKt;
import com.lornelia.cloud.home.page.adapter.HomeModuleAdapter;
import com.lornelia.cloud.util.HomeSectionUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeGameTagMarginAdapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    /**
     * Left, top, right and bottom margins, in that order, filled once and shared by every row of
     * this adapter.
     */
    private int[] defaultMargins;

    public HomeGameTagMarginAdapter(List<HomeGameBean> data) {
        super(R.layout.item_item_home_model_8, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, HomeGameBean item) {
        HomeModuleAdapter.bindLiveFlag(helper, item);
        helper.setGone(R.id.tv_tag, item.is_often() == 1 || item.is_show_superscript() == 1);
        if (item.is_often() == 1) {
            TextView tvTag = helper.getView(R.id.tv_tag);
            HomeSectionUtils.INSTANCE.setTitleBackground(tvTag, ResourceUtilsKt.getResFormatted(R.string.module_tag_often_use), "#30CE89");
        } else if (item.is_show_superscript() == 1) {
            TextView tvTag = helper.getView(R.id.tv_tag);
            HomeSectionUtils.INSTANCE.setTitleBackground(tvTag, item.getSuperscript_text(), item.getSuperscript_bg_color());
        }
        SimpleDraweeView ivPicture = helper.getView(R.id.iv_picture);
        ivPicture.setController(
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(item.getProduct_main_image())
                        .build()
        );
        // The capture runs before any setViewMargins call in this method, so on the first bind it
        // reads the inflated layout's own margins. If the first row bound is neither first nor
        // last in the list, it is a middle row and gets those same values back. The cast throws
        // ClassCastException if the parent supplies plain LayoutParams.
        if (defaultMargins == null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
            defaultMargins = new int[]{lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
        }
        if(helper.getAdapterPosition() == 0){
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, ResourceUtilsKt.getDimenPx(R.dimen.px24), 0, ResourceUtilsKt.getDimenPx(R.dimen.px16), 0);
        }else if(helper.getAdapterPosition() == getData().size() - 1){
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, 0, 0, ResourceUtilsKt.getDimenPx(R.dimen.px24), 0);
        }else{
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, defaultMargins[0], defaultMargins[1], defaultMargins[2], defaultMargins[3]);
        }
    }

}
