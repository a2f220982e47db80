package com.lornelia.cloud.components

import com.lornelia.base.components.AppInfo
import e.e.a.i_2

/**
 * Client is built once, on first access, from AppInfo.getContext().
 */
object AppComponents {
    val client = i_2(AppInfo.getContext())
}
