package com.lornelia.cloud.exposure;

import com.lornelia.cloud.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposure and click records of the lists (type: where it happened, data: the item as JSON,
 * moduleId and moduleName: the list it is in). report/track send one record at once; addExpose
 * collects records that upload sends together. No reporting endpoint is known here, so records are
 * handed to the app log.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final int MAX_PENDING = 200;
    private static final Analytics INSTANCE = new Analytics();

    private final List<String> pending = new ArrayList<>();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void report(int type, String data, String moduleId, String moduleName) {
        Logger.logTagged(TAG, record(type, data, moduleId, moduleName));
    }

    public void track(int type, String data, String moduleId, String moduleName) {
        report(type, data, moduleId, moduleName);
    }

    /**
     * Keeps a record for the next upload; the oldest are dropped past 200.
     */
    public synchronized void addExpose(int type, Object data, String moduleId, String moduleName) {
        if (pending.size() >= MAX_PENDING) {
            pending.remove(0);
        }
        pending.add(record(type, String.valueOf(data), moduleId, moduleName));
    }

    public synchronized void upload() {
        for (String record : pending) {
            Logger.logTagged(TAG, record);
        }
        pending.clear();
    }

    /**
     * Drops the records not uploaded yet.
     */
    public synchronized void reset() {
        pending.clear();
    }

    public synchronized void clear() {
        pending.clear();
    }

    private static String record(int type, String data, String moduleId, String moduleName) {
        return type + "|" + moduleId + "|" + moduleName + "|" + data;
    }
}
