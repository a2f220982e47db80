/*
 * Builds the form parameters for login and first-install log events and sends them asynchronously
 * through the log API, reporting to an optional LogCallback. Both request methods follow the same
 * path. They gather partner, network, device and account fields into a map, then join and encrypt
 * that map into an "auth" field. They enqueue the call and return it at once. Success is reported
 * only for a successful response with a body; transport failures become a DLFailLog unless the
 * call was cancelled.
 */
package com.lornelia.cloud.log.api;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.device.OaidHelper;
import com.lornelia.cloud.log.callback.LogCallback;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.PermissionDataHolder;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamUtils;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.netease.LDNetDiagnoService.LDNetUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogRequestClient {
    private static final String TAG = "DLLogApp";

    /**
     * These values fill the "mark" field and the nstatus network flag, where MARK_YES means the
     * connection type is "WIFI".
     */
    public static final String MARK_YES = "1";
    public static final String MARK_NO = "2";

    /**
     * The mark argument is sent as the "type" field, while the "mark" field is always MARK_YES.
     * The call is returned right after it is enqueued, before any callback runs.
     */
    public Call requestLogin(String mark, String uname, PartnerData partnerData, LogCallback callback) {
        Map<String, String> map = buildLoginParams(mark, uname, partnerData);
        Call<SimpleResult> call = ApiFactory.getLogApi().logLoginLog(map);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                // A cancelled call also ends in onFailure, so the isCanceled check keeps
                // cancellation from being reported as a failure.
                if (callback != null && !call.isCanceled()) {
                    DLFailLog failLog = buildFailLog("", "doLogLogin", t);
                    callback.onLogFailed(failLog);
                }
            }

            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                // An unsuccessful status or a null body calls neither callback method, so the
                // caller hears nothing in that case.
                if (callback != null && response.isSuccessful() && response.body() != null) {
                    callback.onLogSuccess(response.body());
                }
            }
        });
        return call;
    }

    public Call requestFirstInstall(PartnerData partnerData, LogCallback callback){
        Map<String, String> params = buildFirstInstallParams(partnerData);
        Call<SimpleResult> call = ApiFactory.getLogApi().logFirstInstall(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null && !call.isCanceled()) {
                    DLFailLog failLog = buildFailLog("", "doLogFirstInstall", t);
                    callback.onLogFailed(failLog);
                }
            }

            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback != null && response.isSuccessful() && response.body() != null) {
                    callback.onLogSuccess(response.body());
                }
            }
        });
        return call;
    }

    private Map<String, String> buildFirstInstallParams(PartnerData partnerData) {
        // Holds ten fields plus auth. Both device ids come from PermissionDataHolder; the token is
        // sent as "unidenty" here but as "udid" in the login map.
        HashMap<String, String> map = new HashMap<>(11);
        map.put("partner", partnerData.getPartnalId());// 合作方 id
        map.put("channelcode", partnerData.getChannelId());// 渠道 id
        map.put("mark", MARK_YES);
        // The flag is "1" only when the reported network type equals "WIFI" exactly; for example,
        // a mobile connection gives "2".
        map.put("nstatus", "WIFI".equals(LDNetUtil.getNetWorkType(AppInfo.getContext())) ? MARK_YES : MARK_NO);
        map.put("device", CommonUtils.getDeviceModelName());
        map.put("version", AppInfo.getVersionCode()+"");
        map.put("unidenty", PermissionDataHolder.getInstance().getToken());   //手机 udid
        map.put("imei", PermissionDataHolder.getInstance().getAccount());
        map.put("oaid", OaidHelper.getInstance().getOaid());
        map.put("appkey", PartnerHelper.getAppKey());
        // The join covers every field put so far. Auth is added after joining, so it is not part
        // of its own input, and any field added after this line would be left out of it.
        String eqParam = ParamUtils.joinParams(map);
        String auth = CryptoUtil.encrypt(eqParam);
        map.put("auth", auth);
        return map;
    }

    /**
     * Both callers pass an empty URL, and the tag and class name are both TAG.
     */
    private DLFailLog buildFailLog(String originUrl, String functionName, Throwable throwable) {
        DLFailLog failLog = new DLFailLog(1);
        failLog.setFunctionName(functionName);
        failLog.setUrl(originUrl);
        failLog.setThrowable(throwable);
        failLog.setTag(TAG);
        failLog.setClassName(TAG);
        return failLog;
    }

    private Map<String, String> buildLoginParams(String loginType, String uname, PartnerData partnerData) {
        HashMap<String, String> map = new HashMap<>(14);
        map.put("type", loginType);
        map.put("uname", uname);
        map.put("mark", MARK_YES);
        map.put("partner", partnerData.getPartnalId());
        map.put("platform_id", "7");
        map.put("channelcode", partnerData.getChannelId());
        map.put("nstatus", "WIFI".equals(LDNetUtil.getNetWorkType(AppInfo.getContext())) ? MARK_YES : MARK_NO);
        map.put("device", CommonUtils.getDeviceModelName());
        map.put("version", AppInfo.getVersionCode()+"");
        map.put("udid", PermissionDataHolder.getInstance().getToken());   //手机 udid
        map.put("imei", PermissionDataHolder.getInstance().getAccount());
        map.put("oaid", OaidHelper.getInstance().getOaid());
        // Sends "1" when LoginManager reports authority, otherwise "0".
        map.put("vip_status", LoginManager.isHaveAuthority() ? "1" : "0");   //是否有 vip  '1', '0'
        map.put("appkey", PartnerHelper.getAppKey());
        // Put before the join, so the encoded partner info is covered by auth like the other
        // fields.
        map.put("param_pub", PartnerHelper.getEncodedPartnerInfo());
        String eqParam = ParamUtils.joinParams(map);
        String auth = CryptoUtil.encrypt(eqParam);
        map.put("auth", auth);
        return map;
    }

}
