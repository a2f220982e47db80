/*
 * Sends login and first-install report events to the log service through one shared instance. Each
 * public method checks its preconditions and, when one fails, logs at info level and returns
 * without a request. Otherwise it hands the parameters to a new LogRequestClient, which starts the
 * request asynchronously. When a callback is given, the returned Call is stored in a static map
 * keyed by the callback's toString().
 */
package com.lornelia.cloud.log.api;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.log.callback.LogCallback;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.HashMap;

import retrofit2.Call;

public class DLLogApi {

    private static final String TAG = "DLLogApi";

    /**
     * Static, so entries outlive any single request; storing a second call under the same callback
     * string replaces the earlier entry without cancelling it.
     */
    private static final HashMap<String, Call> pendingCalls = new HashMap<>();


    public static DLLogApi getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final DLLogApi INSTANCE = new DLLogApi();
    }

    private DLLogApi(){

    }

    private void putCall(String tag, Call call){
        pendingCalls.put(tag,call);
    }

    private void cancelCall(String tag){
        if (pendingCalls.get(tag)!=null){
            pendingCalls.get(tag).cancel();
            pendingCalls.remove(tag);
        }
    }


    /**
     * With mark MARK_NO ("2"), nothing is sent for a visitor account or when no phone number is
     * stored. Any other mark skips both checks and may send an empty uname. Partner data is
     * required in every case. Example: mark "2" with user type "visitor" returns at the first
     * check, before partner data is read.
     */
    public void logLogin(String mark, LogCallback callback){
        GSLog.info("DLLogApi --logLogin--> ");
        if (LogRequestClient.MARK_NO.equals(mark)) {
            if ("visitor".equals(LoginManager.getUserType())) {
                GSLog.info("DLLogApi --logLogin--> Visitor");
                return;
            }
        }
        PartnerData partnerData = PartnerHelper.getPartnerData(AppInfo.getContext());
        if (partnerData==null){
            GSLog.info("DLLogApi --logLogin--> partnerData = null");
            return;
        }
        String uname = AppPrefs.getPrefFrom(AppInfo.getContext(), "UserPhoneNum", "");
        if (LogRequestClient.MARK_NO.equals(mark)&&TextUtils.isEmpty(uname)){
            GSLog.info("DLLogApi --logLogin--> isEmpty userName");
            return;
        }
        LogRequestClient logRequestClient = new LogRequestClient();
        Call call = logRequestClient.requestLogin(mark, uname, partnerData, callback);
        // Without a callback the call is not stored in the map.
        if (callback!=null){
            putCall(callback.toString(), call);
        }
    }

    /**
     * The caller supplies the partner data; a null value logs and returns without a request.
     */
    public void logFirstInstall(PartnerData partnerData, LogCallback callback){
        if (partnerData==null){
            GSLog.info( "DLLogApi logFirstInstall partnerData = null.");
            return;
        }
        LogRequestClient logRequestClient = new LogRequestClient();
        Call call = logRequestClient.requestFirstInstall(partnerData, callback);
        if (call!=null && callback!=null)
            putCall(callback.toString(), call);

    }

}
