/*
 * Receives the outcome of a log request: the parsed result or a failure record.
 */
package com.lornelia.cloud.log.callback;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.cloud.bean.SimpleResult;

public interface LogCallback {
    void onLogSuccess(SimpleResult result);

    void onLogFailed(DLFailLog failLog);

}
