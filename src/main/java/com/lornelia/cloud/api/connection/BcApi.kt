/*
 * Declares the HTTP calls that a Retrofit-generated client makes to the connection service. The
 * calls cover fetching, confirming and releasing servers, queueing, speed settings, time extension
 * and delay checks. Each method returns an RxJava Observable of Response<T>, so with Retrofit's
 * RxJava adapter no request is sent until a caller subscribes. Arguments are sent three ways: form
 * fields through @Field or @FieldMap under @FormUrlEncoded, URL parameters through @Query, and
 * bodies through @Body, which the configured converter serializes. The two DELETE calls carry a
 * body, which is why they use @HTTP with hasBody = true. Both serverTimeout overloads use the same
 * path: the PUT writes a value and the GET reads it.
 */
package com.lornelia.cloud.api.connection

import com.lornelia.cloud.data.io.connection.CheckTestSpeed
import com.lornelia.cloud.bean.UserInfo
import com.lornelia.cloud.data.io.connection.DurationAndBeanRes
import com.lornelia.cloud.data.io.connection.DurationCheckRes
import com.lornelia.cloud.data.io.connection.ExitServerMsgRes
import com.lornelia.cloud.data.io.connection.LogoutServiceRes
import com.lornelia.cloud.data.io.connection.ParamsPubReq
import com.lornelia.cloud.data.io.connection.QueueInfoRes
import com.lornelia.cloud.data.io.connection.ServerConnectionRes
import com.lornelia.cloud.data.io.connection.ServerInitRes
import com.lornelia.cloud.data.io.connection.ServerQueueConfirmRes
import com.lornelia.cloud.data.io.connection.ServerReplaceRes
import com.lornelia.cloud.data.io.connection.ServerRestart
import com.lornelia.cloud.data.io.connection.ServerSwitchRes
import com.lornelia.cloud.data.io.connection.ServerTimeoutRes
import com.lornelia.cloud.data.io.connection.SpeedListRes
import com.lornelia.cloud.data.io.connection.SpeedSetRes
import com.lornelia.cloud.mode.ApiFactory
import com.lornelia.cloud.net.response.Response

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

import kotlin.jvm.JvmField

/**
 * desc   :业务连接中心
 */
interface BcApi {

    /**
     * The companion holds only the service's base URL, which Java code and other callers can read
     * without an instance of the interface. Every path declared below starts with "/", so Retrofit
     * resolves each one against the host of the base URL the client was built with. Any path
     * segment in that base URL is dropped, so "/v1/..." always sits directly under the host. A
     * base URL that needs its own path prefix would therefore need these paths to change, not only
     * the URL.
     */
    companion object {
        /**
         * JvmField turns this into a static field, BcApi.bcUrl, that Java reads directly without a
         * getter. The initializer runs once, when the companion is first initialized, so
         * ApiFactory.getBcBaseUrl() is read only at that moment. If the URL changes later, this
         * field keeps the old value. Code that switches environments at runtime has to call
         * ApiFactory.getBcBaseUrl() itself rather than read this field.
         */
        @JvmField
        val bcUrl: String = ApiFactory.getBcBaseUrl()
    }

    /**
     * 当前登录所绑定的账号信息 (ext: 剩余游戏时长)
     */
    @GET("/v1/user/account_bind")
    fun getAccountBind(): Observable<Response<UserInfo>>

    /**
     * 获取服务器信息
     */
    @FormUrlEncoded
    @POST("/v1/provider/server")
    fun serverInfo(@FieldMap fields: HashMap<String, String>): Observable<Response<ServerConnectionRes>>

    // 确认连接
    @FormUrlEncoded
    @POST("/v1/provider/server_confirm")
    fun serverConfirm(@FieldMap fields: Map<String, String>): Observable<Response<ServerConnectionRes>>

    // 排队确认连接
    @FormUrlEncoded
    @POST("/v1/provider/server_queue_confirm")
    fun serverQueueConfirm(@FieldMap fields: Map<String, String>): Observable<Response<ServerQueueConfirmRes>>

    // 体验用户确认连接
    @FormUrlEncoded
    @POST("/v1/provider/server_experience_confirm")
    fun serverExperienceConfirm(@FieldMap fields: Map<String, String>): Observable<Response<ServerConnectionRes>>

    // 重启服务
    @FormUrlEncoded
    @POST("/v1/provider/server_restart")
    fun serverRestart(@Field("c_id") cId: String, @Field("param_pub") paramsPub: String): Observable<Response<ServerRestart>>

