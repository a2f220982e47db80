/*
 * Describes the business-center backend as a Retrofit service: each method binds one HTTP verb and
 * relative path, and a Retrofit instance built on baseUrl generates the client. Most methods
 * return an RxJava Observable of the shared Response envelope. No request leaves until
 * subscription, and each new subscription sends the request again. createOrder and
 * queryOrderStatus instead return a plain Call that the caller must execute or enqueue. Inputs
 * mostly arrive in one of three ways: as @Query values or @QueryMap entries appended to the URL,
 * as @Body objects passed through the Retrofit converter, or as form fields under @FormUrlEncoded.
 * Groups of endpoints serve login, banners, search, game detail, check-in, payment, the expansion
 * shop, comments and messages.
 */
package com.lornelia.cloud.net.api;

import com.lornelia.cloud.bean.AliPayAvoidPasswordBean;
import com.lornelia.cloud.bean.AliPayAvoidPasswordParams;
import com.lornelia.cloud.bean.BannerBean;
import com.lornelia.cloud.bean.BannerList;
import com.lornelia.cloud.bean.CategoryGameBean;
import com.lornelia.cloud.bean.CommentDetailBean;
import com.lornelia.cloud.bean.CommentStarBean;
import com.lornelia.cloud.bean.CommentsListBean;
import com.lornelia.cloud.bean.ComputerConnectBean;
import com.lornelia.cloud.bean.ComputerDeviceList;
import com.lornelia.cloud.bean.ConnectComputerBean;
import com.lornelia.cloud.bean.CreateOrderBean;
import com.lornelia.cloud.bean.DailyCheckAwardBean;
import com.lornelia.cloud.bean.DailyCheckAwardBeanNew;
import com.lornelia.cloud.bean.DailyCheckBean;
import com.lornelia.cloud.bean.DailyCheckBeanNew;
import com.lornelia.cloud.bean.DailyCheckRuleBean;
import com.lornelia.cloud.bean.DurationRankBean;
import com.lornelia.cloud.bean.ExclusiveGameBean;
import com.lornelia.cloud.bean.ExpandArchiveBean;
import com.lornelia.cloud.bean.ExpandDetailBean;
import com.lornelia.cloud.bean.ExpandGlobalSetting;
import com.lornelia.cloud.bean.ExpandGoodsBean;
import com.lornelia.cloud.bean.ExpandMallTypeBean;
import com.lornelia.cloud.bean.ExpandMyGoodBean;
import com.lornelia.cloud.bean.ExpandOneKeyBean;
import com.lornelia.cloud.bean.ExpandStartListBean;
import com.lornelia.cloud.bean.FangkuaiAuthBean;
import com.lornelia.cloud.bean.FangkuaiCheckBean;
import com.lornelia.cloud.bean.FileUrlBean;
import com.lornelia.cloud.bean.FreeDurationBean;
import com.lornelia.cloud.bean.GameCategoryBeanNew;
import com.lornelia.cloud.bean.GameRankBeanNew;
import com.lornelia.cloud.bean.GameTypeTagBean;
import com.lornelia.cloud.bean.HomeModuleList;
import com.lornelia.cloud.bean.HomePopAdBean;
import com.lornelia.cloud.bean.HomeTabBean;
import com.lornelia.cloud.bean.HotLive;
import com.lornelia.cloud.bean.HotSearchBean;
import com.lornelia.cloud.bean.ListBean;
import com.lornelia.cloud.bean.LoginDeviceInfo;
import com.lornelia.cloud.bean.MaybeLikeProductBean;
import com.lornelia.cloud.bean.MemberDiscountInfo;
import com.lornelia.cloud.bean.MessageRead;
import com.lornelia.cloud.bean.MineCommentBean;
import com.lornelia.cloud.bean.MineInfoBean;
import com.lornelia.cloud.bean.MineListInfo;
import com.lornelia.cloud.bean.MineModuleBean;
import com.lornelia.cloud.bean.MinorsCheckBean;
import com.lornelia.cloud.bean.NonMemberBeanNew;
import com.lornelia.cloud.bean.NonmemberBean;
import com.lornelia.cloud.bean.OrderStatusBean;
import com.lornelia.cloud.bean.PayGearTotalBean;
import com.lornelia.cloud.bean.PayUserInfo;
import com.lornelia.cloud.bean.PicFrameBean;
import com.lornelia.cloud.bean.ProductCodeBeanNew;
import com.lornelia.cloud.bean.QualificationInfo;
import com.lornelia.cloud.bean.RealNameConfigBean;
import com.lornelia.cloud.bean.RechargeUrlBean;
import com.lornelia.cloud.bean.RentAccountInfo;
import com.lornelia.cloud.bean.SearchHintBeanNew;
import com.lornelia.cloud.bean.SearchPageBean;
import com.lornelia.cloud.bean.SearchResultBeanNew;
import com.lornelia.cloud.bean.SecretBean;
import com.lornelia.cloud.bean.ServiceInfoNew;
import com.lornelia.cloud.bean.ServiceRecommendedBean;
import com.lornelia.cloud.bean.SocialOpenStateModel;
import com.lornelia.cloud.bean.SteamAccountInfo;
import com.lornelia.cloud.bean.SteamGameInfoBean;
import com.lornelia.cloud.bean.SteamProxyInfo;
import com.lornelia.cloud.bean.SystemMessageClassificationBean;
import com.lornelia.cloud.bean.SystemMessageListBean;
import com.lornelia.cloud.bean.TransferSpeedList;
import com.lornelia.cloud.bean.WalletInfoBean;
import com.lornelia.cloud.bean.WearPicFrameBean;
import com.lornelia.cloud.bean.WebGameUrlBean;
import com.lornelia.cloud.bean.WebUnifiedBean;
import com.lornelia.cloud.data.io.login.DlLoginReq;
import com.lornelia.cloud.data.io.login.DlLoginResult;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.response.Response;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * tv业务中心
 */
