/*
 * Captures a single nullable HomeModuleBean for Gson, used by NetCache.getHomeBean.
 */
package com.lornelia.cloud.util

import com.lornelia.cloud.bean.HomeModuleBean
import com.google.gson.reflect.TypeToken

class HomeModuleToken : TypeToken<HomeModuleBean?>()
