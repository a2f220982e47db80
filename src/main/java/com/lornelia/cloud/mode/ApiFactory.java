/*
 * Builds Retrofit service proxies for the app's backend services and picks each service's base URL
 * from App.getDebugEnvironment(). Most getters create their proxy once, store it in a static field
 * and return that same instance afterwards; a few build a fresh proxy on every call. Each base-URL
 * method starts from a production default and replaces it when the environment string is dev,
 * test, pre or rc. Alongside the factories are a helper that reports a connect event through the
 * log service and a helper that assembles a multipart avatar upload.
 */
package com.lornelia.cloud.mode;

import com.lornelia.base.communication.http.okhttp.OkHttpManager;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.App;
import com.lornelia.cloud.api.connection.BcApi;
import com.lornelia.cloud.net.client.HttpClientProvider;
import com.lornelia.cloud.net.api.BaseApi;
import com.lornelia.cloud.net.api.BusinessCenterApi;
import com.lornelia.cloud.net.api.ErrApi;
import com.lornelia.cloud.net.api.EssApi;
import com.lornelia.cloud.net.api.GatewayApi;
import com.lornelia.cloud.net.api.LogApi;
import com.lornelia.cloud.net.api.StreamingDesktopApi;
import com.lornelia.cloud.net.api.YunApi;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * <p>描述：Api接口工厂</p>
 */

public class ApiFactory {

    /**
     * Cached proxies, null until their getter first runs. The base URL is read only when a proxy
     * is created, so switching the debug environment later does not redirect a proxy that was
     * already built.
     */
    private static BaseApi zkApi;
    private static YunApi yunApi;
    private static LogApi logApi;
    private static EssApi essApi;
    private static GatewayApi gatewayApi;
    private static OpenApi openApi;
    private static BusinessCenterApi businessCenterApi;
    private static BcApi bcApi;

    private static StreamingDesktopApi streamingDesktopApi;
    /**
     * Lazily builds the proxy with the shared Gson converter and the HttpClientProvider client.
     * The first call pays the Retrofit build cost, and later calls return the cached field.
     */
    public static BaseApi getZkApi() {
        if (zkApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                    .client(HttpClientProvider.getInstance().getOkHttpClient())
                    .baseUrl(getZkBaseUrl())
                    .build();
            zkApi = retrofit.create(BaseApi.class);
        }
        return zkApi;
    }

    /**
     * Unlike the other cached getters, this one takes its OkHttp client from OkHttpManager rather
     * than HttpClientProvider, so that client's settings, not the provider's, govern these calls.
     */
    public static BcApi getBcApi() {
        if (bcApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                    .client(OkHttpManager.getInstance().getOkHttpClient())
                    .baseUrl(getBcBaseUrl())
                    .build();
            bcApi = retrofit.create(BcApi.class);
        }
        return bcApi;
    }

    /**
     * Resolves to the same addresses as getBcBaseUrl for every environment, but is cached
     * separately and uses the HttpClientProvider client.
     */
    public static BusinessCenterApi getBusinessCenterApi() {
        if (businessCenterApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                    .client(HttpClientProvider.getInstance().getOkHttpClient())
                    .baseUrl(getBusinessCenterBaseUrl())
                    .build();
            businessCenterApi = retrofit.create(BusinessCenterApi.class);
        }
        return businessCenterApi;
    }