public interface BusinessCenterApi {

    String baseUrl = ApiFactory.getBusinessCenterBaseUrl();


    /**
     * 获取会员折扣信息
     */
    @GET("/v1/activity/get_setting")
    Observable<Response<MemberDiscountInfo>> getMemberDiscount(@Query("skey") String skey);


    /**
     * 名称：用户登录
     */
    @POST("/v1/login/onekey")
    Observable<Response<DlLoginResult>> dlOneKeyLogin(@Body DlLoginReq request);

    /**
     * Posts the same DlLoginReq type as the one-key login and decodes the same DlLoginResult
     * envelope. Only the path tells the backend that this is the WeChat flow, so the caller
     * decides which DlLoginReq fields to fill for it.
     */
    @POST("/v1/login/wx")
    Observable<Response<DlLoginResult>> dlWXLogin(@Body DlLoginReq request);

    /**
     * QQ variant of the login calls, with identical body and result types and only a different
     * path, so a change to DlLoginReq or DlLoginResult affects all five login endpoints at once.
     */
    @POST("/v1/login/qq")
    Observable<Response<DlLoginResult>> dlQQLogin(@Body DlLoginReq request);

    /**
     * SMS login. Because the returned Observable is cold, subscribing to it twice posts the login
     * request twice, so callers that retry or share the stream should subscribe once per intended
     * attempt.
     */
    @POST("/v1/login/sms")
    Observable<Response<DlLoginResult>> dlSMSLogin(@Body DlLoginReq request);

    @POST("/v1/login/password")
    Observable<Response<DlLoginResult>> dlPWLogin(@Body DlLoginReq request);


    /**
     * 名称：首页banner
     * path：/v1/common/banner?platform_id=7
     */
    @GET("/v1/common/banner?platform_id=7&show_type=1")
    Observable<Response<BannerList>> getHomeBanner(@Query("position") int position, @Query("show_type") int show_type,
                                           @Query("ab") String ab,@Query("channel") String channel,
                                           @Query("ab_mark") String ab_mark);

    /*
     * 获取充值地址
     * */
    @GET("/v1/duration_recharge/tv_recharge_url")
    Observable<Response<RechargeUrlBean>> loadRechargeUrl(@Query("platform_id") String platform_id,
                                                  @Query("channel_code") String channel_code,
                                                  @Query("app_key") String app_key,
                                                  @Query("partner_id") String partner_id
    );

