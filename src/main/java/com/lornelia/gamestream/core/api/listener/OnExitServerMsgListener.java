package com.lornelia.gamestream.core.api.listener;

import com.lornelia.gamestream.core.io.ResponseBean;
import com.lornelia.gamestream.core.io.connection.ExitServerMsgRes;

/**
 * 退出提示(SiteApi.doQuitSessionTip)的回调; msg is the error text when success is false
 */
public interface OnExitServerMsgListener {
    void onExitSeverMsg(boolean success, ResponseBean<ExitServerMsgRes> responseBean, String msg);
}
