/*
 * Session, inner IP and user name shared by every stream log record. Each field starts as an empty
 * string, so a record sent before its setters run carries "" rather than null; the setters store
 * whatever they get, null included.
 */
package com.lornelia.gamestream.core.io.log;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * 上报日志的公共部分: 会话、内网IP、用户名，由 StreamLogger 入队时填入
 */
public class BaseConnectionInfo implements INoProguard {
    private String sessionKey = "";
    private String innerIp = "";
    private String userName = "";

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getInnerIp() {
        return innerIp;
    }

    public void setInnerIp(String innerIp) {
        this.innerIp = innerIp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