    /**
     * 名称：首页悬浮banner
     * path：/v1/common/banner?platform_id=7
     */
    @GET("/v1/common/banner?platform_id=7&show_type=2")
    Observable<Response<BannerList>> getHomeSuspendBanner(@Query("channel") String channel,
                                                  @Query("ab_mark") String ab_mark);
    /**
     * 名称：云端页内容获取
     * path：/v1/common/services
     */
    @GET("/v1/common/services")
    Observable<Response<HomeModuleList>> getHomePageInfo(@Query("platform_id") String platformId,
                                                 @Query("service_position") int position,
                                                 @Query("channel") String channel,
                                                 @Query("version_type") String version_type,
                                                 @Query("version_code") String version_code,
                                                 @Query("category_id") int category_id,
                                                 @Query("ab_mark") String ab_mark);



    /**
     * path：/v1/provider/guide_server
     * description: 新手引导
     */
    @GET("/v1/provider/guide_server")
    Observable<Response<NonMemberBeanNew>> getNonMember();



    /**
     * 名称：游戏页banner
     * path：/v1/common/banner?platform_id=7
     */
    @GET("/v1/common/banner?platform_id=7&show_type=1")
    Observable<Response<BannerList>> getGameBanner(@Query("position") int position, @Query("show_type") int show_type,
                                           @Query("channel") String channel,
                                           @Query("category_id") int category_id,
                                           @Query("ab_mark") String ab_mark);





    /**
     * Third banner variant on the same /v1/common/banner endpoint: show_type is fixed to 3 in the
     * path, where the paths of getHomeBanner and getGameBanner carry 1 and getHomeSuspendBanner
     * carries 2, and platform_id stays 7. Query arguments are appended after the literal ones, so
     * getHomeDialogBanner("c", "a", "m") requests
     * /v1/common/banner?platform_id=7&show_type=3&channel=c&ab=a&ab_mark=m. A null argument is
     * left out of the URL rather than sent empty.
     */
    @GET("/v1/common/banner?platform_id=7&show_type=3")
    Observable<Response<BannerList>> getHomeDialogBanner( @Query("channel") String channel,
                                                  @Query("ab") String ab, @Query("ab_mark") String ab_mark );


    /**
     * 名称：公共推荐游戏列表
     * path：/v1/common/product/game/recommend
     */
    @GET("/v1/common/product/game/recommend")
    Observable<Response<SearchPageBean>> getSearchRecommend(@Query("platform_id") String platformId,
                                                    @Query("type") int type);

    /**
     * 名称：搜索页游戏列表
     * path：/v1/common/product/game/search
     */
    @GET("/v1/common/product/game/search")
    Observable<Response<ListBean<SearchResultBeanNew>>> getSearchGameList(
            @Query("platform_id") String platformId,
            @Query("search_name") String search_name,
            @Query("channel") String channel,
            @Query("username") String username);


    /**
     * 名称：模糊搜索列表
     * path：/v1/common/product/game/fuzzy
     */
    @GET("/v1/common/product/game/fuzzy")
    Observable<Response<ListBean<SearchHintBeanNew>>> getFuzzySearchList(
            @Query("platform_id") String platformId,
            @Query("search_name") String search_name,
            @Query("channel") String channel);


    /**
     * 名称：火爆热搜
     * path：/v1/search/hot_search
     */
    @GET("/v1/search/hot_search")
    Observable<Response<HotSearchBean>> getHotSearch();


    /**
     * 名称：用户数据
     * path：/v1/user/detail?platform_id=7
     * description:  个人中心用户数据
     */
    @GET("/v1/user/detail?platform_id=7")
    Observable<Response<MineInfoBean>> getMinePageInfo(@Query("channel_code") String channel_code);



    /**
     * 名称：我的页面tab列表
     * path：/v1/personal/module?platform_id=7
     * description: 列表区域图标
     */
    @GET("/v1/personal/module?platform_id=7")
    Observable<Response<ListBean<MineModuleBean>>> getMinePageModule(
            @Query("channel") String channel,
            @Query("is_vip") String is_vip,
            @Query("ab_mark") String ab_mark );

    /**
     * 名称：我的页面-充值
     * path：/v1/recharge/member
     * description:
     * 充值页面接口
     */
    @GET("/v1/recharge/member")
    Observable<Response<PayUserInfo>> getPayUserInfo(
            @Query("platform_id") String platformId,
            @Query("ab_mark") String ab_mark,
            @Query("channel") String channel);


