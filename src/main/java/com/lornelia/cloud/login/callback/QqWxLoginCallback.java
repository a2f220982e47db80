package com.lornelia.cloud.login.callback;

import com.lornelia.cloud.data.io.login.OneKeyLoginRes;

/**
 * The outcome of binding a phone to a QQ/WeChat account; uniqueId is the account id it was made for.
 */
public interface QqWxLoginCallback {

    void onResult(boolean isSuccess, OneKeyLoginRes response, String error, String uniqueId);
}
