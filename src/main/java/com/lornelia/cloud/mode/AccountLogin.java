/*
 * Signs a user in with an account name or phone and a password through a chain of asynchronous
 * requests, then stores the session on the device. loginWithPassword posts a password login, saves
 * the returned cookies and passes a LoginBean to performLogin. performLogin sends the signed form
 * from buildLoginParams to a second login endpoint. On success it saves account prefs, web-view
 * cookies and DLUserInfo, opens the session connection and starts up to four follow-up requests;
 * of these, only fetchUserInfo reports back through the caller's LoginErrorCallback. Every method
 * is static and keeps its state in shared singletons and preferences, so results arrive on
 * Retrofit or Rx callbacks rather than as return values.
 */
package com.lornelia.cloud.mode;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore;
import com.lornelia.cloud.app.push.PushBean;
import com.lornelia.cloud.app.webview.SysWebViewHolder;
import com.lornelia.cloud.app.webview.X5WebViewHolder;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.LoginBean;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.bean.UserSettingData;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.constants.AppSettings;
import com.lornelia.cloud.data.io.login.DlLoginReq;
import com.lornelia.cloud.data.io.login.DlLoginResult;
import com.lornelia.cloud.data.io.user.DLUserInfo;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.device.OaidHelper;
import com.lornelia.cloud.event.MarkerR;
import com.lornelia.cloud.log.Logger;
import com.lornelia.cloud.net.response.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.ApkInstaller;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.DeviceIdUtil;
import com.lornelia.cloud.util.JsonUtil;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.cloud.util.NetCache;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.PermissionDataHolder;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.util.SessionManager;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.util.UserSessionHelper;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamUtils;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Holds only static members; the login state it produces is written to SessionManager,
 * DLUserManager, LoginManager, AppPrefs, NetCache and the other singletons it calls.
 */
public class AccountLogin {

    /**
     * Receives every outcome of the login chain, including its final success. The level argument
     * is one of the constants below or, for a server rejection, the server's own code or status,
     * so a response code 401 arrives as level 401.
     */
    public interface LoginErrorCallback {

        int ERROR_LEVEL_1 = 1;

        /**
         * Sent by fetchUserInfo with an empty message once the profile has been fetched and
         * stored; it is the only non-error signal this class sends.
         */
        int ERROR_LEVEL_2 = 2;

        int ERROR_LEVEL_3 = 3;

        int ERROR_LEVEL_4 = 4;

        void onError(int level, String error);

    }

    public interface LoginResultCallback {
        void onResult(boolean success, SimpleResult simpleResult, String resultMsg);
    }

    public static final int SUCCESS_CODE = 0;
    public static final int FAILURE_CODE = 1;

