/*
 * Binds home game cards in item_home_model_new_9. Each card gets a live flag, an optional corner
 * tag, a title, a description and a Fresco image that plays animations on its own. It is also made
 * focusable and uses the shared scale-on-focus listener. A null holder or bean skips binding.
 */
package com.lornelia.cloud.home.adapter2

import com.lornelia.cloud.R
import com.lornelia.cloud.bean.HomeGameBean
import com.lornelia.cloud.extensions.getResFormatted
import com.lornelia.cloud.home.page.adapter.HomeModuleAdapter
import com.lornelia.cloud.util.HomeSectionUtils
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

class HomeModelAdapter(list: List<HomeGameBean>?) :
    BaseQuickAdapter2<HomeGameBean, BaseViewHolder2>(R.layout.item_home_model_new_9, list) {

    override fun convert(helper: BaseViewHolder2?, bean: HomeGameBean?) {
        if (helper == null || bean == null) return
        HomeModuleAdapter.bindLiveFlag(helper, bean)
        helper.setGone(
            R.id.tv_tag,
            bean.is_often == 1 || bean.is_show_superscript == 1
        )
        // When both flags are 1, the often-used tag with its fixed green wins. Otherwise the
        // superscript text and color come from the bean.
        if (bean.is_often == 1) {
            HomeSectionUtils.setTitleBackground(
                helper.getView(R.id.tv_tag),
                getResFormatted(R.string.module_tag_often_use), "#30CE89"
            )
        } else if (bean.is_show_superscript == 1) {
            HomeSectionUtils.setTitleBackground(
                helper.getView(R.id.tv_tag),
                bean.superscript_text, bean.superscript_bg_color
            )
        }
        helper.setText(com.dalong.matisse.R.id.tv_title, bean.product_name)
        helper.setText(R.id.tv_desc, bean.desc)
        val iv: SimpleDraweeView = helper.getView(R.id.iv_picture)
        iv.controller = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setUri(bean.product_main_image)
            .build()
        // Focus must be able to land on the item so that FocusScaleListener can enlarge it; being
        // clickable keeps it responding to presses.
        helper.itemView.isFocusable = true
        helper.itemView.isClickable = true
        helper.itemView.onFocusChangeListener = FocusScaleListener
    }
}
