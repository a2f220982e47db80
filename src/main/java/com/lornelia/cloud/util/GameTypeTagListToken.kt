/*
 * Captures List<GameTypeTagBean?>? so Gson can decode the cached game tabs.
 */
package com.lornelia.cloud.util

import com.lornelia.cloud.bean.GameTypeTagBean
import com.google.gson.reflect.TypeToken

class GameTypeTagListToken : TypeToken<List<GameTypeTagBean?>?>()
