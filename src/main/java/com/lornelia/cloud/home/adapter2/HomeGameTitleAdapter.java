/*
 * Binds each HomeGameBean into a compact item showing only the live flag, the product name and a
 * Fresco cover image whose animations play once loaded; it has no tag, description, margin or
 * click handling.
 */
package com.lornelia.cloud.home.adapter2;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.home.page.adapter.HomeModuleAdapter;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeGameTitleAdapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {


    public HomeGameTitleAdapter(List<HomeGameBean> data) {
        super(R.layout.item_item_home_model_6, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, HomeGameBean item) {
        HomeModuleAdapter.bindLiveFlag(helper, item);
        helper.setText(com.dalong.matisse.R.id.tv_title, item.getProduct_name());
        SimpleDraweeView ivPicture = helper.getView(R.id.iv_picture);
        // The controller is rebuilt on every bind so that a recycled view swaps to this item's
        // image URI.
        ivPicture.setController(
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(item.getProduct_main_image())
                        .build()
        );
    }
}
