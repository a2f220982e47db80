/*
 * Holds one search result row with a nullable hit list and nullable liked-product data, typed by
 * resultType.
 */
package com.lornelia.cloud.bean

import com.lornelia.dlbaselib.adapter.entity.SettingMenuListener

data class SearchResultModuleBean(
        val resultType: Int,
        val searchResultBeans: MutableList<SearchResultBeanNew>?,
        val maybeLikeProductBean: MaybeLikeProductBean?
): SettingMenuListener {
    /**
     * Returns resultType unchanged as the item type.
     */
    override fun getItemType() = resultType
}
