/*
 * Shows HomeGameBean rows in the layout given by resId. Binding is delegated to
 * HomeSectionAdapter.bindGameCard, so both adapters draw game cards the same way.
 */
package com.lornelia.cloud.home.adapter

import com.lornelia.cloud.bean.HomeGameBean
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class HomeGameAdapter2(list: List<HomeGameBean>?, resId: Int) :
    BaseMultiTypeAdapter<HomeGameBean>(resId, list) {
    override fun convert(helper: BaseViewHolder2, item: HomeGameBean) {
        HomeSectionAdapter.bindGameCard(mContext, helper, item)
    }
}