    /**
     * 名称：我的页面功能列表
     * path：/v1/common/personal/my_page
     * description: 功能列表
     */
    @GET("/v1/common/personal/my_page")
    Observable<Response<MineListInfo>> getMineFunctionInfo(
            @Query("platform_id") String platformId,
            @Query("channel") String channel);



    /**
     * 名称：游戏详情页-信息
     * path：/v1/common/product/game
     */
    @GET("v1/common/product/game")
    Observable<Response<ServiceInfoNew>> getServiceBaseInfo(@Query("platform_id")String platform_id,
                                                    @Query("product_code")String product_code,
                                                    @Query("channel")String channel);



    /**
     * 名称：游戏详情页-轮播
     * path：/v1/common/product/game/banner2
     * description: 游戏轮播
     */
    @GET("v1/common/product/game/banner2")
    Observable<Response<ListBean<BannerBean>>> getServiceBanner(@Query("platform_id")String platform_id,
                                                        @Query("product_code")String product_code,
                                                        @Query("channel")String channel,
                                                        @Query("ab_mark")String ab_mark);

    /**
     * 名称：游戏详情页-猜你喜欢
     * path：/v1/common/product/game/same
     */
    @GET("v1/common/product/game/same")
    Observable<Response<ListBean<ServiceRecommendedBean>>> getServiceRecommended(@Query("platform_id")
                                                                                 String platform_id,
                                                                         @Query("product_code")
                                                                                 String product_code,
                                                                         @Query("channel")
                                                                                 String channel);

    /**
     * 名称：游戏详情页-直播
     * path：/v1/common/product/game/live
     * description: 直播视频
     */
    @GET("/v1/common/product/game/live")
    Observable<Response<ListBean<HotLive>>> getLiveRecommended(@Query("product_code") String product_code,
                                                       @Query("channel") String channel,
                                                       @Query("show_style") String show_style);


    /**
     * 名称：游戏详情页-游戏时长排名
     * path：/v1/common/product/game/used/rank
     */
    @GET("/v1/common/product/game/used/rank")
    Observable<Response<ListBean<DurationRankBean>>> getServiceUseTimeRank(@Query("product_code") String product_code);



    /**
     * 名称：设置个人中心背景图
     * path：/v1/personal/head_background
     */
    @FormUrlEncoded
    @PUT("/v1/personal/head_background")
    Observable<Response<Object>> putMineTabBg(@Field("background") String file_url);


    /*
    *获取游戏/服务分类
    * */
    @GET("v1/service/category?platform_id=7")
    Observable<Response<ListBean<GameTypeTagBean>>> getGameTypeTags(@Query("channel_name")String channel_name,
                                                          @Query("category_type")String category_type);

    /*
    *游戏分类列表
    * */
    @GET("/v1/common/product/game/lib")
    Observable<Response<CategoryGameBean>> getCategoryGame(@Query("platform_id")String platform_id,
                                                   @Query("channel")String channel,
                                                   @Query("tag_id")int tag_id,
                                                   @Query("page")int page,
                                                   @Query("page_size")int page_size
    );

    /*
    *申请
    * */
    @POST("/v1/common/product/game/chat_apply")
    Observable<Response<Object>> applyGroupChat(@Body Map<String, String> map);

    /*
    *游戏分类
    * */
    @GET("/v1/common/product/game/category")
    Observable<Response<ListBean<GameCategoryBeanNew>>> getGameCategory(@Query("platform_id")String platform_id,
                                                                @Query("channel")String channel
    );

    /*
    *预约游戏
    * */
    @POST("/v1/common/product/game/bespoke")
    Observable<Response<Object>> orderGame(@Body Map<String, String> map);

    /*
   *获取排行游戏
   * */
    @GET("/v1/common/product/game/rank")
    Observable<Response<GameRankBeanNew>> getRankGame(@Query("platform_id")String platform_id,
                                              @Query("rank_id")String rank_id
    );

    /*
   *获取是否专属游戏
   * */
    @GET("/v1/common/product/game/exclusive")
    Observable<Response<ExclusiveGameBean>> getExclusiveGame();



