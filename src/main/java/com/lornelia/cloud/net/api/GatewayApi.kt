/*
 * Declares the gateway's HTTP endpoints as a Retrofit interface: a Retrofit instance built on
 * baseUrl creates a proxy whose calls each build one request from their annotations. Most methods
 * return an RxJava Observable of Response<T>, which sends only once subscribed, while
 * getGameConfig and getGameConfigList return a Retrofit Call of ApiResponse that the caller must
 * execute or enqueue. Fixed pairs written into a path, such as platform_id=7, go out alongside the
 * @Query arguments. @Field and @FieldMap need @FormUrlEncoded and travel in the form body. Kotlin
 * default arguments are filled in at Kotlin call sites, so Java callers pass every value.
 */
package com.lornelia.cloud.net.api

import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount
import com.lornelia.cloud.app.accountassistant.bean.GameConfigList
import com.lornelia.cloud.app.accountassistant.bean.StatusBean
import com.lornelia.cloud.bean.BannerList
import com.lornelia.cloud.bean.FileUrlBean
import com.lornelia.cloud.bean.GameCategoryBean
import com.lornelia.cloud.bean.GameRankBean
import com.lornelia.cloud.bean.GameTypeTagBean
import com.lornelia.cloud.bean.HomeGameBean
import com.lornelia.cloud.bean.HomeModuleList
import com.lornelia.cloud.bean.HomeOrderBean
import com.lornelia.cloud.bean.HomePageTypeBean
import com.lornelia.cloud.bean.HomeTabBean
import com.lornelia.cloud.bean.HotSearchBean
import com.lornelia.cloud.bean.ListBean
import com.lornelia.cloud.bean.MineInfoBean
import com.lornelia.cloud.bean.OvertimeCardBean
import com.lornelia.cloud.bean.ProductCodeBean
import com.lornelia.cloud.bean.QRCodeBean
import com.lornelia.cloud.bean.SearchHintBean
import com.lornelia.cloud.bean.SearchRecommendBean
import com.lornelia.cloud.bean.SearchResultBean
import com.lornelia.cloud.bean.ServiceInfo2
import com.lornelia.cloud.bean.ServiceRecommendBean
import com.lornelia.cloud.bean.ShareTaskBean
import com.lornelia.cloud.bean.SocialOpenStateModel
import com.lornelia.cloud.bean.TokenInfo
import com.lornelia.cloud.bean.WalletInfoBean
import com.lornelia.cloud.mode.ApiFactory
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse
import com.lornelia.cloud.net.response.Response

import io.reactivex.Observable

import okhttp3.RequestBody

import java.util.HashMap

import kotlin.jvm.JvmField

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * @Description: 平台网关接口
 */
interface GatewayApi {
    /**
     * Holds baseUrl as a val taken from ApiFactory.getGatewayBaseUrl() a single time, when the
     * companion is first initialized, and never read again, so a gateway address chosen after that
     * point does not reach this field. Its path part matters: endpoints written with a leading
     * slash, such as /v1/banner, replace whatever path the base URL carries and resolve from the
     * host root. Relative ones, such as v1/service/game or v1/invite/bonus/withdraw, are appended
     * after that path, so both kinds only land on the same prefix when the base URL ends at the
     * host.
     */
    companion object {
        @JvmField
        val baseUrl: String = ApiFactory.getGatewayBaseUrl()
    }

    /**
     * 提交连接状态
     */
    @FormUrlEncoded
    @POST("/v1/rtc/submit_member_connect")
    fun submitConnect(
        @Field(value = "product_code") productCode: String?,
        @Field(value = "platform_id") platformId: String = "7",
        @Field(value = "innerip") innerip: String?
    ): Observable<Response<Any>>

    /**
     * 获取游戏轮播图
     */
    @GET("/v1/banner?platform_id=7&show_type=1")
    fun getGameBanner(
        @Query(value = "position") position: Int,
        @Query(value = "show_type") show_type: Int,
        @Query(value = "channel") channel: String,
        @Query(value = "category_id") category_id: Int
    ): Observable<Response<BannerList>>

    /**
     * 获取服务列表
     */
    @GET("/v1/service?platform_id=7&version_type=1")
    fun getHomePageInfo(
        @Query(value = "service_position") servicePosition: Int? = 1,
        @Query(value = "category_id") categoryId: Int? = 0,
        @Query("channel") channel: String,
        @Query("version_code") versionCode: String = "V1.0.1"
    ): Observable<Response<HomeModuleList>>

    /**
     * 获取首页轮播图
     */
    @GET("/v1/banner?platform_id=7&show_type=1")
    fun getHomeBanner(
        @Query(value = "position") position: Int,
        @Query(value = "show_type") show_type: Int,
        @Query("channel") channel: String,
        @Query("ab") ab: String
    ): Observable<Response<BannerList>>

