package com.lornelia.cloud.net.callback;

/**
 * The outcome of a request checked with an SMS code.
 */
public interface CodeCheckCallback {

    void onSuccess(String msg);

    void onError(int code, String msg);
}
