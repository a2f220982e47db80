/*
 * Receives the hang-up duration query: the parsed GetTimeOffRes on success, or a DLFailLog on
 * failure.
 */
package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.GetTimeOffRes;

/**
 * 挂机时长查询(SiteApi.getTimeOff)的回调
 */
public interface OnGetTimeOffListener {
    void onGetTimeOffSuccess(GetTimeOffRes getTimeOffRes);

    void onGetTimeOffFailed(DLFailLog failLog);
}
