/*
 * Adapts home sections on top of HeaderMultiTypeAdapter, with one item layout and one header
 * layout; its convert only fills the title from the section header.
 */
package com.lornelia.cloud.home.adapter3

import com.lornelia.cloud.R
import com.lornelia.cloud.bean.HomeSectionBean
import com.lornelia.cloud.bean.SectionBean
import com.lornelia.cloud.core.base.HeaderMultiTypeAdapter
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class HomeSectionAdapter : HeaderMultiTypeAdapter<SectionBean<HomeSectionBean>>(
    R.layout.item_home_model_2,
    R.layout.head_home_module,
    null
) {


    override fun convert(helper: BaseViewHolder2, item: SectionBean<HomeSectionBean>) {
        // The same header string serves both as the title text and as the condition passed to
        // setGone.
        helper.setText(com.dalong.matisse.R.id.tv_title, item.header)
            .setGone(com.dalong.matisse.R.id.tv_title, isNotEmpty(item.header))
    }


}
