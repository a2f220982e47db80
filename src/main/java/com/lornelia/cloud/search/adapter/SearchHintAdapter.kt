/*
 * Shows autocomplete hint strings, colouring the part that matches the current keyword with
 * cl_3781ff when a keyword is set.
 */
package com.lornelia.cloud.search.adapter

import com.lornelia.cloud.R
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.extensions.getResColor
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.util.SpanUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class SearchHintAdapter : BaseMultiTypeAdapter<String>(R.layout.item_search_hint) {

    /**
     * Read on every bind, so a new value only shows on rows after they are rebound.
     */
    var keyword: String? = null

    override fun convert(helper: BaseViewHolder2, item: String) {
        helper.setText(
            R.id.tv_hint, if (isNotEmpty(keyword)) {
                SpanUtils.highlightKeyword(getResColor(R.color.cl_3781ff), item, keyword!!)
            } else {
                item
            }
        )
    }

}
