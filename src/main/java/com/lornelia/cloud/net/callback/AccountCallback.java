package com.lornelia.cloud.net.callback;

/**
 * The account (user name and password) a binding produced, or why it failed.
 */
public interface AccountCallback {

    void onSuccess(String userName, String password);

    void onError(String msg);
}
