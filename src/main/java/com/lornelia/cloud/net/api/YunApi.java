package com.lornelia.cloud.net.api;

import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.ScoreReason;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.ModifyCityBean;
import com.lornelia.cloud.bean.ModifySexBean;
import com.lornelia.cloud.bean.PackCodeCheckBean;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.response.Response;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The portal ("yun") service: product info and prompts, banners, captcha and SMS codes, redeem
 * codes, the user's profile, the business login and the push registration.
 */
public interface YunApi {

    /**
     * Read once when the interface is initialised, like the other API hosts: the same host as
     * ApiFactory.getYunApi().
     */
    String BASE_URL = ApiFactory.getWapBaseUrl();

    /**
     * 产品信息 (op_type=get_productsInfo)
     */
    @FormUrlEncoded
    @POST("api/index.php/product/info")
    Observable<Response<ServiceInfo>> getServiceInfo(@FieldMap Map<String, String> map);

    /**
     * 连接前的提示信息（加密返回）
     */
    @FormUrlEncoded
    @POST("api/index.php/product/prompt")
    Observable<BaseEncryptData> getPrompt(@FieldMap Map<String, String> map);

    /**
     * 广告位 banner
     */
    @FormUrlEncoded
    @POST("api/index.php/ad/banner")
    Observable<Response<List<BannerInfo.BannerInfoDetial>>> getBannerInfo(@FieldMap Map<String, String> map);

    /**
     * 图形验证码
     */
    @FormUrlEncoded
    @POST("api/index.php/user/img_code")
    Observable<Response<Object>> getImgCode(@Field("action") String action, @Field("time") String time,
                                            @Field("mobile") String mobile, @Field("type") String type,
                                            @Field("udid") String udid);

    /**
     * 短信验证码
     */
    @FormUrlEncoded
    @POST("api/index.php/user/verify_code")
    Observable<Response<Object>> getVerifyCode(@Field("mobile") String mobile, @Field("type") String type,
                                               @Field("img_code") String imgCode, @Field("udid") String udid,
                                               @Field("extra") String extra);

    /**
     * 评分原因
     */
    @FormUrlEncoded
    @POST("api/index.php/score/reason")
    Observable<Response<List<ScoreReason>>> getScoreReson(@FieldMap Map<String, String> map);

    /**
     * 兑换码检查 (type=checkRedeemCode)
     */
    @FormUrlEncoded
    @POST("api/index.php/card/check")
    Observable<Response<PackCodeCheckBean>> checkIsPackCode(@FieldMap Map<String, String> map);

    /**
     * 兑换码兑换 (type=exchange)
     */
    @FormUrlEncoded
    @POST("api/index.php/card/exchange")
    Observable<Response<Object>> exchangeCode(@FieldMap Map<String, String> map);

    /**
     * 修改城市
     */
    @FormUrlEncoded
    @POST("api/index.php/user/modify_city")
    Observable<Response<ModifyCityBean>> modifyUserCity(@FieldMap Map<String, String> map);

    /**
     * 修改性别
     */
    @FormUrlEncoded
    @POST("api/index.php/user/modify_sex")
    Observable<Response<ModifySexBean>> modifyUserSex(@FieldMap Map<String, String> map);

    /**
     * 绑定手机
     */
    @FormUrlEncoded
    @POST("api/index.php/user/bind_phone")
    Call<SimpleResult> bindPhone(@FieldMap Map<String, String> map);

    /**
     * 用户信息
     */
    @FormUrlEncoded
    @POST("api/index.php/user/info")
    Call<ApiResponse<UserInfo>> getUserInfo(@Field("uname") String userName, @Field("pwd") String password);

    /**
     * 业务登录（参数加密）
     */
    @FormUrlEncoded
    @POST("api/index.php/user/login_business")
    Call<BaseEncryptData> loginBusiness(@Field("data") String data);

    /**
     * 推送注册 id
     */
    @FormUrlEncoded
    @POST("api/index.php/user/push_register")
    Call<SimpleResult> setPushRegisterId(@FieldMap Map<String, String> map);
}