    /**
     * 获取首页弹框
     */
    @GET("/v1/banner?platform_id=7&show_type=3")
    fun getHomeDialogBanner(
        @Query("channel") channel: String,
        @Query("ab") ab: String
    ): Observable<Response<BannerList>>

    /**
     * 获取首页悬浮按钮
     */
    @GET("/v1/banner?platform_id=7&show_type=2")
    fun getHomeSuspendBanner(@Query(value = "channel") channel: String): Observable<Response<BannerList>>

    /**
     * 金币/时长页悬浮按钮
     */
    @GET("/v1/banner?platform_id=2&show_type=2&position=2")
    fun getServiceSuspendBanner(@Query(value = "channel") channel: String): Observable<Response<BannerList>>

    /**
     * 获取热门玩家
     */
    @GET("/v1/service/often?platform_id=7")
    fun getOftenGame(): Observable<Response<ListBean<HomeGameBean>>>

    /**
     * 获取游戏分类
     */
    @GET("v1/service/game?platform_id=7&version_type=1")
    fun getGameCategory(
        @Query("channel_name") channelName: String
    ): Observable<Response<List<GameCategoryBean>>>

    /**
     * 获取排行榜列表
     */
    @GET("v1/service/rank?platform_id=7&version_type=1")
    fun getGameRank(
        @Query("rank_id") rankId: String,
        @Query("channel_name") channelName: String
    ): Observable<Response<GameRankBean>>

    /**
     * 获取首页相关类型
     */
    @GET("/v1/service/category?platform_id=7")
    fun getGameTypeTags(
        @Query(value = "channel") channel: String,
        @Query("category_type") categoryType: String
    ): Observable<Response<ListBean<GameTypeTagBean>>>

    /**
     * 产品预约
     */
    @POST("/v1/service/product_info/order")
    @FormUrlEncoded
    fun order(@Field("product_info_id") productInfoId: Int): Observable<Response<HomeOrderBean>>

    /**
     * 获取产品信息
     */
    @GET("/v1/service/product_info/{product_code}")
    fun getProductInfo(
        @Path(value = "product_code") productCode: String,
        @Query(value = "channel") channel: String,
        @Query(value = "platform_id") platformId: String = "7"
    ): Observable<Response<ServiceInfo2>>

    /**
     * 获取单个游戏信息
     */
    @GET("/v1/service/get_product")
    fun getGameInfo(@Query("product_code") productCode: String): Observable<Response<ListBean<HomeGameBean>>>

    /**
     * 修改用户游戏签名
     */
    @POST("v1/user/modify_game_signature")
    fun modifyUserGameSign(@Body body: HashMap<String, String>?): Observable<Response<Any>>?

    /**
     * 获取游戏tab标签内容
     */
    @GET("v1/buttom_menu?platform_id=7&version_type=1")
    fun getBottomTabs(@Query(value = "channel") channel: String): Observable<Response<HomeTabBean>>

    /**
     * 获取游戏搜索结果
     */
    @GET("/v1/search/product")
    fun getGameSearchResult(
        @Query("nick_name") nickName: String,
        @Query("channel") channel: String,
        @Query(value = "version_code") versionCode: String = "V1.0.1"
    ): Observable<Response<ListBean<SearchResultBean>>>

    /**
     * 获取热门搜索
     */
    @GET("/v1/search/hot_search")
    fun getHotSearch(): Observable<Response<HotSearchBean>>

    /**
     * 获取搜索推荐列表结果
     */
    @GET("/v1/search/hot_list")
    fun getSearchRecommendList(): Observable<Response<ListBean<SearchRecommendBean>>>

    /**
     * 获取模糊搜索列表
     */
    @GET("/v1/search/fuzzy")
    fun getSearchHintList(
        @Query("nick_name") nickName: String,
        @Query("channel") channel: String,
        @Query(value = "version_code") versionCode: String = "V1.0.1"
    ): Observable<Response<ListBean<SearchHintBean>>>

    /**
     * 获取退出游戏时长卡信息
     */
    @GET("/v1/web/act/overtime-coupon-list")
    fun getOvertimeCard(@Query("productcode") productCode: String?): Observable<Response<List<OvertimeCardBean>>>

    /**
     * 获取退出游戏时长卡轮询结果
     */
    @GET("/v1/web/act/enable-overtime-coupon")
    fun checkOvertimeStatus(): Observable<Response<Any>>

    /**
     * 轮询游戏配置数据
     */
    @GET("/v1/game")
    fun getGameConfig(@Query(value = "g_mark") gcode: Int): Call<ApiResponse<GameConfigAccount>>

    /**
     * 轮询游戏配置数据
     */
    @GET("/v1/game")
    fun getGameConfigO(@Query(value = "g_mark") gMark: Int): Observable<Response<GameConfigAccount>>

    /**
     * 轮询游戏配置数据
     */
    @GET("/v1/region")
    fun getGameConfigList(): Call<ApiResponse<GameConfigList>>

