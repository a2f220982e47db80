/*
 * Record of one stream connection whose eight values are fixed in the constructor and never change
 * afterwards. Only the inherited session key, inner IP and user name can still be set, through the
 * base class setters.
 */
package com.lornelia.gamestream.core.io.log;

/**
 * 一次串流连接的记录: 开始/结束时间、监测结果、信令尝试次数与结果、断开原因、连接尝试次数
 */
public class ConnectionInfo extends BaseConnectionInfo {
    private final String startTime;
    private final String endTime;
    /**
     * Both monitor results are plain ints whose values are chosen by the caller; nothing here
     * limits their range.
     */
    private final int idcMonitorOk;
    private final int serverMonitorOk;
    /**
     * Attempt counts are kept as passed, so a caller that counts from zero and one that counts
     * from one give different records.
     */
    private final int trySignalTimes;
    private final int signalResult;
    private final int closeReason;
    private final int tryConnectionTimes;

    /**
     * Stores every argument as given, in this order, without checks; the two times are strings in
     * whatever form the caller formats them.
     */
    public ConnectionInfo(String startTime, String endTime, int idcMonitorOk, int serverMonitorOk,
                          int trySignalTimes, int signalResult, int closeReason, int tryConnectionTimes) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.idcMonitorOk = idcMonitorOk;
        this.serverMonitorOk = serverMonitorOk;
        this.trySignalTimes = trySignalTimes;
        this.signalResult = signalResult;
        this.closeReason = closeReason;
        this.tryConnectionTimes = tryConnectionTimes;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIdcMonitorOk() {
        return idcMonitorOk;
    }

    public int getServerMonitorOk() {
        return serverMonitorOk;
    }

    public int getTrySignalTimes() {
        return trySignalTimes;
    }

    public int getSignalResult() {
        return signalResult;
    }

    public int getCloseReason() {
        return closeReason;
    }

    public int getTryConnectionTimes() {
        return tryConnectionTimes;
    }
}
