package com.lornelia.cloud.net.callback;

/**
 * The outcome of asking for an SMS code: the session id, a captcha to pass first, or a failure.
 */
public interface SendCodeCallback {

    void onSuccess(String sessionId);

    void onVerifyRequired(String tempSessionId);

    void onFailure(String msg);
}
