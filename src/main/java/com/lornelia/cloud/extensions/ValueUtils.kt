/*
 * Emptiness checks across null, text, collections and JSON containers, plus JSON rendering of any
 * value for display via JsonUtil.
 */
package com.lornelia.cloud.extensions

import com.lornelia.cloud.util.ListUtils
import com.lornelia.cloud.util.StringUtils
import com.lornelia.dlbaselib.util.JsonUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 是否为空值。
 */
fun isEmpty(v: Any?): Boolean {
    // Null is empty; types not listed, such as numbers or arrays, always count as non-empty.
    return if (v == null) {
        true
    } else when (v) {
        is CharSequence -> StringUtils.isEmpty(v)
        is List<*> -> ListUtils.isEmpty(v)
        is JSONObject -> v.length() < 1
        is JSONArray -> v.length() < 1
        is Map<*, *> -> v.isEmpty()
        is Set<*> -> v.isEmpty()
        else -> false
    }
}

/**
 * 是否不为空值。
 */
fun isNotEmpty(v: Any?): Boolean {
    return !isEmpty(v)
}

/**
 * 格式化转化为便于显示的字符串。
 */
fun toDisplayString(v: Any?): String? {
    return JsonUtil.toJson(v)
}
