/*
 * Binds a grid of product cards with the live flag, an optional tag, a title, a description and a
 * Fresco image. Position 0 is left as laid out. Every later item gets an image aspect ratio of
 * 0.751 (width over height, so taller than wide). Each later item also gets margins chosen by its
 * column, in rows of three counted from position 1.
 */
package com.lornelia.cloud.home.adapter2;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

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

public class Home9Adapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    public Home9Adapter(List<HomeGameBean> data) {
        super(R.layout.item_home_model_9, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, HomeGameBean item) {
        HomeModuleAdapter.bindLiveFlag(helper,item);
        // Visibility follows whether either flag is 1, and is_often takes precedence over the
        // superscript.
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

        // Position 0 is skipped. From position 1 on, the items form rows of three, so position%3
        // of 1, 2 and 0 means the first, middle and last column. For example, position 5 gives
        // 5%3=2, the middle column, which gets px13 and px13.
        if (helper.getAdapterPosition() > 0) {
            imageView.setAspectRatio(0.751f);
            if(helper.getAdapterPosition()%3==1){
                // The first column gets px24 then px2, and the last column mirrors it with px2
                // then px24. getDimension returns a float, and the cast truncates it.
                HomeSectionUtils.INSTANCE.setItemMargins((GridLayoutManager.LayoutParams)helper.itemView.getLayoutParams(), (int) (mContext.getResources().getDimension(R.dimen.px24)), (int) (mContext.getResources().getDimension(R.dimen.px2)));
            }else if(helper.getAdapterPosition()%3==2){
                HomeSectionUtils.INSTANCE.setItemMargins((GridLayoutManager.LayoutParams)helper.itemView.getLayoutParams(), (int) (mContext.getResources().getDimension(R.dimen.px13)), (int) (mContext.getResources().getDimension(R.dimen.px13)));
            }else if(helper.getAdapterPosition()%3==0){
                HomeSectionUtils.INSTANCE.setItemMargins((GridLayoutManager.LayoutParams)helper.itemView.getLayoutParams(), (int) (mContext.getResources().getDimension(R.dimen.px2)), (int) (mContext.getResources().getDimension(R.dimen.px24)));
            }
        }
    }
}
