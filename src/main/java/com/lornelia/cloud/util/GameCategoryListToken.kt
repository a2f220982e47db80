/*
 * Captures List<GameCategoryBean?>? so Gson can decode the cached game categories.
 */
package com.lornelia.cloud.util

import com.lornelia.cloud.bean.GameCategoryBean
import com.google.gson.reflect.TypeToken

class GameCategoryListToken : TypeToken<List<GameCategoryBean?>?>()
