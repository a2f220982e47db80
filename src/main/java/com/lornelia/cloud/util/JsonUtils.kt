/*
 * Wraps one lazily created Gson; fromJson uses a reified TypeToken so generic types survive, and
 * returns null on any parse failure.
 */
package com.lornelia.cloud.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JsonUtils {
    val gson: Gson by lazy { Gson() }

    @JvmStatic
    inline fun <reified T> fromJson(json: String): T? {
        val obj = runCatching {
            gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        }.getOrNull()
        return obj
    }

    fun toJson(obj: Any?): String {
        return gson.toJson(obj)
    }
}
