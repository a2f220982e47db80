package com.lornelia.gamestream.core.api.listener;

import com.lornelia.gamestream.core.io.ResponseBean;
import com.lornelia.gamestream.core.io.connection.LogoutServiceRes;

/**
 * 结束会话(SiteApi.doQuitSession / exitDesktop)的回调; msg is the error text when success is false
 */
public interface OnLogoutServiceListener {
    void onLogoutRes(boolean success, ResponseBean<LogoutServiceRes> responseBean, String msg);
}
