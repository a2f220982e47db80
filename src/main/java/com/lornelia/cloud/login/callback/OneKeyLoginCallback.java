package com.lornelia.cloud.login.callback;

import com.lornelia.cloud.data.io.login.OneKeyLoginRes;

/**
 * The outcome of a login request: the server's answer, or a transport failure.
 */
public interface OneKeyLoginCallback {

    void onResponse(OneKeyLoginRes response);

    void onFailure(String errMsg);
}
