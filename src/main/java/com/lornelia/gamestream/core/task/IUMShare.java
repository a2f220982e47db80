package com.lornelia.gamestream.core.task;

import android.app.Activity;

import com.lornelia.gamestream.core.bean.ShareData;

/**
 * The app's share service (WeChat, WeChat moments, QQ, QQ zone), set with GameStreamInit.
 * platform is one of "WeChat", "WeChatCircle", "QQ", "QQZoom".
 */
public interface IUMShare {
    void onShare(Activity activity, String platform, ShareData shareData, ShareCallback callback);

    interface ShareCallback {
        void onShareResult(boolean isSuccess, String msg);
    }
}
