/*
 * Declares the Retrofit endpoints of the main service API. They cover login and logout,
 * server-node (IDC) lists and selection, service connection and queueing, server release, restart
 * and switching, and user settings and profile lookups. Nearly all are form-encoded POSTs whose
 * fields come entirely from a map the caller builds, so each caller decides the field names and
 * any signing. Methods returning Call send nothing until the caller enqueues or executes them,
 * while Observable methods send on subscription. Replies use several envelope types, so each
 * endpoint is unwrapped differently.
 */
package com.lornelia.cloud.net.api;

import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.UsedServerInfo;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.app.testserver.bean.TestServerInfoNew;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.InfoBean;
import com.lornelia.cloud.bean.LoginBean;
import com.lornelia.cloud.bean.MoreOpenServerBean;
import com.lornelia.cloud.bean.ProductCode;
import com.lornelia.cloud.bean.QueueInfo;
import com.lornelia.cloud.bean.ServerReleaseBean;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.TestDelayServerData;
import com.lornelia.cloud.bean.TouristsAccount;
import com.lornelia.cloud.bean.UsableIdc;
import com.lornelia.cloud.bean.UseServiceInfo;
import com.lornelia.cloud.bean.UserInfoModel;
import com.lornelia.cloud.bean.UserSettingData;
import com.lornelia.cloud.bean.UserSettingInfo;
import com.lornelia.cloud.data.io.connect.IpResBean;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.response.ApiEnvelope;
import com.lornelia.cloud.net.response.Response;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit rejects a request when it is built if a FieldMap holds a null key or value.
 */
public interface BaseApi {

    /**
     * Interface fields are implicitly static and final, so this URL is read from ApiFactory once,
     * when the interface is first initialized, and later changes there are not seen.
     */
    public String BASE_URL = ApiFactory.getZkBaseUrl();

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/index.php/user/login")
    Call<ApiResponse<LoginBean>> login(@FieldMap Map<String, String> map);

    /**
     * 登出
     */
    @FormUrlEncoded
    @POST("api/index.php/user/login_out")
    Observable<Response<Object>> loginOut(@FieldMap Map<String, String> map);


    /**
     * Submits the caller's node selection and gets back only a simple result.
     */
    @FormUrlEncoded
    @POST("api/index.php/user/list_idc_set")
    Call<SimpleResult> setSelectedList(@FieldMap Map<String, String> map);


    /**
     * Returns the node list as TestDelayServerData in a Call, unlike the detailed list below,
     * which is an Observable.
     */
    @FormUrlEncoded
    @POST("api/index.php/user/list_idc")
    Call<TestDelayServerData> getServerList(@FieldMap Map<String, String> map);

    /**
     * 详细节点
     */
    @FormUrlEncoded
    @POST("api/index.php/user/list_detail_idc")
    Observable<Response<List<TestServerInfoNew>>> getTestServerList(@FieldMap Map<String, String> map);


    /**
     * Reports which nodes are usable; the reply is an ApiResponse wrapping UsableIdc.
     */
    @FormUrlEncoded
    @POST("api/index.php/user/idc_list_check")
    Call<ApiResponse<UsableIdc>> uploadUsableIdcList(@FieldMap Map<String, String> map);

    /**
     * The Accept-Encoding value comes from the caller. When a request sets this header itself,
     * OkHttp does not decompress the body automatically, so the String reply is the body as
     * received. The action field is the only form field.
     */
    @FormUrlEncoded
    @POST("abtest.php")
    Call<String> test(@Header("Accept-Encoding") String encoding,@Field("action")String encoding2);


    /**
     * 获取最近使用服务信息
     */
    @FormUrlEncoded
    @POST("api/index.php/service/list_often_service")
    Observable<Response<List<ProductCode>>> getOfenUsedProducts(@FieldMap Map<String, String> map);

    /**
     * 进入按量模式
     */
    @FormUrlEncoded
    @POST("api/index.php/service/connect_service_by_anliang")
    Observable<Response<Connect.Meal>> ensureConsume(@FieldMap Map<String, String> map);

    /**
     * 按量价格确认
     */
    @FormUrlEncoded
    @POST("api/index.php/service/anliang_confirm")
    Observable<Response<MoreOpenServerBean>> anliangConfirm(@FieldMap Map<String, String> map);

    /**
     * 确认时长模式
     */
    @FormUrlEncoded
    @POST("api/index.php/service/connect_service_by_timeInterval")
    Observable<Response<Connect.Meal>> enterTimeLenMode(@FieldMap Map<String, String> map);

    /**
     * 进入排队
     */
    @FormUrlEncoded
    @POST("api/index.php/queue/insert")
    Observable<Response<Connect.QueBean>> joinQue(@FieldMap Map<String, String> map);

    /**
     * Fetches the current queue state as QueueInfo, wrapped in Response.
     */
    @FormUrlEncoded
    @POST("api/index.php/queue/fetch_user_queue")
    Observable<Response<QueueInfo>> getQueueInfo(@FieldMap Map<String, String> map);

    //增加队列协助资源
    @FormUrlEncoded
    @POST("api/index.php/queue/set_queue_assist")
    Observable<Response<Object>> setQueueAssist(@FieldMap Map<String, String> map);

    //删除队列协助资源
    @FormUrlEncoded
    @POST("api/index.php/serverMange/queue_assist_cancel")
    Observable<Response<Object>> cancelQueueAssistResource(@FieldMap Map<String, String> map);


    /**
     * 确认连接
     */
    @FormUrlEncoded
    @POST("api/index.php/service/connect_service_by_confirm")
    Observable<Response<Connect.Meal>> ensureConnect(@FieldMap Map<String, String> map);

