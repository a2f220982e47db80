/*
 * Binds each HomeGameBean into a horizontally spaced item and compares one stored index with each
 * row's adapter position to drive the iv_bg view. setSelectedPosition changes that index and
 * rebinds the whole list, so both the old and the new row update. The tag, text, cover image and
 * edge margins are bound in the same way as in the other home game adapters.
 */
package com.lornelia.cloud.home.adapter2;

import android.annotation.SuppressLint;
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

public class HomeGameSelectableAdapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    /**
     * Starts at 0, so the first item matches before setSelectedPosition is ever called. There is
     * no range check, and a value outside the list matches no row.
     */
    private int selectedPosition = 0;

    public HomeGameSelectableAdapter(List<HomeGameBean> data) {
        super(R.layout.item_item_home_model_4, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // This is a full refresh rather than two item notifications, so convert runs again for
        // every visible row against the new index.
        notifyDataSetChanged();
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
        helper.setText(R.id.tv_des, item.getDesc());
        SimpleDraweeView ivPicture = helper.getView(R.id.iv_picture);
        ivPicture.setController(
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(item.getProduct_main_image())
                        .build()
        );
        // Each rebind recomputes this from the current adapter position, so a change to
        // selectedPosition only shows after a rebind such as the one setSelectedPosition triggers.
        helper.setGone(R.id.iv_bg, selectedPosition == helper.getAdapterPosition());

        // A one-item list takes only the first branch, so its trailing margin is px16 rather than
        // px24. Middle positions get no margins.
        if (helper.getAdapterPosition() == 0) {
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, ResourceUtilsKt.getDimenPx(R.dimen.px24), 0, ResourceUtilsKt.getDimenPx(R.dimen.px16), 0);
        } else if (helper.getAdapterPosition() == getData().size() - 1) {
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, 0, 0, ResourceUtilsKt.getDimenPx(R.dimen.px24), 0);
        } else {
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, 0, 0, 0, 0);
        }
    }
}
