/*
 * Binds maybe-like products into game library cards. It sets the title and description, and loads
 * the icon through Fresco with animated images auto-playing. Each card's side margins are then set
 * from its adapter position, so alternate positions get opposite 12dp and 4dp margins.
 */
package com.lornelia.cloud.gamelib

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.lornelia.cloud.R
import com.lornelia.cloud.bean.MaybeLikeProductBean
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.dlbaselib.util.DensityUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

class MaybeLikeProductAdapter(list: List<MaybeLikeProductBean.ProductBean> = mutableListOf()) :
    BaseQuickAdapter2<MaybeLikeProductBean.ProductBean, BaseViewHolder2>(R.layout.item_game_lib_list,list) {


    override fun convert(helper: BaseViewHolder2, item: MaybeLikeProductBean.ProductBean) {
        helper.setText(R.id.item_game_lib_tv_title,item.product_name)
        helper.setText(R.id.item_game_lib_tv_desc,item.desc)
        (helper.getView<View>(R.id.item_game_lib_iv) as SimpleDraweeView).controller = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setUri(item.product_icon)
            .build()

        val itemLayout = helper.getView<RelativeLayout>(R.id.ll_item)
        // The cast assumes the list is laid out by a GridLayoutManager; any other layout manager's
        // params throw ClassCastException here.
        val itemParams = itemLayout.layoutParams as GridLayoutManager.LayoutParams
        // Odd and even positions get mirrored side margins
        if(helper.layoutPosition %2 != 0){
            itemParams.leftMargin = DensityUtil.dip2px(mContext,12f)
            itemParams.rightMargin = DensityUtil.dip2px(mContext,4f)
        }else{
            itemParams.leftMargin = DensityUtil.dip2px(mContext,4f)
            itemParams.rightMargin = DensityUtil.dip2px(mContext,12f)
        }
        // Assigning the params back is what makes the view pick up the changed margins.
        itemLayout.layoutParams = itemParams
    }
}