    /*
    *获取底部菜单
    * */
    @GET("v1/buttom_menu?platform_id=7&version_type=1")
    Observable<Response<HomeTabBean>> getBottomTabs(@Query("channel") String channel,
                                            @Query("version_code") String version_code);

    /*
    *获取 注册蒙层广告
    * */
    @GET("v1/banners/home_popup")
    Observable<Response<HomePopAdBean>> getHomePopAd(@Query("platform_id")String platform_id,
                                             @Query("channel")String channel,
                                             @Query("is_new") int is_new,
                                             @Query("ab_mark") String ab_mark);

    /*
   *经常玩游戏
   * */
    @GET("/v1/common/product/game/often")
    Observable<Response<ProductCodeBeanNew>> getOftenPlayGame(@Query("platform_id")String platform_id,
                                                      @Query("channel")String channel);

    /*
  *移除常玩游戏
  * */
    @HTTP(method = "DELETE",path = "/v1/common/product/game/often",hasBody = true)
    Observable<Response<Object>> deleteOftenGame( @Query("platform_id")String platform_id,
                                          @Query("channel")String channel,
                                          @Body Map<String, String> map);

    /*
  *游戏反馈
  * */
    @FormUrlEncoded
    @PUT("/v1/online_game/feedback")
    Observable<Response<Object>> gameFeedback(@Field("mobile")String mobile,@Field("game_name")String game_name);

    /*
   *获取实名认证奖励配置
   * */
    @GET("/v1/auth/reward_config")
    Observable<Response<RealNameConfigBean>> getRealNameConfig();

    /*
  *上传个人中心背景图
  * */
    @POST("/v1/personal/upload_head_background")
    Observable<Response<FileUrlBean>> uploadFile(@Body RequestBody mRequestBody);

    /*
     *获取分享信息
     * */
    @GET("/v1/share/unified")
    Observable<Response<WebUnifiedBean>> getWebUnified(@Query("product_code") String product_code);

    /*
     *获取H5游戏地址
     * */
    @GET("/v1/h5_game/url")
    Observable<Response<WebGameUrlBean>> getWebGameUrl(@Query("game_id") int game_id);


    /**
     * 判断是否开启强制未成年人模式
     */
    @GET("/v1/youth/check")
    Observable<Response<MinorsCheckBean>> checkMinorsSwitch(@Query("type") int skey, @Query("channel_code") String channel_code);

    /**
     * 【后台】连接云桌
     */
    @POST("/v1/computer/connect")
    Observable<Response<ConnectComputerBean>> connectComputer(@Body Map<String, String> map);

    /**
     * 获取充值档位信息参数
     */
    @GET("/v1/recharge/service/gradient")
    Observable<Response<PayGearTotalBean>> getRechargeGear(@Query("platform_id") String platform_id,
                                                   @Query("ab_mark") String ab_mark,
                                                   @Query("vip_status") String vip_status,
                                                   @Query("channel") String channel,
                                                   @Query("service_type") String service_type);

    /**
     * 【后台】取消连接云桌
     */
    @POST("/v1/computer/cancel")
    Observable<Response<Object>> cancelStreamingDesktop();

    /**
     * [后台]完成分享
     */
    @POST("v1/daily/share_success")
    Observable<Response<Object>> doShareTask(@Body Map<String,String> platform_id);

    /**
     * No-argument overload of the share-success report on the same path. Java picks the overload
     * by arity, so doShareTask() posts without caller data. Because POST needs a body, Retrofit
     * sends an empty one, whereas doShareTask(map) converts the map into the body. Both decode the
     * data part as a plain Object, so callers get no typed payload back.
     */
    @POST("v1/daily/share_success")
    Observable<Response<Object>> doShareTask();

    /**
     * 获取方块授权url
     *
     */
    @GET("v1/common/block/game/auth")
    Observable<Response<FangkuaiAuthBean>> getFangkuaiAuthUrl(@Query("service_code")String service_code);

    /**
     * 获取方块openid
     *
     */
    @GET("v1/common/block/game/info")
    Observable<Response<FangkuaiCheckBean>> getBlockOpenId(@Query("product_code")String product_code);



    /**
     * 获取方块游戏是否能玩
     *
     */
    @GET("v1/common/block/game/check")
    Observable<Response<FangkuaiCheckBean>> fangKuaiGameCheck(@Query("product_code")String product_code);

