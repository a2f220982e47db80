package com.lornelia.gamestream.core.api.listener;

import com.lornelia.gamestream.core.io.sessionapp.RepairServerRes;

/**
 * 串流修复(SiteApi.repairServer)的回调; errcode is the server's error code (0 when none)
 */
public interface OnRepairServerListener {
    void onRepairServer(boolean success, RepairServerRes res, String msg, int errcode);
}
