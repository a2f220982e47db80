// Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.WBAPIFactory (share service, not part of
// this build): an API object that registers nothing and reports every share as not done (there is
// no Weibo client here).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

public final class WBAPIFactory {

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private boolean loggerEnabled;

            @Override
            public void registerApp(Context ctx, AuthInfo authInfo) {
            }

            @Override
            public void setLoggerEnable(boolean enable) {
                loggerEnabled = enable;
            }

            @Override
            public boolean shareMessage(WeiboMultiMessage message, boolean clientOnly) {
                if (loggerEnabled) {
                    Log.i("WBAPI", "no Weibo client: share not sent");
                }
                return false;
            }
        };
    }
}
