/*
 * Binds each HomeGameBean into a grid cell showing the live flag, an optional corner tag, title,
 * description and a Fresco cover image that plays animations. The tag text comes either from the
 * often-used string resource with a fixed colour or from the item's own superscript text and
 * colour, and the often-used case is checked first. Horizontal margins are then chosen from the
 * adapter position taken modulo three, so the two outer columns get a wide edge margin and the
 * middle column gets equal margins on both sides.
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

public class HomeGameGridAdapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    public HomeGameGridAdapter(List<HomeGameBean> data) {
        super(R.layout.item_home_model_2, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, HomeGameBean item) {
        HomeModuleAdapter.bindLiveFlag(helper, item);
        // The same condition that picks a tag below is passed to setGone, so an item with both
        // flags set still gets a single tag, the often-used one.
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
        ivPicture.setController(
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(item.getProduct_main_image())
                        .build()
        );

        // Fresco treats this ratio as width over height, so a cell 300 px wide is laid out about
        // 399 px tall.
        ivPicture.setAspectRatio(0.751f);

        // 根据位置设置外边距
        int position = helper.getAdapterPosition();
        // A row with no adapter position (-1) gives -1 here in Java, so none of the three branches
        // runs and its margins stay as they were. The casts below throw ClassCastException unless
        // the list uses a GridLayoutManager.
        if (position % 3 == 0) {
            // 最左边的item
            HomeSectionUtils.INSTANCE.setItemMargins((GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams(), (int) mContext

                    .getResources().getDimension(R.dimen.px24), (int) mContext.getResources().getDimension(R.dimen.px2));
        } else if (position % 3 == 1) {
            // 中间的item
            HomeSectionUtils.INSTANCE.setItemMargins((GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams(), (int) mContext.getResources().getDimension(R.dimen.px13), (int) mContext.getResources().getDimension(R.dimen.px13));
        } else if (position % 3 == 2) {
            // 最右边的item
            HomeSectionUtils.INSTANCE.setItemMargins((GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams(), (int) mContext.getResources().getDimension(R.dimen.px2), (int) mContext.getResources().getDimension(R.dimen.px24));
        }
    }

}