    // 释放当前连接
    @FormUrlEncoded
    @POST("/v1/provider/release_connect")
    fun releaseConnect(@Field("ser_id") serId: String): Observable<Response<Any>>

    // 交付初始化
    @GET("/v1/provider/server_init")
    fun serverInit(@Query("product_code") productCode: String, @Query("param_pub") paramsPub: String): Observable<Response<ServerInitRes>>

    // 释放连接退出服务端
    @GET("/v1/provider/exit_server_msg")
    fun exitServerMsg(@Query("c_id") cId: String, @Query("param_pub") paramsPub: String): Observable<Response<ExitServerMsgRes>>

    // 取消排队
    @HTTP(method = "DELETE", path = "/v1/provider/queue", hasBody = true)
    fun cancelQueue(@Body params: ParamsPubReq): Observable<Response<Any>>

    // 退出产品
    @HTTP(method = "DELETE", path = "/v1/provider/server", hasBody = true)
    fun logoutService(@Body params: HashMap<String, String>): Observable<Response<LogoutServiceRes>>

    // 登录业务中心
    @POST("/v1/member/login_business")
    fun loginBusiness(): Observable<Response<Any>>

    // 获取云桌面时长 & 云豆数量
    @GET("/v1/provider/get_statistical_total")
    fun getStatisticalTotal(): Observable<Response<DurationAndBeanRes>>

    // 提交机房延时
    @FormUrlEncoded
    @POST("/v1/provider/submit_idc_list_delay")
    fun submitIdcDelay(@FieldMap fields: Map<String, String>?): Observable<Response<Any>>

    // 修复位切换
    @PUT("/v1/provider/server_switch")
    fun severSwitch(@Body params: HashMap<String, String>): Observable<Response<ServerSwitchRes>>

    // 服务修复
    @PUT("/v1/provider/server_repair")
    fun repairService(@Body params: HashMap<String, String>): Observable<Response<String>>

    // 设备档位列表
    @GET("/v1/provider/speed")
    fun speedList(@Query("product_code") productCode: String, @Query("param_pub") paramPub: String): Observable<Response<SpeedListRes>>

    // 设置设备档位
    @PUT("/v1/provider/speed")
    fun speedSet(@Body params: HashMap<String, String>): Observable<Response<SpeedSetRes>>

    // 设置单个设备档位
    @PUT("/v1/provider/single_speed")
    fun singleSpeedSet(@Body params: HashMap<String, String>): Observable<Response<Any>>

    // 交付排队信息
    @GET("/v1/provider/queue")
    fun queueInfo(@Query("param_pub") paramPub: String): Observable<Response<QueueInfoRes>>

    // 协助确认连接
    @FormUrlEncoded
    @POST("/v1/provider/server_assist_confirm")
    fun serverAssistConfirm(
        @Field("is_rent_account") isRentAccount: String,
        @Field("product_code") productCode: String,
        @Field("c_id") cId: String,
        @Field("param_pub") paramPub: String,
    ): Observable<Response<ServerConnectionRes>>
    /**
     * 获取服务器连接信息
     */
    @GET("/v1/provider/server_connection")
    fun serverConnection(@Query("product_code") productCode: String, @Query("param_pub") paramPub: String): Observable<Response<ServerConnectionRes>>

    /**
     * 更换服务器
     */
    @PUT("/v1/provider/server_replace")
    fun serverReplace(@Body params: HashMap<String, String>): Observable<Response<ServerReplaceRes>>

    /**
     * 续时
     */
    @FormUrlEncoded
    @PUT("/v1/provider/server_timeout")
    fun serverTimeout(@Field("timeout") timeout: String, @Field("param_pub") paramPub: String): Observable<Response<String>>

    /**
     * 获取已设置续时
     */
    @GET("/v1/provider/server_timeout")
    fun serverTimeout(@Query("param_pub") paramPub: String): Observable<Response<ServerTimeoutRes>>

    /**
     * 检测机房延时
     */
    @GET("/v1/provider/check_idc_delay")
    fun checkTestSpeed(): Observable<Response<CheckTestSpeed>>

    /**
     * 检测续时权益
     */
    @GET("/v1/provider/duration_check")
    fun durationCheck(@Query("product_code") productCode: String?, @Query("ab_mark") abMark: String?): Observable<Response<DurationCheckRes>>
}
