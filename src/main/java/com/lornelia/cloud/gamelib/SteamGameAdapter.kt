/*
 * Binds SteamGameList entries into the same item_game_lib_list card layout as
 * MaybeLikeProductAdapter. It fills the title, description and a Fresco-loaded icon, then sets
 * side margins by adapter position.
 */
package com.lornelia.cloud.gamelib

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.lornelia.cloud.R
import com.lornelia.cloud.bean.SteamGameList
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.dlbaselib.util.DensityUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

class SteamGameAdapter(list: MutableList<SteamGameList> = mutableListOf()) :
    BaseQuickAdapter2<SteamGameList, BaseViewHolder2>(R.layout.item_game_lib_list,list) {
    override fun convert(helper: BaseViewHolder2, item: SteamGameList) {
        helper.setText(R.id.item_game_lib_tv_title,item.product_info_name)
        helper.setText(R.id.item_game_lib_tv_desc,item.lib_depict)
        (helper.getView<View>(R.id.item_game_lib_iv) as SimpleDraweeView).controller = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setUri(item.product_info_icon)
            .build()

        val itemLayout = helper.getView<RelativeLayout>(R.id.ll_item)
        // Throws ClassCastException unless the RecyclerView is laid out by a GridLayoutManager.
        val itemParams = itemLayout.layoutParams as GridLayoutManager.LayoutParams
        // Even and odd positions get mirrored side margins
        if(helper.layoutPosition %2 == 0){
            itemParams.leftMargin= DensityUtil.dip2px(mContext,12f)
            itemParams.rightMargin= DensityUtil.dip2px(mContext,4f)
        }else{
            itemParams.leftMargin= DensityUtil.dip2px(mContext,4f)
            itemParams.rightMargin= DensityUtil.dip2px(mContext,12f)
        }
        // Setting layoutParams again triggers a relayout so the new margins take effect.
        itemLayout.layoutParams = itemParams
    }
}