    /**
     *获取历史连接设备
     * */
    @GET("/v1/computer/device_list")
    Observable<Response<ComputerDeviceList>> getDeviceList(@Query("unique_id")String unique_id);

    /**
     *历史设备登录
     * */
    @PUT("/v1/computer/device_login")
    Observable<Response<LoginDeviceInfo>> deviceLogin(@Body Map<String, String> map);

    /**
     *获取连接产品
     * */
    @POST("/v1/computer/info")
    Observable<Response<ComputerConnectBean>> getConnectInfo(@Body Map<String, String> map);

    /**
     * 获取连接资格信息
     */
    @GET("/v1/computer/qualification_info")
    Observable<Response<QualificationInfo>> getQualificationInfo();

    /**
     * 每日登录送-获取逻辑
     */
    @GET("v1/activity/checkin")
    Observable<Response<DailyCheckBean>> getDailyCheckList(@Query("platform_id") String platform_id,
                                                   @Query("ab_mark") String ab_mark,
                                                   @Query("channel") String channel);
    /**
     *   每日登录送、7日签到 新接口
     */
    @GET("/v1/activity/checkin_new")
    Observable<Response<DailyCheckBeanNew>> getDailyCheckNew(@Query("platform_id") String platform_id,
                                                 @Query("ab_mark") String ab_mark,
                                                 @Query("channel") String channel);
    /**
     * 每日登录送-提交接口
     */
    @POST("v1/activity/checkin")
    Observable<Response<DailyCheckAwardBean>> doDailyCheck(@Body Map<String, String> params);


    /**
     *   每日登录送、7日签到 新接口
     */
    @POST("/v1/activity/checkin_new")
    Observable<Response<DailyCheckAwardBeanNew>> doDailyCheckNew(@Body Map<String, String> map);



    /**
     * 每日登录送-积分规则
     */
    @GET("v1/activity/checkin_rule")
    Observable<Response<DailyCheckRuleBean>> getDailyCheckRule();
    /**
     * 绑定邀请码
     */
    @FormUrlEncoded
    @POST("v1/invite/bind/code")
    Observable<Response<Object>> bindInviteCode(@FieldMap Map<String, String> params);
    /**
     * 暗号识别
     */
    @FormUrlEncoded
    @POST("v1/invite/pop/up")
    Observable<Response<SecretBean>> identifySecret(@Field("code") String code);

    /**
     *获取全局配置
     * */
    @GET("v1/activity/get_setting")
    Observable<Response<ExpandGlobalSetting>> getGlobalSetting(@Query("skey") String skey);


    /**
     * 挂机计时
     */
    @PUT("v1/provider/server_timeout")
    Observable<Response<Object>> setHangUpTime(@Body Map<String, String> params);

    /**
     * 获取挂机信息
     */
    @GET("v1/provider/server_timeout")
    Observable<Response<Object>> getHangUpTime();


    /**
     * 阿里代扣协议签约
     */
    @GET("/v1/alipay/sign_contract")
    Observable<Response<AliPayAvoidPasswordParams>> getAliPayAvoidPasswordParams();

    /**
    *阿里代扣协议签约校验
    * */
    @GET("/v1/alipay/rescind")
    Observable<Response<AliPayAvoidPasswordBean>> checkAliPayAvoidPassword();

    /**
    *阿里代扣协议签约解约
    * */
    @POST("/v1/alipay/rescind")
    Observable<Response<Object>> doAvoidPasswordTermination();

    /**
     *取消会员退订
     * */
    @POST("v1/member/cancellation/rescind")
    Observable<Response<Object>> revokeCancellation(@Body Map<String, String> params);

    /**
     *会员撤单
     * */
    @POST("v1/member/replacement")
    Observable<Response<Object>> submitReplacement(@Body Map<String, String> params);

    /**
     * 获取当前佩戴的头像框
     */
    @GET("v1/member/header_frame/used")
    Observable<Response<PicFrameBean>> getPicFrame();

    /**
     * 获取头像框列表
     */
    @GET("v1/member/header_frame")
    Observable<Response<WearPicFrameBean>> getPicFrameList();

