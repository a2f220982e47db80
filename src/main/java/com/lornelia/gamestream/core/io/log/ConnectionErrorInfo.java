/*
 * Stream error record built on the shared session fields. curtime and errcode are set by the
 * caller; modular and platform have no setters, so they always stay "stream" and "android".
 */
package com.lornelia.gamestream.core.io.log;

/**
 * 串流错误记录: 发生时间、模块、错误码、平台
 */
public class ConnectionErrorInfo extends BaseConnectionInfo {
    private String curtime = "";
    private String modular = "stream";
    /**
     * Stays 0 until setErrcode is called.
     */
    private int errcode;
    private String platform = "android";

    public String getCurtime() {
        return curtime;
    }

    public void setCurtime(String curtime) {
        this.curtime = curtime;
    }

    public String getModular() {
        return modular;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getPlatform() {
        return platform;
    }
}
