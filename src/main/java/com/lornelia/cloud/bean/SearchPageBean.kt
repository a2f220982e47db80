/*
 * Groups hot searches with search entries; search_find_list stays null unless a value is passed.
 */
package com.lornelia.cloud.bean

data class SearchPageBean(
    val hot_search: List<HotSearch>,
    val list: List<SearchBean>,
    val search_find_list: List<SearchFind>? = null
)
