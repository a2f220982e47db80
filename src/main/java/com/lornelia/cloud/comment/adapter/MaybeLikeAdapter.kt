/*
 * Binds a suggested-product tile: the product icon is loaded with a placeholder, and the product
 * name is shortened to fit.
 */
package com.lornelia.cloud.comment.adapter

import com.lornelia.cloud.R
import com.lornelia.cloud.bean.MaybeLikeProductBean
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class MaybeLikeAdapter : BaseMultiTypeAdapter<MaybeLikeProductBean.ProductBean>(  R.layout.item_service_info_maybe_like ) {

    override fun convert(helper: BaseViewHolder2, item: MaybeLikeProductBean.ProductBean) {
        GlideUtils.loadAutoPlaceholder(mContext, item.product_icon,  helper.getView(R.id.iv_picture))
        // Names longer than five characters keep their first five plus "...". For example, a
        // seven-character name becomes eight characters. A name of exactly five characters is left
        // as is.
        helper.setText(R.id.tv_product_name, if (item.product_name.length > 5) item.product_name.substring(0, 5) + "..." else item.product_name)

    }

}
