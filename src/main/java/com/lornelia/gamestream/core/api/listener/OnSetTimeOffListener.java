/*
 * Receives the result of setting the hang-up duration: SetTimeOffRes on success, or a DLFailLog
 * via onSetTimeOffFaild.
 */
package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.SetTimeOffRes;

/**
 * 挂机时长设置(SiteApi.setTimeOff)的回调
 */
public interface OnSetTimeOffListener {
    void onSetTimeOffSuccess(SetTimeOffRes setTimeOffRes);

    void onSetTimeOffFaild(DLFailLog failLog);
}