    /**
     * 保存头像框
     */
    @POST("v1/member/header_frame")
    Observable<Response<Object>> saveFrame(@Body Map<String, String> params);

    /**
     * 创建充值订单
     */
    @FormUrlEncoded
    @POST("v1/pay/recharge")
    Call<CreateOrderBean> createOrder(@FieldMap Map<String, String> params);

    /**
     * Same form-encoded POST to v1/pay/recharge as createOrder, but adapted differently.
     * createOrder returns a Call whose body is the whole CreateOrderBean. This version wraps the
     * nested CreateOrderBean.Data in the shared Response envelope and is delivered through the
     * RxJava call adapter, so it needs that adapter registered on the Retrofit instance and starts
     * only on subscription. Each map entry becomes one form field, and Retrofit throws if any key
     * or value is null, so callers must drop absent entries rather than store null.
     */
    @FormUrlEncoded
    @POST("v1/pay/recharge")
    Observable<Response<CreateOrderBean.Data>> createOrderNew(@FieldMap Map<String, String> params);

    /**
     * 查询订单状态
     */
    @GET("v1/pay/recharge")
    Call<OrderStatusBean> queryOrderStatus(@Query("paycode") String paycode);

    /**
     * 非会员界面停留上报
     */
    @POST("/v1/activity/coupon/non_member_stay")
    Observable<Response<NonmemberBean>> nonmemberStay();

    /**
     * 解除绑定steam账号
     */
    @POST("/v1/steam/uhbind")
    Observable<Response<Object>> unBindSteamAccount();

    /**
     * 绑定steam账号
     */
    @FormUrlEncoded
    @PUT("/v1/steam/bind")
    Observable<Response<Object>> bindSteamAccount(@Field("steam_id") String steam_id);

    /**
     * 获取steam账号信息
     */
    @GET("/v1/steam/user_info")
    Observable<Response<SteamAccountInfo>> getSteamAccountInfo();

    /**
     * 获取steam游戏列表
     */
    @GET("/v1/steam/game_list")
    Observable<Response<SteamGameInfoBean>> getSteamGameInfo(@Query("last_id") String last_id,
                                                     @Query("platform_id") String platform_id);

    /**
     * 获取steam代理信息
     */
    @GET("/v1/steam/proxy")
    Observable<Response<SteamProxyInfo>> getSteamProxyInfo();

    /**
     * 获取 可以领取免费时长 接口
     */
    @GET("/v1/provider/get_free_duration")
    Observable<Response<FreeDurationBean>> getFreeDuration(@Query("platform_id") String platform_id,
                                                 @Query("product_code") String product_code,
                                                 @Query("ab_mark") String ab_mark);

    /**
     * 获取 积分
     */
    @GET("/v1/personal/wallet_detail")
    Observable<Response<WalletInfoBean>> getWalletInfo();


    /**
     * 获取魔力空间 ：派对游戏列表
     * <p>
     * 接口地址: expand/shop/startup_list
     * 请求方式：GET
     */
    @GET("v1/expand/shop/startup_list")
    Observable<Response<ExpandStartListBean>> getExpandStartList(@Query("product_code") String productCode);


    /**
     * 获取魔力空间 ：商品类型列表
     * <p>
     * 地址：/v1/expand/shop/type_list
     * 请求方式：get
     */
    @GET("v1/expand/shop/type_list")
    Observable<Response<ExpandMallTypeBean>> getExpandTypeList();

    /**
     * 获取魔力空间 ：商品列表
     * <p>
     * 地址：/v1/expand/shop/goods_list
     * 请求方式：get
     */
    @GET("v1/expand/shop/goods_list")
    Observable<Response<ExpandGoodsBean>> getExpandGoodsList(@QueryMap Map<String,String> map);


    /**
     * 获取魔力空间 ：我的商品列表
     * <p>
     * 地址：/v1/expand/shop/my_list
     * 请求方式：get
     */
    @GET("v1/expand/shop/my_list")
    Observable<Response<ExpandMyGoodBean>> getExpandMyGoods(@QueryMap Map<String,String> map);

    /**
     * 魔力空间 购买扩展项
     * <p>
     * /v1/expand/shop/buy
     * 请求方式：PUT
     */
    @PUT("v1/expand/shop/buy")
    Observable<Response<Object>> buyExpand(@Body Map<String,String> map);