    /**
     * 队列确认连接
     */
    @FormUrlEncoded
    @POST("api/index.php/service/connect_service_by_queue")
    Call<ApiResponse<Connect.Meal>> ensureUse(@FieldMap Map<String, String> map);

    /**
     * 取消等待
     */
    @FormUrlEncoded
    @POST("api/index.php/queue/delete")
    Observable<Response<Object>> cancelQue(@FieldMap Map<String, String> map);


    /**
     * 会话获取
     */
    @FormUrlEncoded
    @POST("api/index.php/service/connect_service_choice")
    Observable<Response<Connect.DataBean>> connect(@FieldMap Map<String, String> map);


    /**
     * Asks for the current server connection to be repaired; the reply payload is untyped.
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/repair_server_connect")
    Observable<Response<Object>> doRepairServiceConnect(@FieldMap Map<String, String> map);

    /**
     * The payload type is Object, so callers must convert it themselves.
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/exit_server_txt")
    Observable<Response<Object>> getReleaseTxt(@FieldMap Map<String, String> map);

    /**
     * The only release-related endpoint here whose payload is typed, as ServerReleaseBean.
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/exit_server")
    Observable<Response<ServerReleaseBean>> releaseServer(@FieldMap Map<String, String> map);

    /**
     * 重启
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/restart")
    Observable<Response<Object>> resetServer(@FieldMap Map<String, String> map);

    /**
     * Returns Connect.Meal, like the other connect and mode endpoints.
     */
    @FormUrlEncoded
    @POST("api/index.php/service/switchStatus")
    Observable<Response<Connect.Meal>> switchStatus(@FieldMap Map<String, String> map);


    /**
     * The leading slash makes Retrofit resolve this against the host root and drop any path in
     * BASE_URL. No parameters are sent.
     */
    @GET("/api/base/my")
    Observable<ApiEnvelope<InfoBean>> initUserInfo();

    /**
     * Without a leading slash, this path is appended to the base URL's path, unlike its
     * neighbours. The id is URL-encoded into the path.
     */
    @GET("api/base/users/{id}")
    Observable<ApiEnvelope<UserInfoModel>> getUserInfo(@Path("id") String id);

    /**
     * Root-relative like initUserInfo. Page and size go in the query string as decimal text; for
     * example, page 2 and size 20 give ?page=2&size=20.
     */
    @GET("/api/content/game/{productcode}")
    Observable<ApiEnvelope<Object>> getGameInformation(@Path("productcode")String productCode, @Query("page")int page, @Query("size")int size);


    /**
     * ip、运营商
     */
    @FormUrlEncoded
    @POST("api/index.php/client/client_getIP")
    Observable<Response<IpResBean>> getIp(@FieldMap Map<String, String> map);


    /**
     * 设置游戏加速模式
     */
    @FormUrlEncoded
    @POST("api/index.php/user/set_speed_mode")
    Observable<Response<Object>> setSelectIdcMode(@FieldMap Map<String, String> map);

    /**
     * 获取游戏加速模式
     */
    @FormUrlEncoded
    @POST("api/index.php/user/user_speed_mode")
    Call<ApiResponse<UserSettingData>> getAutoSelectIdcMode(@FieldMap Map<String, String> map);

    /**
     * Returns UsedServerInfo for the server being evaluated.
     */
    @FormUrlEncoded
    @POST("api/index.php/server/evaluate_server_info")
    Observable<Response<UsedServerInfo>> getUsedServerInfo(@FieldMap Map<String, String> map);

    /**
     * Returns user settings wrapped in Response, while getAutoSelectIdcMode returns
     * UserSettingData in ApiResponse through a Call.
     */
    @FormUrlEncoded
    @POST("api/index.php/user/user_settings")
    Observable<Response<UserSettingInfo>> getUserSettingInfo(@FieldMap Map<String, String> map);

    /**
     * Returns a list of in-use services wrapped in Response.
     */
    @FormUrlEncoded
    @POST("api/index.php/service/list_inuse_service")
    Observable<Response<List<UseServiceInfo>>> getUseServiceInfo(@FieldMap Map<String, String> map);

    /**
     * The reply is parsed directly as TouristsAccount, with no envelope.
     */
    @FormUrlEncoded
    @POST("api/index.php/user/create_tourists_system")
    Call<TouristsAccount> create_tourists_system(@FieldMap Map<String, String> map);

    /**
     * Adds an often-used service and gets only a simple result.
     */
    @FormUrlEncoded
    @POST("api/index.php/service/add_often_service")
    Call<SimpleResult> addService(@FieldMap Map<String, String> map);

    /**
     * 获取换服务器文案
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/switchSystemText")
    Observable<Response<Object>> getChangeServerText(@FieldMap Map<String, String> map);

    /**
     * 换服
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/switchSystem")
    Observable<Response<Connect.Meal>> changeServer(@FieldMap Map<String, String> map);

    /**
     * 取消使用
     */
    @FormUrlEncoded
    @POST("api/index.php/service/cancel_use_status")
    Call<SimpleResult> cancelServer(@FieldMap Map<String, String> map);

    /**
     * Submits the chosen detailed nodes and gets back a list of SelectedIdcData.
     */
    @FormUrlEncoded
    @POST("api/index.php/user/list_detail_idc_submit")
    Observable<Response<List<SelectedIdcData>>> uploadUseableIdcList(@FieldMap Map<String, String> map);

    /**
     * Returns a list of strings inside an ApiResponse through a Call.
     */
    @FormUrlEncoded
    @POST("api/index.php/service/check_experience")
    Call<ApiResponse<List<String>>> checkExperience(@FieldMap Map<String, String> map);

    /**
     * The reply type is BaseEncryptData rather than one of the Response envelopes used elsewhere.
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/user_service_status")
    Observable<BaseEncryptData> getServiceState(@FieldMap Map<String,String> map);


}
