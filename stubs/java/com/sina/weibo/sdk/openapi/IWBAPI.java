// Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.IWBAPI (share service, not part of this
// build): registering the app and sharing a message.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    void setLoggerEnable(boolean enable);

    /** Shares the message; false when there is no Weibo client to share with. */
    boolean shareMessage(WeiboMultiMessage message, boolean clientOnly);
}
