/*
 * An in-memory singleton that holds login values (token, user id, account, session id and a
 * login-pending flag) behind plain getters and setters. It also offers a check that decides
 * whether a token-expiry event should be ignored.
 */
package com.lornelia.cloud.util;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lornelia.cloud.log.Logger;

// 缓存token/sessionId等数据的内存单例
public class PermissionDataHolder {
    private static final String TAG = "PermissionDataUtils";

    private static volatile PermissionDataHolder instance;

    private long lastCheckTime;

    /**
     * The fields start as "" and are not synchronized; a setter may store null, and only
     * getSessionId turns that back into "".
     */
    private String token = "";
    private String userId = "";
    private String account = "";
    private String sessionId = "";
    private boolean loginPending = false;

    public static PermissionDataHolder getInstance() {
        if (instance == null) {
            synchronized (PermissionDataHolder.class) {
                // 双重检查，防止多线程下重复创建
                if (instance == null) {
                    instance = new PermissionDataHolder();
                }
            }
        }
        return instance;
    }


    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId == null ? "" : sessionId;
    }

    public String getAccount() {
        return account;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 判断是否应忽略本次token过期处理
     * @return true: 距上次调用不足1000ms，或当前页面已是QuickLoginActivity；false: 其他情况
     */
    public boolean isQuickLoginShowing() {
        long uptimeMillis = SystemClock.uptimeMillis();
        long timeSinceCheck = uptimeMillis - lastCheckTime;
        // 如果两次调用间隔小于1000ms，直接return true
        if (timeSinceCheck < 1000) {
            Logger.logTagged(TAG, "token过期----间隔 return");
            // The timestamp is refreshed even on a suppressed call, so after a full check at 5000
            // ms, calls at 5600 and 6300 ms both return true, because each gap is under 1000.
            lastCheckTime = uptimeMillis;
            return true;
        }
        lastCheckTime = uptimeMillis;
        // Only the simple class name is compared, so any class named QuickLoginActivity matches;
        // when there is no current activity the result is false.
        Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
        // 判断当前activity是不是登录页，是的话return true
        if (currentActivity == null || !TextUtils.equals(currentActivity.getClass().getSimpleName(), "QuickLoginActivity")) {
            return false;
        }else {
            return true;
        }


    }

    public boolean isLoginPending() {
        return loginPending;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }




}
