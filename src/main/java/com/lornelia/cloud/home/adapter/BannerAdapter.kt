/*
 * Binds each BannerBean to an item_home_model_banner row. The image loads through a Fresco
 * controller with animations playing automatically. A click passes the item to
 * BannerNavigator.handleBannerClick with the fixed arguments "3" and "home_banner". Focus changes
 * swap the rl_root background between the focused and unfocused drawables.
 */
package com.lornelia.cloud.home.adapter

import android.widget.RelativeLayout
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.BannerBean
import com.lornelia.cloud.util.BannerNavigator
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

class BannerAdapter(list: List<BannerBean>) :
    BaseQuickAdapter2<BannerBean, BaseViewHolder2>(R.layout.item_home_model_banner, list) {

    override fun convert(helper: BaseViewHolder2, item: BannerBean) {
        val ivPicture = helper.getView<SimpleDraweeView>(R.id.iv_picture)
        val simpleDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
        val controller = simpleDraweeControllerBuilder.setAutoPlayAnimations(true)
            .setUri(item.banner_image)
            .build()
        ivPicture.controller = controller

        // Listeners are set on every bind and replace the earlier ones, so a recycled row always
        // acts on its current item.
        helper.itemView.setOnClickListener {
            BannerNavigator.handleBannerClick(mContext, item, "3","home_banner")
        }

        val rlRoot = helper.getView<RelativeLayout>(R.id.rl_root)
        helper.itemView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                rlRoot.setBackgroundResource(R.drawable.bg_type_2_fouce)
            } else {
                rlRoot.setBackgroundResource(R.drawable.bg_type_2_un_fouce)
            }
        }
    }
}
