/*
 * Captures List<BannerBean?>? at runtime so Gson can decode cached banner lists.
 */
package com.lornelia.cloud.util

import com.lornelia.cloud.bean.BannerBean
import com.google.gson.reflect.TypeToken

class BannerListToken : TypeToken<List<BannerBean?>?>()
