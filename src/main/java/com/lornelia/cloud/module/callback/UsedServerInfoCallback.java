package com.lornelia.cloud.module.callback;

import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.UsedServerInfo;

/**
 * The session a rating is about (area, server, play time, cost). onFail as in ScoreReasonCallback.
 */
public interface UsedServerInfoCallback {
    void onSuccess(UsedServerInfo data);

    void onFail(boolean networkError, String msg);
}
