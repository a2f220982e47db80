/*
 * Captures the nullable CheckLoginBean type for Gson when NetCache.getLoginInfo decodes it.
 */
package com.lornelia.cloud.util

import com.lornelia.cloud.bean.CheckLoginBean
import com.google.gson.reflect.TypeToken

class CheckLoginToken : TypeToken<CheckLoginBean?>()
