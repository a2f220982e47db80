/*
 * Multi-type adapter for one home module. Type 1 is a bind-Steam entry, type 2 a static hint and
 * type 3 a game card with a name, a description and an animated icon. init maps each type to its
 * layout, and getItemView swaps the -404 id for a default layout.
 */
package com.lornelia.cloud.home.adapter2

import android.view.View
import android.view.ViewGroup
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.HomeGameBean
import com.lornelia.dlbaselib.adapter.BaseMultiItemAdapter
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

class HomeModule18Adapter(data: List<HomeGameBean> = ArrayList()) :
    BaseMultiItemAdapter<HomeGameBean, BaseViewHolder2>(data) {
    init {
        // These type numbers must match the branches in convert; a type added here without a
        // branch shows its layout unbound.
        addItemType(
            1,
            R.layout.item_item_home_module_18_bind_steam
        )
        addItemType(2, R.layout.item_item_home_module_18_hint)
        addItemType(3, R.layout.item_item_home_module_18)
    }

    override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
        // -404 使用默认占位布局
        return if (-404 == layoutResId) {
            super.getItemView(R.layout.item_home_module_default, parent)
        } else {
            super.getItemView(layoutResId, parent)
        }
    }

    override fun convert(helper: BaseViewHolder2?, bean: HomeGameBean?) {
        when (helper?.itemViewType) {
            1 -> {
                // Only the click target is registered; this type binds no bean data.
                helper.addClickableView(R.id.item_module_18_bind_steam_ll)
            }
            2 -> {
                // 提示项无需绑定数据
            }
            3 -> {
                helper.addClickableView(R.id.item_module_18_pic_ll)
                // The bean is read null-safely here, since the holder's view type alone chooses
                // this branch.
                helper.setText(R.id.item_module_18_pic_tv_name, bean?.product_info_name)
                helper.setText(R.id.item_module_18_pic_tv_des, bean?.lib_depict)
                val iv = helper.getView<SimpleDraweeView>(R.id.item_module_18_pic_iv)
                iv.controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(bean?.product_info_icon)
                    .build()
            }
        }
    }
}
