/*
 * Receives the session user info lookup: the parsed SessionUserInfoRes on success, or a DLFailLog
 * when it fails.
 */
package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.SessionUserInfoRes;

/**
 * 会话用户信息(SiteApi.getSessionUserInfo)的回调
 */
public interface OnGetSessionUserInfoListener {
    void onGetSessionUserInfoSuccess(SessionUserInfoRes res);

    void onGetSessionUserInfoFailed(DLFailLog failLog);
}