    /**
     * Not cached: each call builds a new Retrofit and proxy. It shares the log service's base URL
     * with getLogApi.
     */
    public static ErrApi getErrApi() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                .client(HttpClientProvider.getInstance().getOkHttpClient())
                .baseUrl(getLogBaseUrl())
                .build()
                .create(ErrApi.class);
    }

    /**
     * Cached like getZkApi. Its URL comes from getEssBaseUrl, where dev and test resolve to one
     * shared address.
     */
    public static EssApi getEssApi() {
        if (essApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                    .client(HttpClientProvider.getInstance().getOkHttpClient())
                    .baseUrl(getEssBaseUrl())
                    .build();
            essApi = retrofit.create(EssApi.class);
        }
        return essApi;
    }

    public static GatewayApi getGatewayApi() {
        if (gatewayApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                    .client(HttpClientProvider.getInstance().getOkHttpClient())
                    .baseUrl(getGatewayBaseUrl())
                    .build();
            gatewayApi = retrofit.create(GatewayApi.class);
        }
        return gatewayApi;
    }

    /**
     * Cached proxy used by logConnect; getErrApi targets the same base URL without caching.
     */
    public static LogApi getLogApi() {
        if (logApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                    .client(HttpClientProvider.getInstance().getOkHttpClient())
                    .baseUrl(getLogBaseUrl())
                    .build();
            logApi = retrofit.create(LogApi.class);
        }
        return logApi;
    }


    public static OpenApi getOpenApi() {
        if (openApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                    .client(HttpClientProvider.getInstance().getOkHttpClient())
                    .baseUrl(getOpenBaseUrl())
                    .build();
            openApi = retrofit.create(OpenApi.class);
        }
        return openApi;
    }


    /**
     * Built anew on every call, so callers that keep the result reuse one proxy, while repeated
     * calls each pay the build cost.
     */
    public static SwlApi getSwlApi() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                .client(HttpClientProvider.getInstance().getOkHttpClient())
                .baseUrl(getSwlBaseUrl())
                .build()
                .create(SwlApi.class);
    }

    /**
     * Uses the scalars converter instead of Gson, so String response types receive the raw body
     * text. The base URL is fixed and ignores the debug environment.
     */
    public static WechatApi getWechatApi() {
        return new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(HttpClientProvider.getInstance().getOkHttpClient())
                .baseUrl("https://api.weixin.qq.com/")
                .build()
                .create(WechatApi.class);
    }

    /**
     * Cached; its base URL comes from getWapBaseUrl, not getYunBaseUrl.
     */
    public static YunApi getYunApi() {
        if (yunApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                    .client(HttpClientProvider.getInstance().getOkHttpClient())
                    .baseUrl(getWapBaseUrl())
                    .build();
            yunApi = retrofit.create(YunApi.class);
        }
        return yunApi;
    }

    /**
     * Each branch compares the literal against the environment, so a null environment falls
     * through to the production default. Example: with "rc" the first three checks fail and the rc
     * address is returned; with "staging" none match and the default is kept.
     */
    public static String getZkBaseUrl(){
        String baseUrl = "http://zkwap.appsvc.example/";
        if("dev".equals(App.getDebugEnvironment())){
            baseUrl = "http://zkdev.appsvc.example/";
        }else if("test".equals(App.getDebugEnvironment())){
            baseUrl = "http://zktest.appsvc.example/";
        }else if("pre".equals(App.getDebugEnvironment())){
            baseUrl = "http://zkpre.appsvc.example/";
        }else if("rc".equals(App.getDebugEnvironment())){
            baseUrl = "http://zkrc.appsvc.example/";
        }
        return baseUrl;
    }
    /**
     * Same mapping pattern as getZkBaseUrl, with one distinct address per named environment and
     * the production address otherwise.
     */
    public static String getBcBaseUrl(){
        String baseUrl = "http://bc.appsvc.example/";
        if("dev".equals(App.getDebugEnvironment())){
            baseUrl = "http://bcdev.appsvc.example/";
        }else if("test".equals(App.getDebugEnvironment())){
            baseUrl = "http://bctest.appsvc.example/";
        }else if("pre".equals(App.getDebugEnvironment())){
            baseUrl = "http://bcpre.appsvc.example/";
        } else if("rc".equals(App.getDebugEnvironment())){
            baseUrl = "http://bcrc.appsvc.example/";
        }
        return baseUrl;
    }
    public static String getBusinessCenterBaseUrl() {
        String url = "http://bc.appsvc.example/";
        if ("dev".equals(App.getDebugEnvironment())){
            url = "http://bcdev.appsvc.example/";
        }else if ("test".equals(App.getDebugEnvironment())){
            url = "http://bctest.appsvc.example/";
        }else if ("pre".equals(App.getDebugEnvironment())){
            url = "http://bcpre.appsvc.example/";
        } else if("rc".equals(App.getDebugEnvironment())){
            url = "http://bcrc.appsvc.example/";
        }
        return url;
    }


    /**
     * dev and test both resolve to the same test address, pre and rc each get their own, and any
     * other value keeps the default.
     */
    public static String getEssBaseUrl(){
        String baseUrl = "http://apiess.appsvc.example/";
        if("dev".equals(App.getDebugEnvironment()) || "test".equals(App.getDebugEnvironment())){
            baseUrl = "http://apiesstest.appsvc.example/";
        }else if("pre".equals(App.getDebugEnvironment())){
            baseUrl = "http://apiesspre.appsvc.example/";
        }else if("rc".equals(App.getDebugEnvironment())){
            baseUrl = "http://apiessrc.appsvc.example/";
        }
        return baseUrl;
    }

    /**
     * Switches on the environment string directly; a value outside the four cases leaves the
     * default in place.
     */
    public static String getGatewayBaseUrl(){
        String baseUrl = "http://gateway.appsvc.example/";
        switch (App.getDebugEnvironment()) {
            case "dev":
                baseUrl = "http://gatewaydev.appsvc.example/";
                break;
            case "test":
                baseUrl = "http://gatewaytest.appsvc.example/";
                break;
            case "pre":
                baseUrl = "http://gatewaypre.appsvc.example/";
                break;
            case "rc":
                baseUrl = "http://gatewayrc.appsvc.example/";
                break;
        }
        return baseUrl;
    }

    /**
     * dev and test both map to one test address that carries an explicit port, and pre gets its
     * own address. Other values leave the default.
     */
    public static String getLogBaseUrl(){
        String baseUrl = "http://stat.appsvc.example/";
        if("dev".equals(App.getDebugEnvironment()) || "test".equals(App.getDebugEnvironment())){
            baseUrl = "http://stat.test.appsvc.example:1024/";
        }else if("pre".equals(App.getDebugEnvironment())){
            baseUrl = "http://stat.pre.appsvc.example/";
        }else if("rc".equals(App.getDebugEnvironment())){
        }
        return baseUrl;
    }

    public static String getOpenBaseUrl(){
        String baseUrl = "http://open.appsvc.example/";
        if("dev".equals(App.getDebugEnvironment()) || "test".equals(App.getDebugEnvironment())){
            baseUrl = "http://open.test.appsvc.example/";
        }else if("pre".equals(App.getDebugEnvironment())){
            baseUrl = "http://open.pre.appsvc.example/";
        }else if("rc".equals(App.getDebugEnvironment())){
        }
        return baseUrl;
    }

    /**
     * Returns directly from the switch. dev and test share the test portal and pre has its own,
     * while rc falls through to default, so rc and any unmatched value both get the production
     * portal. Unlike most base URLs here, these use https.
     */
    public static String getYunBaseUrl(){

        switch (App.getDebugEnvironment()) {
            case "dev":
            case "test":
                return "https://portaltest.appsvc.example/";
            case "pre":
                return "https://portalpre.appsvc.example/";
            case "rc":
            default:
                return "https://portal.appsvc.example/";
        }
    }

    /**
     * Backs getYunApi, with one address for each named environment plus the default.
     */
    public static String getWapBaseUrl(){
        String baseUrl = "http://wapess.appsvc.example/";
        if("dev".equals(App.getDebugEnvironment())){
            baseUrl = "http://wapdev.appsvc.example/";
        }else if("test".equals(App.getDebugEnvironment())){
            baseUrl = "http://waptest.appsvc.example/";
        }else if("pre".equals(App.getDebugEnvironment())){
            baseUrl = "http://wap.pre.appsvc.example/";
        }else if("rc".equals(App.getDebugEnvironment())){
            baseUrl = "http://waprc.appsvc.example/";
        }
        return baseUrl;
    }

    /**
     * Every branch keeps the same port. Only dev and test switch to a different host, while pre
     * and rc resolve to the same address as the default.
     */
    public static String getSwlBaseUrl(){
        String baseUrl = "http://zkswl.appsvc.example:9092/";
        if("dev".equals(App.getDebugEnvironment()) || "test".equals(App.getDebugEnvironment())){
            baseUrl = "http://swl.slb.test.infra.example:9092/";
        }else if("pre".equals(App.getDebugEnvironment())){
            baseUrl = "http://zkswl.appsvc.example:9092/";
        }else if("rc".equals(App.getDebugEnvironment())){
            baseUrl = "http://zkswl.appsvc.example:9092/" ;
        }
        return baseUrl;
    }


    /**
     * Reports a connect event through the cached log proxy. execute() runs the request
     * synchronously on the calling thread, so this must not be called where blocking is forbidden.
     * Any exception, including network errors, is caught and discarded, and the caller carries on
     * unaffected.
     */
    public static void logConnect(String deviceId,String desktopId,String desktopType){
        //日志上报-链接
        try {
            ApiFactory.getLogApi().log(deviceId, desktopId, desktopType,"app", "connect").execute();
        } catch (Exception e) {
        }
    }

    /**
     * Builds an uncached proxy for any base URL and interface. It is the only builder here that
     * registers the RxJava2 call adapter, so service methods may return RxJava2 types. Retrofit
     * requires the URL to end with a slash.
     */
    public static <T> T createService(String url, Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HttpClientProvider.getInstance().getOkHttpClient())
                .baseUrl(url)
                .build();
        return retrofit.create(service);
    }

    public static MultipartBody buildAvatarBody(String uid, File file) {
        Map<String, String> params = new HashMap<> ();
        params.put ("uname", uid);
        return new MultipartBody.Builder
                ().setType (MultipartBody.FORM)
                .addFormDataPart ("uname", uid)
                .addFormDataPart("auth", CryptoUtil.encrypt(ParamUtils.joinParams(params)))
                .addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build ();
    }
}
