/*
 * Binds a product card with an optional tag, a title, a description and a Fresco image whose
 * animations play automatically. The tag shows the "often used" label on a green background when
 * is_often is 1. Otherwise it shows the product's superscript text and colour when
 * is_show_superscript is 1, so is_often wins when both are set. No margins are changed here, so
 * every item keeps its layout's spacing.
 */
package com.lornelia.cloud.home.adapter2;

import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.extensions.ResourceUtilsKt;
import com.lornelia.cloud.util.HomeSectionUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

public class Home1Adapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    public Home1Adapter() {
        super(R.layout.item_home_model_1);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, HomeGameBean item) {
        // Visibility follows whether either flag is 1, so an item with neither flag has no tag
        // content set.
        helper.setGone(R.id.tv_tag, item.is_often() == 1 || item.is_show_superscript() == 1);
        if (item.is_often() == 1) {
            HomeSectionUtils instance = HomeSectionUtils.INSTANCE;
            TextView textView = (TextView) helper.getView(R.id.tv_tag);
            instance.setTitleBackground(textView, ResourceUtilsKt.getResFormatted(R.string.module_tag_often_use), "#30CE89");
        } else if (item.is_show_superscript() == 1) {
            HomeSectionUtils instance = HomeSectionUtils.INSTANCE;
            TextView textView = (TextView) helper.getView(R.id.tv_tag);
            instance.setTitleBackground(textView, item.getSuperscript_text(), item.getSuperscript_bg_color());
        }
        helper.setText(com.dalong.matisse.R.id.tv_title, item.getProduct_name());
        helper.setText(R.id.tv_desc, item.getDesc());
        SimpleDraweeView imageView = helper.getView(R.id.iv_picture);
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(item.getProduct_main_image())
                .build());
    }
}
