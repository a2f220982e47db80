/*
 * Holds one process-wide HttpProxyCacheServer, created on first access using AppInfo's context.
 */
package com.lornelia.cloud.components

import com.lornelia.base.components.AppInfo
import com.danikula.videocache.HttpProxyCacheServer

object AppComponents {
    val client = HttpProxyCacheServer(AppInfo.getContext())
}
