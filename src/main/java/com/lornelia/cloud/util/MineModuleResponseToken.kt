/*
 * Captures the full nested type, a ResponseResult wrapping ListBean<MineModuleBean>, that
 * NetCache.getSingleMineModule passes to Gson.
 */
package com.lornelia.cloud.util

import com.lornelia.cloud.bean.ListBean
import com.lornelia.cloud.bean.MineModuleBean
import com.lornelia.cloud.net.response.ResponseResult
import com.google.gson.reflect.TypeToken

class MineModuleResponseToken : TypeToken<ResponseResult<ListBean<MineModuleBean>>?>()
