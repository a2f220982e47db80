package com.lornelia.gamestream.core.api.listener;

import com.lornelia.cloud.data.io.CommonErrRes;
import com.lornelia.cloud.data.io.connection.ServerSwitchRes;
import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * 续费/时段切换(SiteApi.doDiscountPeriod)的回调; errRes is set when the server answered with an error
 */
public interface OnServerSwitchListener {
    void onServerSwitch(boolean success, ResponseBean<ServerSwitchRes> responseBean, String msg, CommonErrRes errRes);
}
