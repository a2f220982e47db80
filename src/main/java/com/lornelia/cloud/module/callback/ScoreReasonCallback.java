package com.lornelia.cloud.module.callback;

import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.ScoreReason;

import java.util.List;

/**
 * The reason categories a low rating can pick from. onFail gets whether the request failed on the
 * network (false: the server refused it) and the message to show.
 */
public interface ScoreReasonCallback {
    void onSuccess(List<ScoreReason> data);

    void onFail(boolean networkError, String msg);
}
