/*
 * Captures List<HomeModuleBean?>? so Gson can decode the cached home module list.
 */
package com.lornelia.cloud.util

import com.lornelia.cloud.bean.HomeModuleBean
import com.google.gson.reflect.TypeToken

class HomeModuleListToken : TypeToken<List<HomeModuleBean?>?>()
