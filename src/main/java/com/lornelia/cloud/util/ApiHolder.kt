/*
 * Holds one network service per backend, each built by ApiFactory from an interface and that
 * interface's base URL. Each property creates its service on its first read and returns that same
 * instance afterwards. Kotlin's default lazy is synchronized, so concurrent first reads still
 * build only one instance.
 */
package com.lornelia.cloud.util

import com.lornelia.cloud.api.connection.BcApi
import com.lornelia.cloud.mode.ApiFactory
import com.lornelia.cloud.net.api.BaseApi
import com.lornelia.cloud.net.api.BusinessCenterApi
import com.lornelia.cloud.net.api.GatewayApi
import com.lornelia.cloud.net.api.LogApi
import com.lornelia.cloud.net.api.YunApi

import kotlin.jvm.JvmStatic

/**
 * 网络接口实例，首次访问时创建
 */
object ApiHolder {
    var selectedIndex = 0

    /**
     * Each backend differs only in base URL and interface type, so a new one is another lazy
     * property of this same shape.
     */
    val gatewayApi: GatewayApi by lazy {
        ApiFactory.createService(
            GatewayApi.baseUrl,
            GatewayApi::class.java
        )
    }

    val baseApi: BaseApi by lazy {
        ApiFactory.createService(
            BaseApi.BASE_URL,
            BaseApi::class.java
        )
    }

    val yunApi: YunApi by lazy {
        ApiFactory.createService(
            YunApi.BASE_URL,
            YunApi::class.java
        )
    }

    val logApi: LogApi by lazy {
        ApiFactory.createService(
            LogApi.BASE_URL,
            LogApi::class.java
        )
    }

    // 业务中心接口
    @JvmStatic
    val businessCenterApi: BusinessCenterApi by lazy {
        ApiFactory.createService(
            BusinessCenterApi.baseUrl,
            BusinessCenterApi::class.java

        )
    }

    /**
     * Unlike the others, this service uses BcApi.bcUrl as its base URL.
     */
    val bcApi: BcApi by lazy {
        ApiFactory.createService(
            BcApi.bcUrl,
            BcApi::class.java
        )
    }


    /**
     * 预加载：调用即触发本对象的初始化
     */
    @JvmStatic
    fun preload() {

    }
}
