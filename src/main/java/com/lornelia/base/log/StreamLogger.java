/*
 * Collects connection and error records on a queue and sends them through DLLogBridge from one
 * background worker thread. The shared instance first receives session key, inner IP and user name
 * through startLog, and enqueue stamps those current values onto each record before queuing it.
 * startWorker starts a daemon thread that creates the bridge log, then blocks on the queue and
 * sends each record with the bridge call matching its type, after writing it as JSON to GSLog.
 * Calling startWorker again while not sending interrupts the previous worker and starts a fresh
 * one on the same queue.
 */
package com.lornelia.base.log;

import android.text.TextUtils;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.gamestream.core.io.log.BaseConnectionInfo;
import com.lornelia.gamestream.core.io.log.ConnectionErrorInfo;
import com.lornelia.gamestream.core.io.log.ConnectionInfo;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.log.DLLogBridge;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志上报类
 */
public class StreamLogger {
    private static final String TAG = "DLStreamLogTools";
    /**
     * Unbounded, so add in enqueue does not block; records wait here until a worker takes them,
     * and records still queued when a worker stops stay for the next one.
     */
    private final LinkedBlockingQueue<BaseConnectionInfo> queue = new LinkedBlockingQueue<>();
    /**
     * These flags are volatile because callers write them while the worker thread reads them.
     */
    private volatile boolean sending;
    private volatile boolean restartPending;
    private volatile boolean running;
    private Thread logThread;
    private long startTime;
    /**
     * These start as empty strings and startLog only assigns non-empty values, so the stamped
     * session fields are never null.
     */
    private String sessionKey = "";
    private String innerIp = "";
    private String userName = "";

    /**
     * The holder class defers creating the instance until the first getInstance call, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final StreamLogger INSTANCE = new StreamLogger();
    }

    public static StreamLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    StreamLogger() {
    }

    /**
     * 设置上报日志所带的会话信息，空值不覆盖已有值
     */
    public void startLog(String sessionKey, String innerIp, String userName) {
        // The session key is written as *** when set; IP and user name go to the log in plain
        // text.
        GSLog.info(TAG + "-startLog--> sessionKey = " + (TextUtils.isEmpty(sessionKey) ? "" : "***") + " ,innerIp = " + innerIp + " ,userName = " + userName);
        // A null or empty argument keeps the earlier value, so startLog can update one field at a
        // time.
        if (!TextUtils.isEmpty(sessionKey)) {
            this.sessionKey = sessionKey;
        }
        if (!TextUtils.isEmpty(innerIp)) {
            this.innerIp = innerIp;
        }
        if (!TextUtils.isEmpty(userName)) {
            this.userName = userName;
        }
    }

    /**
     * 开启日志记录
     */
    public void startWorker() {
        // While sending is true no thread is started; the request is only recorded in
        // restartPending.
        if (sending) {
            this.restartPending = true;
        } else {
            if (logThread != null) {
                // Interrupting the old worker makes its blocked or next take throw
                // InterruptedException, which ends that worker's loop.
                logThread.interrupt();
            }
            // Set before start so the new loop runs; the flag is shared with any old worker, so
            // the interrupt, not this flag, is what stops the old one.
            this.running = true;
            logThread = new Thread() {
                public void run() {
                    super.run();
                    // The bridge log is created on the worker thread before any record is sent.
                    DLLogBridge.createLog(); // 创建日志管理器
                    GSLog.info(TAG + "-createLog--> ");
                    while (running) {
                        try {

                            // Blocks until a record arrives, so running is only checked between
                            // records.
                            BaseConnectionInfo baseConnectionInfo = queue.take();
                            GSLog.info(TAG + "-take--> ");
                            // Records of any other subtype are taken off the queue and not sent.
                            if (baseConnectionInfo instanceof ConnectionErrorInfo) {
                                ConnectionErrorInfo errorInfo = (ConnectionErrorInfo) baseConnectionInfo;
                                // JSON conversion sits in its own try so a Gson failure only
                                // changes the trace line and the record is still sent.
                                try {
                                    GSLog.info(TAG + "-sendErrorLog--> " + GsonHelper.getGson().toJson(errorInfo));
                                } catch (Exception e) {
                                    GSLog.info(TAG + "-sendErrorLog--> " + "e " + e.getMessage());
                                }
                                DLLogBridge.sendErrorLog(
                                        errorInfo.getSessionKey(),
                                        errorInfo.getInnerIp(),
                                        errorInfo.getUserName(),
                                        errorInfo.getCurtime(),
                                        errorInfo.getModular(),
                                        errorInfo.getErrcode(),
                                        errorInfo.getPlatform()
                                );
                                GSLog.info(TAG + "-sendErrorLog--> " + "1");
                            } else if (baseConnectionInfo instanceof ConnectionInfo) {
                                ConnectionInfo connectionInfo = (ConnectionInfo) baseConnectionInfo;
                                try {
                                    GSLog.info(TAG + "-sendConnectLog--> " + GsonHelper.getGson().toJson(connectionInfo));
                                } catch (Exception e) {
                                    GSLog.info(TAG + "-sendConnectLog--> " + "e " + e.getMessage());
                                }
                                DLLogBridge.sendConnectLog(
                                        connectionInfo.getSessionKey(),
                                        connectionInfo.getInnerIp(),
                                        connectionInfo.getUserName(),
                                        connectionInfo.getStartTime(),
                                        connectionInfo.getEndTime(),
                                        connectionInfo.getIdcMonitorOk(),
                                        connectionInfo.getServerMonitorOk(),
                                        connectionInfo.getTrySignalTimes(),
                                        connectionInfo.getSignalResult(),
                                        connectionInfo.getCloseReason(),
                                        connectionInfo.getTryConnectionTimes()
                                );
                                GSLog.info(TAG + "-sendConnectLog--> " + "1");
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Leaving the loop ends the thread; records still in the queue are
                            // kept.
                            break;
                        }
                    }
                }
            };
            // Daemon, so a worker blocked on take does not keep the process alive.
            logThread.setDaemon(true);
            logThread.start();
        }
    }

    public void  logConnectionInfo(ConnectionInfo connectionInfo) {
            GSLog.info(TAG + "-sendConnectionInfo--> " + "0");
            GSLog.info(TAG + "-sendConnectionInfo--> " + "1");

    }

    public void  logConnectionErrorInfo(ConnectionErrorInfo errorInfo) {
            GSLog.info(TAG + "-sendConnectionErrorInfo--> " + "0");
            GSLog.info(TAG + "-sendConnectionErrorInfo--> " + "1");

    }

    private void enqueue(BaseConnectionInfo baseConnectionInfo) {
        // Stamping and adding happen under the queue's lock, so each record carries the session
        // values read at the moment it is queued.
        synchronized (queue) {
            baseConnectionInfo.setSessionKey(sessionKey);
            baseConnectionInfo.setInnerIp(innerIp);
            baseConnectionInfo.setUserName(userName);
            queue.add(baseConnectionInfo);
        }
    }

    public void stop() {
    }
}
