package com.lornelia.cloud.net.callback;

import com.lornelia.cloud.data.io.user.ActivationCodeRes;

/**
 * The outcome of a device activation: on success the server's answer, otherwise a message.
 */
public interface ActivationCodeListener {

    void onActivationResult(boolean success, ActivationCodeRes res, String msg);
}
