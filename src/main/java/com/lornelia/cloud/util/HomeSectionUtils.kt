/*
 * Turns the home-page module list from the server into a flat list of sections, and offers small
 * view helpers for those sections. buildSections walks each module through addSections.
 * addSections may add a header entry, then adds either one item per product or one item that holds
 * the whole product list, chosen by web_service_type. toSectionType and the literal 18 set the
 * view type of each item. The remaining helpers set titles, margins, navigation and module
 * filtering, and they share no state.
 */
package com.lornelia.cloud.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.lornelia.cloud.R
import com.lornelia.cloud.bean.HomeGameBean
import com.lornelia.cloud.bean.HomeModuleBean
import com.lornelia.cloud.bean.HomeSectionBean
import com.lornelia.cloud.bean.SectionBean
import com.lornelia.cloud.extensions.getDimenPx
import com.lornelia.cloud.util.tools.RoundedDrawables

object HomeSectionUtils {

    /**
     * A null list gives an empty result. Modules keep their input order, and each module's entries
     * stay next to each other.
     */
    fun buildSections(list: List<HomeModuleBean>?): List<SectionBean<HomeSectionBean>> {
        val result = mutableListOf<SectionBean<HomeSectionBean>>()
        list?.forEach {
            addSections(result, it)
        }
        return result
    }

    private fun addSections(list: MutableList<SectionBean<HomeSectionBean>>, bean: HomeModuleBean) {
        // Modules with a null or empty product list add nothing at all, not even a header, so the
        // later `!!` on product always holds.
        if (bean.product.isNullOrEmpty()) {
            return
        }
        // Only types 2, 3, 5, 6, 7, 8, 9, 10, 12 and 13 get the header built from service_name and
        // pic_tag. Types 1, 4 and 11 and null add items only.
        if (isServiceTypeShown(bean.web_service_type)) {
            list.add(SectionBean(true, bean.service_name, bean.pic_tag))
        }
        when (bean.web_service_type) {
            // Each product becomes its own item, and index counts from 0 within the module. For
            // example, type 2 with two products gives two items of view type 11 with indexes 0 and
            // 1.
            1, 2, 3, 7 -> {
                if (bean.product?.size ?: 0 > 0) {
                    var index = 0
                    bean.product!!.forEach {
                        list.add(
                            SectionBean(
                                HomeSectionBean(
                                    id = bean.id,
                                    type = bean.web_service_type.toSectionType(),
                                    index = index++,
                                    game = it,
                                    module_name = bean.service_name,
                                )
                            )
                        )
                    }
                }
            }
            // One item carries the whole product list and bg_img, so the adapter draws the module
            // as a single block.
            4, 5, 6, 8, 11, 12, 13 -> {
                list.add(
                    SectionBean(
                        HomeSectionBean(
                            id = bean.id,
                            type = bean.web_service_type.toSectionType(),
                            module_name = bean.service_name,
                            gameList = bean.product,
                            bg_img = bean.bg_img,
                        )
                    )
                )
            }
            // The first product gets view type 18. The rest use the mapped type, with an index
            // shifted down by one. For example, type 9 with three products gives type 18 at index
            // 0, then type 11 at indexes 0 and 1.
            9, 10 -> {
                if (bean.product?.size ?: 0 > 0) {
                    var index = 0
                    bean.product!!.forEach {
                        if (index == 0) {
                            list.add(
                                SectionBean(
                                    HomeSectionBean(
                                        id = bean.id,
                                        type = 18,
                                        index = index,
                                        game = it,
                                        module_name = bean.service_name
                                    )
                                )
                            )
                        } else {
                            list.add(
                                SectionBean(
                                    HomeSectionBean(
                                        id = bean.id,
                                        type = bean.web_service_type.toSectionType(),
                                        index = index - 1,
                                        game = it,
                                        module_name = bean.service_name
                                    )
                                )
                            )
                        }

                        index++
                    }
                }
            }
        }
    }

    // Maps a module's web_service_type to the section view type used by the list.
    private fun Int?.toSectionType(): Int = when (this) {
        1 -> 10
        2 -> 11
        3 -> 12
        4 -> 13
        5 -> 14
        6 -> 15
        7 -> 16
        8 -> 17
        9 -> 11
        10 -> 12
        11 -> 20
        12 -> 21
        13 -> 22
        else -> 0
    }

    /**
     * A null service type is never shown.
     */
    private fun isServiceTypeShown(service: Int?) =
            service == 2 || service == 3 || service == 5 || service == 6 || service == 7 || service == 8 || service == 9 || service == 10 || service == 12 || service == 13

    /**
     * A null color falls back to white. Only the top-right and bottom-left corners are rounded by
     * the px8 dimension.
     */
    fun setTitleBackground(textView: TextView, text: String?, color: String?) {
        textView.text = text
        textView.background = RoundedDrawables.createRoundedDrawable(
            color ?: "#ffffff",
            getDimenPx(R.dimen.px8).toFloat(),
            topLeft = 0f,
            bottomRight = 0f
        )
    }

    /**
     * Only left and right margins change, and top and bottom stay as they were. The caller must
     * still apply the params to the view.
     */
    fun setItemMargins(layoutParams: GridLayoutManager.LayoutParams, left: Int, right: Int) {
        layoutParams.leftMargin = left
        layoutParams.rightMargin = right
    }

    /**
     * Navigation runs before the statistics report. The report passes the fixed code "71" and an
     * empty fourth argument.
     */
    fun jumpToProduct(mContext: Context, moduleName: String, homeGameBean: HomeGameBean) {
        BannerNavigator.ProductJumper.jumpToGame(mContext, homeGameBean, moduleName)
        StatisticsReporter.reportTitleGameCate(homeGameBean.product_name,
                "71",
                moduleName,
                "",
                homeGameBean.product_code)
    }

    // Drops modules without products and the "免费畅玩" module.
    fun filterModules(list: MutableList<HomeModuleBean>?): MutableList<HomeModuleBean>? {
        // The list is edited in place and the same reference is returned, and a null input returns
        // null.
        list?.let { products ->
            if (products.size > 0) {
                // Removal goes through the iterator so the list can shrink during the loop without
                // a ConcurrentModificationException.
                val iterator = products.iterator()
                while (iterator.hasNext()) {
                    val temp = iterator.next()
                    if (temp.product.isNullOrEmpty() || TextUtils.equals("免费畅玩", temp.service_name)) {
                        iterator.remove()
                    }
                }
            }
        }
        return list
    }

    /**
     * Params that aren't MarginLayoutParams are copied into a new MarginLayoutParams. Writing them
     * back through itemView.layoutParams makes the view take the change.
     */
    fun setViewMargins(itemView: View, left: Int, top: Int, right: Int, bottom: Int) {
        val layoutParam = itemView.layoutParams
        val marginParam: ViewGroup.MarginLayoutParams = if (layoutParam is ViewGroup.MarginLayoutParams) {
            layoutParam
        } else {
            ViewGroup.MarginLayoutParams(layoutParam)
        }
        marginParam.setMargins(left, top, right, bottom)
        itemView.layoutParams = marginParam
    }
}