    /**
     * 通过用户名和密码登录
     *
     * @param context
     * @param userName
     * @param userPsw
     */
    public static void loginWithPassword(Context context, String userName, String userPsw, LoginErrorCallback callback) {
        // With no callback there is nobody to report to, so nothing is checked or sent.
        if (callback == null) return;
        if (context == null) {
            callback.onError(LoginErrorCallback.ERROR_LEVEL_1, "context = null");
            return;
        }
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPsw)) {
            callback.onError(LoginErrorCallback.ERROR_LEVEL_1, "userName or userPsw = null");
            return;
        }

        // Session state is reset before any request; performLogin calls connect(false) again only
        // after the new user info has been saved.
        SessionManager.getInstance().reset();
        // fillLoginRequest fills the device, partner and version fields and returns the same
        // request object, so only mobile and password remain to be set here.
        DlLoginReq req = fillLoginRequest(new DlLoginReq());
        req.setMobile(userName);
        req.setPassword(userPsw);
        RxUtils.subscribeResponse(
                ApiHolder.INSTANCE.getBusinessCenterApi().dlPWLogin(req),
                new CommonSubscriber<ResponseResult<DlLoginResult>>() {
                    @Override
                    public void onNext(ResponseResult<DlLoginResult> dlLoginResultResponseResult) {
                        // Proceeds only when the code is 200 and a value is present; any other
                        // code, such as 403, goes to the callback as the level together with the
                        // server's message.
                        if (dlLoginResultResponseResult.getCode() == 200 && dlLoginResultResponseResult.getValue() != null) {
                            LoginBean loginData = new LoginBean();
                            loginData.setUname(dlLoginResultResponseResult.getValue().getUsername());
                            loginData.setToken(dlLoginResultResponseResult.getValue().getToken());
                            // Cookies are saved before performLogin because its success path reads
                            // them back from NetCache to set them in the web views.
                            saveLoginCookies(dlLoginResultResponseResult.getValue());
                            // userType 0 sends performLogin down the full member path, which
                            // stores prefs and ends by fetching the profile.
                            performLogin(context, loginData, userName, userPsw, 0, callback);
                        } else {
                            callback.onError(dlLoginResultResponseResult.getCode(), dlLoginResultResponseResult.getMsg());
                        }

                    }

                    @Override
                    protected void handleHttpExceptionResponse(CommonErrRes commonErrRes) {
                        super.handleHttpExceptionResponse(commonErrRes);
                        // Runs after the base class has handled the error body and reports that
                        // body's message at level 1.
                        callback.onError(LoginErrorCallback.ERROR_LEVEL_1, commonErrRes.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A 400 is told above with the server's message; any other failure here.
                        if (!(e instanceof HttpException) || ((HttpException) e).code() != 400) {
                            callback.onError(LoginErrorCallback.ERROR_LEVEL_1, DLException.getException(AppInfo.getContext(), e).getExceptionMsg());
                        }
                    }
                }
        );
    }

    /**
     * Registers the cached push id for this account; without a cached PushBean nothing is sent.
     */
    static void uploadPushRegisterId(String uname) {
        PushBean pushBean = AppCache.getPushBean();
        if (pushBean == null) {
            return;
        }


        Map<String, String> param = new HashMap<>(5);
        param.put("type", "set_pushRegisterId");
        param.put("uname", uname);
        param.put("registrationId", pushBean.getPushId());
        param.put("device", pushBean.getDevice());
        // The signature covers only the four fields put above, because auth is added after
        // joinParams has read them.
        param.put("auth", CryptoUtil.sign(ParamUtils.joinParams(param)));
        // The call runs on its own: neither a response nor a failure changes any state or reaches
        // a caller.
        ApiFactory.getYunApi().setPushRegisterId(param).enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (response.isSuccessful()) {
                    SimpleResult result = response.body();
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
            }
        });
    }

    /**
     * Package-level entry that delegates to fetchAutoSelectIdcMode.
     */
    static void refreshIdcMode(String uname) {
        fetchAutoSelectIdcMode(uname);
    }

    /**
     * Builds the signed form that performLogin sends to the zk login endpoint; context must be
     * non-null, since its package name is read for the version code.
     */
    public static Map<String, String> buildLoginParams(Context context, String userName, String userPsw) {
        Map<String, String> params = new HashMap<>();
        int versionCode = ApkInstaller.getVersionCode(context, context.getPackageName());
        params.put("uname", userName);
        params.put("upasswd", userPsw == null ? "" : userPsw); // a visitor logs in without one
        params.put("mark", "1");
        params.put("versioncode", versionCode + "");
        params.put("mac", DeviceIdUtil.getWifiMac(context));
        params.put("platform", "0");
        // trunk is sent only when App has a non-empty default host.
        if (!TextUtils.isEmpty(App.getDefaultHost())) {
            params.put("trunk", App.getDefaultHost());
        }
        // Partner fields are added only when partner data exists. token is the digest of the app
        // key followed by the partner id, the same value fillLoginRequest computes.
        PartnerData partnerData = PartnerHelper.getPartnerData(context);
        if (partnerData != null) {
            String token = CryptoUtil.digest(partnerData.getAppKey() + "" + partnerData.getPartnalId());

            params.put("channel_code", "" + partnerData.getChannelId());
            params.put("token", "" + token);
        }

        // Signing must stay last: auth is computed over every entry already in the map and is not
        // itself part of what is signed.
        params.put("auth", CryptoUtil.sign(ParamUtils.joinParams(params)));

        return params;
    }

    /**
     * Short path that performLogin takes for userType 1. It stores only the name and websocket
     * token, then opens the session connection once that user info is saved.
     */
    private static void saveUserSession(String wssToken, String userName) {
        DLUserInfo userInfo = new DLUserInfo();
        userInfo.setUserName(userName);
        userInfo.setWssToken(wssToken);
        DLUserManager.getInstance().saveUserInfo(userInfo);
        SessionManager.getInstance().connect(false);
    }

    /**
     * Reads the server's speed mode for this account. speed_mode 1 turns automatic IDC selection
     * off, and any other value, including 0, turns it on. A failed call, an unsuccessful body or
     * missing data leaves the current setting unchanged.
     */
    private static void fetchAutoSelectIdcMode(String uname) {
        Map<String, String> result = new HashMap<>(2);
        result.put("uname", uname);
        result.put("auth", CryptoUtil.sign(ParamUtils.joinParams(result)));
        ApiFactory.getZkApi().getAutoSelectIdcMode(result).enqueue(new Callback<ApiResponse<UserSettingData>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserSettingData>> call, Response<ApiResponse<UserSettingData>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    if (response.body().getData() != null) {
                        if (response.body().getData().getSpeed_mode() == 1) {
                            LoginManager.setAutoSelectIdc(false);
                        } else {
                            LoginManager.setAutoSelectIdc(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserSettingData>> call, Throwable t) {
            }
        });
    }

    private static String getResString(Context context, int resId) {
        return ResourceUtils.getFormattedString(resId);
    }

    /**
     * Fills the shared device, partner and version fields of a DlLoginReq and returns the same
     * instance. Without partner data, token and channel code become empty strings. imei_key and
     * uniquely come from PermissionDataHolder's account and token.
     */
    public static DlLoginReq fillLoginRequest(DlLoginReq req){
        PartnerData partnerData = PartnerHelper.getPartnerData(AppInfo.getContext());
        req.setTrunk( StringUtils.isEmpty("") ? "Official" : "");
        req.setPlatform_id("2");
        req.setVersion(AppInfo.getVersionName());
        req.setToken(partnerData != null ? CryptoUtil.digest(partnerData.getAppKey() + "" + partnerData.getPartnalId()) : "");
        req.setChannel_code(partnerData != null ? partnerData.getChannelId() : "");
        req.setImei_key(PermissionDataHolder.getInstance().getAccount());
        req.setUniquely(PermissionDataHolder.getInstance().getToken());
        req.setOa_id(OaidHelper.getInstance().getOaid());
        req.setParam_pub(PartnerHelper.getEncodedPartnerInfo());
        return req;
    }

    /**
     * Stores the two cookies from the password-login result in NetCache, where performLogin later
     * reads them for the web views.
     */
    public static void saveLoginCookies(DlLoginResult result) {
        Map<String, String> cookies = new HashMap<>(3);
        cookies.put("lCoH_2132_saltkey", result.getCookies().getLCoH_2132_saltkey());
        cookies.put("", result.getCookies().getLCoH_2132_auth());
        NetCache.INSTANCE.saveCookies(cookies);
    }

    /**
     * Second login step. The request carries buildLoginParams built from the caller's userName and
     * userPsw, while loginData supplies the account name and token stored afterwards. userType 1
     * stops after saveUserSession; any other value runs the full member path and ends in
     * fetchUserInfo, which sends the final callback.
     */
    public static void performLogin(Context context, LoginBean loginData, String userName, String userPsw,int userType, LoginErrorCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", loginData.getUname());
        if (userType==0){
            params.put("", userPsw);
        }
        params.put("udid", PermissionDataHolder.getInstance().getToken());
        params.put("app_vision", "" + AppInfo.getVersionCode());
        params.put("identity",String.valueOf(userType));
        params.put("platform", "android");
        params.put("auth", CryptoUtil.sign(ParamUtils.joinParams(params)));
        Logger.logValue(CryptoUtil.sign(ParamUtils.joinParams(params)));
        ApiFactory.getZkApi().login(buildLoginParams(context, userName, userPsw)).enqueue(new Callback<ApiResponse<LoginBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<LoginBean>> call, Response<ApiResponse<LoginBean>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        ApiResponse<LoginBean> result = response.body();
                        if (result.isSuccess()) {
                            String tokenMsg = "onResponse: " + (result.getData() != null ? result.getData().getToken() : null);
                            if (response.body().getData() != null) {
                                try {
                                    // userType 1 returns here right after saving the session, so
                                    // neither the callback nor the pref, cookie and follow-up
                                    // steps below run.
                                    if (userType==1){
                                        saveUserSession(loginData.getToken(),userName);
                                        return;
                                    }else {
                                        // For any other user type, the token from the first login
                                        // response is kept under check_login_token_key before the
                                        // checks below.
                                        AppPrefs.putPref(context,"check_login_token_key",loginData.getToken());
                                    }
                                } catch (JsonSyntaxException e) {
                                    // ignore
                                }
                                // The token in this response and the account name from the first
                                // response must both be non-empty. Otherwise the login is reported
                                // as a server error, even though the HTTP call succeeded.
                                if (null == result.getData().getToken()
                                        || TextUtils.isEmpty(result.getData().getToken())
                                        || TextUtils.isEmpty(loginData.getUname())) {
                                    callback.onError(LoginErrorCallback.ERROR_LEVEL_1, getResString(context, R.string.server_err));
                                    return;
                                }

                                // UserPhoneNum holds the account name saved by the previous
                                // successful login, and UserPhone a phone number also written by
                                // fetchUserInfo. Both are compared here before they are
                                // overwritten below.
                                String oldName = AppPrefs.getPrefFrom(context, "UserPhoneNum", "");
                                String oldPhone = AppPrefs.getPrefFrom(context, "UserPhone", "");
                                GSLog.info("account remove oldname = " + oldName + " , " + loginData.getUname());

                                // User data is cleared only when both old values exist and both
                                // differ. For example, an old name a with phone 138 and a new
                                // login b typed as 139 clears the data; typing 138 again keeps it.
                                if (!TextUtils.isEmpty(oldName) && !TextUtils.isEmpty(oldPhone)) {
                                    if (!oldName.equalsIgnoreCase(loginData.getUname()) && !oldPhone.equalsIgnoreCase(userName)) {  // 换了号, 清除以前账号数据
                                        UserSessionHelper.clearUserData(context, false);
                                    }
                                }
                                // Saved game accounts are cleared whenever the name changes, which
                                // includes a first login where the stored name is empty.
                                if (!oldName.equalsIgnoreCase(loginData.getUname())) {
                                    GameAccountStore.clearAll(context);
                                }

                                // The cookies saved from the first response are read back as a
                                // JSON map and set on the system web view; they are set on the X5
                                // web view only below API 23.
                                Map<String, String> cookies = JsonUtil.fromJson(NetCache.INSTANCE.getCookies(), Map.class);
                                SysWebViewHolder.setCookie(cookies);
                                if (Build.VERSION.SDK_INT < 23) {
                                    X5WebViewHolder.setCookie(cookies);
                                }
                                // UserInputName and UserPhoneNum both get the first response's
                                // name, and UserPhoneNum is what the next login compares in the
                                // old-name check. User_Name_Key and UserToken take this response's
                                // name and token.
                                AppPrefs.putPref(context, "UserInputName", loginData.getUname());

                                AppPrefs.putPref(context, "UserPhoneNum", loginData.getUname());
                                AppPrefs.putPref(context, "User_Name_Key", result.getData().getUname());
                                AppPrefs.putPref(context, "UserToken", result.getData().getToken());

                                String UserToken = AppPrefs.getPrefFrom(context, "UserToken", "");

                                AppPrefs.putPref(context, "UserPsw", userPsw);
                                LoginManager.setUserType("member");
                                LoginManager.setPushTag(loginData.getPush_tag());
                                // DLUserInfo takes its token and websocket token from the first
                                // login response, not from the token just stored under UserToken.
                                DLUserInfo userInfo = new DLUserInfo();
                                userInfo.setUserName(loginData.getUname());
                                userInfo.setPassword(userPsw);
                                userInfo.setWssToken(loginData.getToken());
                                userInfo.setToken(loginData.getToken());
                                RxBus.getInstance().post(new MarkerR());
                                DLUserManager.getInstance().saveUserInfo(userInfo);
                                // The session connection opens only after the user info is saved,
                                // the same order saveUserSession uses.
                                SessionManager.getInstance().connect(false);
                                GSLog.info("-----websocket-----> connect: " + userInfo.getUserName());

                                // Push registration, the business report and the IDC mode fetch
                                // run on their own and never reach the callback. fetchUserInfo
                                // receives the callback and decides the outcome the caller hears.
                                uploadPushRegisterId(loginData.getUname());
                                reportLoginBusiness(loginData.getUname(), userPsw, context);

                                fetchUserInfo(context, loginData.getUname(), userPsw, callback);

                                refreshIdcMode(loginData.getUname());
                            } else {
                                callback.onError(LoginErrorCallback.ERROR_LEVEL_1, getResString(context, R.string.server_err));
                            }
                        } else {
                            // A rejected login passes the server's status as the level, along with
                            // its message.
                            callback.onError(result.getStatus(), result.getMsg() );
                        }

                    } else {
                        // An empty body here, and a non-2xx HTTP status below, are both reported
                        // as the generic server error at level 1.
                        callback.onError(LoginErrorCallback.ERROR_LEVEL_1, getResString(context, R.string.server_err));
                    }
                } else {
                    callback.onError(LoginErrorCallback.ERROR_LEVEL_1, getResString(context, R.string.server_err));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<LoginBean>> call, Throwable t) {
                // DLException turns a transport failure into a readable message.
                callback.onError(LoginErrorCallback.ERROR_LEVEL_1, DLException.getException(AppInfo.getContext(),t).getExceptionMsg());
            }
        });
    }

    //完成登录后上报业务数据
    public static void reportLoginBusiness(String userName, String userPsw, Context context) {
        // Reports the completed login without touching local state. The fields are signed, the
        // joined string including auth is encrypted and sent, and both outcomes are ignored.
        Map<String, String> encryptParams = new HashMap<>(5);
        encryptParams.put("uname", userName);
        encryptParams.put("", userPsw);
        encryptParams.put("udid", PermissionDataHolder.getInstance().getToken());
        encryptParams.put("app_vision", "" + AppInfo.getVersionCode());
        encryptParams.put("auth", CryptoUtil.sign(ParamUtils.joinParams(encryptParams)));
        ApiFactory.getYunApi().loginBusiness(CryptoUtil.encrypt(ParamUtils.joinParams(encryptParams), "officalNetworkSecret")).enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
            }
        });
    }

    /**
     * Final step of the member login. A successful body with data updates LoginManager, prefs and
     * AppCache, then reports level 2 with an empty message. Status 10003 passes the server's
     * message at level 1, any other answer gives the generic server error, and a transport failure
     * gives the maintenance message.
     */
    public static void fetchUserInfo(Context context, String userName, String userPsw,LoginErrorCallback callback) {
        ApiFactory.getYunApi().getUserInfo(userName, userPsw).enqueue(new Callback<ApiResponse<UserInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserInfo>> call, Response<ApiResponse<UserInfo>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<UserInfo> result = response.body();
                    if (result.isSuccess() && result.getData() != null) {
                        LoginManager.setVipLevel(result.getData().getVipGrade());
                        LoginManager.setHaveAuthority(result.getData().getPreSell());
                        AppPrefs.putPrefApp("UserPhone",result.getData().getPhone());
                        AppCache.saveUserInfo(result.getData());

                        UserInfo data = result.getData();
                        // Success is reported before the partner data below is updated and saved.
                        callback.onError(LoginErrorCallback.ERROR_LEVEL_2,"");
                        Map<String, Object> props = new HashMap<>(9);
                        // Membership counts only when preSell equals 1. The level is prefixed with
                        // VIP, so grade 3 gives VIP3 and an empty grade gives VIP0.
                        boolean vip = data.getPreSell() == 1;
                        props.put("isMember", vip);//是否为会员
                        props.put("ismember", vip);//是否为会员
                        props.put("membershipLevel", "VIP" + (TextUtils.isEmpty(data.getVipGrade()) ? "0" : data.getVipGrade()));
                        // Empty numeric strings become 0; a non-numeric value makes
                        // Integer.parseInt throw NumberFormatException.
                        props.put("cloudBean", TextUtils.isEmpty(data.getExt()) ? 0 : Integer.parseInt(data.getExt()));//摩豆
                        props.put("integral", TextUtils.isEmpty(data.getPoints()) ? 0 : Integer.parseInt(data.getPoints()));//积分
                        props.put("newGrowthValue", TextUtils.isEmpty(data.getGrowUpValue()) ? 0 : Integer.parseInt(data.getGrowUpValue()));//成长值
                        props.put("phoneNumber", TextUtils.isEmpty(data.getPhone()) ? "" : data.getPhone());//手机号
                        props.put("uname", TextUtils.isEmpty(data.getUname()) ? "" : data.getUname());//用户名
                        props.put("partner_code", PartnerHelper.getPartnerId());
                        props.put("appkey", PartnerHelper.getAppKey());
                        props.put("nickname", TextUtils.isEmpty(data.getNickname()) ? "" : data.getNickname());//昵称
                        props.put("app_alter", TextUtils.equals("",
                                AppSettings.AbTestGroup.groupCode()) ? "" : "");
                        // Existing partner data is filled with this profile and saved through
                        // PartnerHelper; without partner data nothing is saved.
                        PartnerData partnerData = PartnerHelper.getPartnerData(context);
                        if (partnerData != null) {
                            partnerData.setApp_alter(TextUtils.equals("",
                                    AppSettings.AbTestGroup.groupCode()) ? "" : "");
                            partnerData.setApp_platform("Android");
                            partnerData.setMembershiplevel("" + (TextUtils.isEmpty(data.getVipGrade()) ? "" : data.getVipGrade()));
                            partnerData.setUname(TextUtils.isEmpty(data.getUname()) ? "" : data.getUname());
                            partnerData.setApp_version("" + AppInfo.getVersionName());
                            partnerData.setIsmember(data.getPreSell() == 1);
                            partnerData.setRegister_channel(partnerData.getChannelId());
                            partnerData.setPartner_code(PartnerHelper.getPartnerId());
                            partnerData.setAppkey(partnerData.getAppKey());
                            partnerData.setCloudbean(TextUtils.isEmpty(data.getExt()) ? 0 : Integer.parseInt(data.getExt()));
                            partnerData.setPhonenumber(TextUtils.isEmpty(data.getPhone()) ? "" : data.getPhone());//手机号
                            partnerData.setAppVersion(String.valueOf(AppInfo.getVersionCode()));
                            PartnerHelper.savePartnerData(AppInfo.getContext(), partnerData);
                        }
                        Map<String, String> hashMap = new HashMap<>(3);
                        hashMap.put("app_alter", !TextUtils.equals("",
                                AppSettings.AbTestGroup.groupCode()) ? "" : "");
                        hashMap.put("membershipLevel", "" + (TextUtils.isEmpty(data.getVipGrade()) ? "" : data.getVipGrade()));
                        hashMap.put("app_platform", "Android");
                        Map<String, String> reportParams = new HashMap<>();
                        reportParams.put("partner_code", PartnerHelper.getPartnerId());
                        reportParams.put("appkey", PartnerHelper.getAppKey());
                        reportParams.put("uname", !TextUtils.isEmpty(data.getUname()) ? data.getUname() : "");
                        reportParams.put("$app_version", "1.0.1");
                        reportParams.put("membershiplevel", !TextUtils.isEmpty(data.getVipGrade()) ? data.getVipGrade() : "0");
                        reportParams.put("app_alter", TextUtils.equals("", AppSettings.AbTestGroup.groupCode()) ? "" : "");
                        reportParams.put("app_platform", "ANDROID");
                        return;
                    }else if(!result.isSuccess() && result.getStatus() == 10003){
                        callback.onError(LoginErrorCallback.ERROR_LEVEL_1, result.getMsg());
                        return;
                    }
                }
                callback.onError(LoginErrorCallback.ERROR_LEVEL_1, getResString(context, R.string.server_err));
            }

            @Override
            public void onFailure(Call<ApiResponse<UserInfo>> call, Throwable t) {
                callback.onError(LoginErrorCallback.ERROR_LEVEL_1, getResString(context, R.string.net_server_maintenance));
            }
        });
    }

}