    /**
     * 轮询游戏状态
     */
    @GET("/v1/game_status")
    fun getGameStatus(@Query(value = "g_mark") gcode: Int): Observable<Response<StatusBean>>
    /**
     * 刷新token
     */
    @POST("/v1/login/token_refresh")
    fun refreshToken(): Observable<Response<TokenInfo>>

    /**
     * 刷新token
     */
    @FormUrlEncoded
    @POST("/v1/login/token_refresh")
    fun refreshToken(
        @Field("Content-Type") headerAppVersion: String,
        @Field("Token") token: String?
    ): Observable<Response<TokenInfo>>

    /**
     * 查询首页类型
     */
    @GET("/v1/version/get_type")
    fun getHomepageType(@Query("device_token") deviceToken: String): Observable<Response<HomePageTypeBean>>

    /**
     * 获取个人页信息
     */
    @GET("/v1/personal/user_detail?platform_id=7")
    fun getMinePageInfo(@Query("channel_code") channelCode: String): Observable<Response<MineInfoBean>>

    /**
     * 个人页更换背景图
     */
    @FormUrlEncoded
    @PUT("/v1/personal/head_background")
    fun putMineTabBg(@Field("background") background: String?): Observable<Response<Any>>

    /**
     * 个人页上传文件
     */
    @POST("/v1/personal/upload_head_background")
    fun uploadFile(@Body body: RequestBody?): Observable<Response<FileUrlBean>>

    /**
     * 获取钱包信息
     */
    @GET("/v1/personal/wallet_detail")
    fun getWalletInfo(): Observable<Response<WalletInfoBean>>
    /**
     * 佣金提现
     */
    @FormUrlEncoded
    @POST("v1/invite/bonus/withdraw")
    fun withdraw(@FieldMap params: Map<String, String>): Observable<Response<Any>>
    /**
     * 获取首页月卡入口状态
     */
    @GET("v1/social/channel/open")
    fun getSocialOpenState(@Query("channel") channel: String): Observable<Response<SocialOpenStateModel>>
    /**
     * 删除评论
     */
    @GET("/v1/product/comment/del")
    fun deleteComment(@Query("comment_id") commentId: Int): Observable<Response<Any>>
    /**
     * 获取常用标签
     */
    @GET("v1/service/product_info/often?platform_id=7")
    fun getOftenProductInfo(): Observable<Response<ProductCodeBean>>
    /**
     * 获取常用标签产品
     */
    @GET("v1/service/product_info/often_info")
    fun getOftenUsedProducts(@Query("product_code") productCode:String):Observable<Response<ProductCodeBean>>
    /**
     * 提交聊天申请
     */
    @FormUrlEncoded
    @POST("v1/product/chat_apply")
    fun setChatApply(@FieldMap params:Map<String,String>):Observable<Response<Any>>

    /**
     * D视联提交服务器延迟
     */
    @FormUrlEncoded
    @POST("v1/dlsite/services/submit_idc_list_delay")
    fun submitIdcDelay(@FieldMap params:Map<String,String>?):Observable<Response<Any>>?

    /**
     * D视联PUSH接口
     */
    @FormUrlEncoded
    @POST("v1/dlsite/services/enter_by_idc_push")
    fun connectServiceByPush(@FieldMap params: Map<String, String>?):Observable<Response<Any>>?
    /**
     * 分享成功任务完成
     */
    @FormUrlEncoded
    @POST("v1/share/success")
    fun shareTask(@FieldMap params: Map<String, String>):Observable<Response<ShareTaskBean>>


    /**
     *获取服务（游戏）详情推荐
     */
    @GET("/v1/product/settlement/recommendation")
    fun getRecommendation(@Query("product_code") product_code:String): Observable<Response<ServiceRecommendBean>>

    /**
     * 获取服务详情推荐（带Token）
     */
    @GET("/v1/product/settlement/recommendation")
    fun getRecommendation1(
        @Header("Token") token: String?,
        @Query("platform_id") platform_id: String,
        @Query("product_code") product_code: String,
        @Query("version_code") version_code: String
    ): Observable<Response<ServiceRecommendBean>>

    /**
     * 获取截屏二维码信息
     */
    @GET("/v1/share/wechat_qrcode")
    fun getScreenshotQrcode(): Observable<Response<QRCodeBean>>

    /**
     * 获取截屏二维码信息
     */
    @GET("/v1/share/share_qrcode")
    fun getScreenshotQrcode1(
        @Header("Token") token: String?,
        @Query("share_channel") share_channel: Int
    ): Observable<Response<QRCodeBean>>
    /**
     * 赞
     */
    @GET("/v1/product/comment/like")
    fun giveOrCancelLike(@Query(value = "comment_id") commentId: Int): Observable<Response<Any>>

    /**
     * 提交评论
     */
    @POST("v1/product/comment")
    fun submitComments(@Body body: Map<String, String>?): Observable<Response<Any>>?
}
