package com.lornelia.cloud.data.callback;

/**
 * The outcome of leaving the queue. onFail carries the rent-account flag the request was made with.
 */
public interface CancelQueueCallback {

    void onSuccess(String msg);

    void onFail(boolean isRent, String msg);
}
