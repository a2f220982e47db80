/*
 * Keeps recent search keywords as a JSON string list under "history_search", newest first.
 */
package com.lornelia.cloud.util

import com.lornelia.dlbaselib.util.JsonUtil

object SearchHistory {

    /**
     * 添加关键字记录
     * 内部实现：
     *      1.调用getHistory方法获取当前历史记录
     *      2.添加数据，去重
     *      3.将新的记录集合保存
     *      @param keyword
     */
    fun addKeyword(keyword: String) {
        val list = getHistory()
        // Inserting at the front before distinct() keeps first occurrences, so a repeated keyword
        // moves to the top: [b, a] plus a becomes [a, b].
        list.add(0, keyword)

        AppPrefs.putPrefApp("history_search", JsonUtil.toJson(list.distinct()))
    }


    /**
     * 获取搜索历史集合，没有记录时返回空集合
     */
    fun getHistory(): ArrayList<String> {
        return JsonUtil.fromJsonList(AppPrefs.getPref("history_search", "")) ?: arrayListOf()
    }

    fun saveHistory(list: List<String>?) {
        // A null list is stored as an empty one, which clears the history.
        AppPrefs.putPrefApp("history_search", JsonUtil.toJson(list ?: arrayListOf<String>()))
    }

}
