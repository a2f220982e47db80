package com.lornelia.cloud.net.callback;

import java.util.HashMap;

/**
 * The parameters of a third-party binding, or why they could not be had.
 */
public interface ParamsCallback {

    void onSuccess(HashMap<String, String> options);

    void onError(String msg);
}
