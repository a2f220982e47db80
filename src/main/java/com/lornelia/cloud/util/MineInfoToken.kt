/*
 * Captures the nullable MineInfoBean type so Gson can decode what NetCache.getMineInfo reads.
 */
package com.lornelia.cloud.util

import com.lornelia.cloud.bean.MineInfoBean
import com.google.gson.reflect.TypeToken

class MineInfoToken : TypeToken<MineInfoBean?>()
