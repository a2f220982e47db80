/*
 * Captures a list of GameRankBeanNew.GameInfo for Gson, used by NetCache.getValueForKey.
 */
package com.lornelia.cloud.util

import com.lornelia.cloud.bean.GameRankBeanNew
import com.google.gson.reflect.TypeToken

class GameRankListToken : TypeToken<List<GameRankBeanNew.GameInfo?>?>()
