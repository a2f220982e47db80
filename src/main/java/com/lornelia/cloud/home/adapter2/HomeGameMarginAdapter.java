/*
 * Binds each HomeGameBean into a horizontally spaced item showing the live flag, an optional tag,
 * title, description and cover image, then sets the item view's margins from its place in the
 * list. The tag branch favours the often-used flag over the item's superscript, and the same
 * combined condition is what gets passed to setGone for the tag view.
 */
package com.lornelia.cloud.home.adapter2;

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

public class HomeGameMarginAdapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    public HomeGameMarginAdapter(List<HomeGameBean> data) {
        super(R.layout.item_item_home_model_5, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, HomeGameBean item) {
        HomeModuleAdapter.bindLiveFlag(helper, item);
        helper.setGone(R.id.tv_tag,  item.is_often() == 1 || item.is_show_superscript() == 1);
        if (item.is_often() == 1) {
            TextView tvTag = helper.getView(R.id.tv_tag);
            HomeSectionUtils.INSTANCE.setTitleBackground(tvTag, ResourceUtilsKt.getResFormatted(R.string.module_tag_often_use), "#30CE89");
        } else if (item.is_show_superscript() == 1) {
            TextView tvTag = helper.getView(R.id.tv_tag);
            HomeSectionUtils.INSTANCE.setTitleBackground(tvTag, item.getSuperscript_text(), item.getSuperscript_bg_color());
        }
        helper.setText(com.dalong.matisse.R.id.tv_title, item.getProduct_name());
        helper.setText(R.id.tv_desc, item.getDesc());
        SimpleDraweeView ivPicture = helper.getView(R.id.iv_picture);
        ivPicture.setController(
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(item.getProduct_main_image())
                        .build()
        );
        // Every branch sets margins, zeros included for middle items, because a recycled view may
        // still carry the first or last item's margins. A one-item list matches position 0 first,
        // so its trailing margin is px16 rather than px24, and a row with no adapter position (-1)
        // falls through to the zero branch.
        if(helper.getAdapterPosition() == 0){
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, ResourceUtilsKt.getDimenPx(R.dimen.px24), 0, ResourceUtilsKt.getDimenPx(R.dimen.px16), 0);
        }else if(helper.getAdapterPosition() == getData().size() - 1){
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, 0, 0, ResourceUtilsKt.getDimenPx(R.dimen.px24), 0);
        }else{
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, 0, 0, 0, 0);
        }
    }

}