    /**
     * 逐个启动扩展项
     * <p>
     * /v1/expand/shop/single_open
     * 请求方式：post
     */
    @POST("v1/expand/shop/single_open")
    Observable<Response<Object>> startGame(@Body Map<String,String> map);

    /**
     * 批量开启或关闭扩展项
     * <p>
     * /v1/expand/shop/batch_open
     * 请求方式：post
     */
    @POST("v1/expand/shop/batch_open")
    Observable<Response<ExpandOneKeyBean>> oneKeyOpenOrClose(@Body Map<String,String> map);

    /**
     * 获取魔力空间 ：扩展详情
     * <p>
     * 地址：/v1/expand/shop/goods_detail
     * 请求方式：get
     */
    @GET("v1/expand/shop/goods_detail")
    Observable<Response<ExpandDetailBean>> getExpandDetail(@Query("goods_id") String goodsId);

    /**
     * 获取魔力空间 ：扩展存档
     * <p>
     * 地址：/v1/expand/shop/module_load
     * 请求方式：get
     */
    @GET("v1/expand/shop/module_load")
    Observable<Response<ExpandArchiveBean>> loadGameExpandList(@Query("product_code") String productCode);

    /**
     * 游戏评论列表
     */
    @GET("/v1/common/product/game/comment")
    Observable<Response<ListBean<CommentsListBean>>> getCommentsList(@Query("platform_id") String platform_id,
                                                            @Query("product_code") String product_code);

    /**
     * 提交游戏评论
     */
    @POST("/v1/common/product/game/comment")
    Observable<Response<Object>> submitComments(@Body Map<String, String> map);

    /**
     * 游戏评论详情
     */
    @GET("/v1/common/product/game/comment/info")
    Observable<Response<CommentDetailBean>> getCommentDetail(@Query("id") int id);

    /**
     * 游戏评分统计
     */
    @GET("/v1/common/product/game/comment/total")
    Observable<Response<CommentStarBean>> getCommentStartInfo(@Query("platform_id") String platform_id,
                                                      @Query("product_code") String product_code);

    /**
     * 我的游戏评论
     */
    @GET("/v1/common/product/game/member/comment")
    Observable<Response<MineCommentBean>> getMineComment(@Query("platform_id") String platform_id,
                                                 @Query("product_code") String product_code);

    /**
     * 删除评论
     */
    @GET("/v1/common/product/game/comment_del")
    Observable<Response<Object>> deleteComment(@Query("comment_id") int comment_id);

    /**
     * 评论点赞或取消点赞
     */
    @GET("/v1/common/product/game/comment_like")
    Observable<Response<Object>> giveOrCancelLike(@Query("comment_id") int comment_id);

    /**
     * 猜你喜欢的产品
     */
    @GET("/v1/common/product/maybe_like")
    Observable<Response<MaybeLikeProductBean>> getMaybeLikeProducts(@QueryMap Map<String, String> map);

    /**
     * 获取租号信息
     */
    @GET("/v1/shop/rentAccountInfo")
    Observable<Response<RentAccountInfo>> getRentAccountInfo(@Query("product_code") String product_code);

    /**
     * 获取社交渠道开启状态
     */
    @GET("v1/social/channel/open")
    Observable<Response<SocialOpenStateModel>> getSocialOpenState(@Query("channel") String channel);

    /**
     * 获取传输速度列表
     */
    @GET("/v1/transfer/speedList")
    Observable<Response<TransferSpeedList>> getSpeedList();

    /**
     * 提交传输速度
     */
    @POST("/v1/transfer/speed")
    Observable<Response<Object>> commitSpeed(@Body Map<String, String> map);

    /**
     * 系统消息分类
     */
    @GET("/v1/message/typeList")
    Observable<Response<SystemMessageClassificationBean>> getSystemMessageClassification(@QueryMap Map<String, String> map);

    /**
     * 系统消息列表
     */
    @GET("/v1/message/list")
    Observable<Response<SystemMessageListBean>> getSystemMessageList(@QueryMap Map<String, String> map);

    /**
     * 读取消息
     */
    @GET("/v1/message/read")
    Observable<Response<MessageRead>> readMessage(@QueryMap Map<String, String> map);

}
