/*
 * Binds each HomeGameBean into an item of a horizontal list showing the live flag, an optional
 * corner tag, title, description and cover image, with no margins or sizing that depend on
 * position. When both is_often and is_show_superscript are 1, only the often-used branch runs, so
 * the tag shows the often-used string with a fixed colour instead of the item's superscript text
 * and colour.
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

public class HomeGameHorizontalAdapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    public HomeGameHorizontalAdapter(List<HomeGameBean> data) {
        super(R.layout.item_home_model_horizontal, data);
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
        helper.setText(com.dalong.matisse.R.id.tv_title, item.getProduct_name());
        helper.setText(R.id.tv_desc, item.getDesc());
        SimpleDraweeView ivPicture = helper.getView(R.id.iv_picture);
        // A new controller is built on every bind so that a recycled view switches to this item's
        // image URI, and setAutoPlayAnimations(true) starts animated images once they load.
        ivPicture.setController(
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(item.getProduct_main_image())
                        .build()
        );
    }
}
