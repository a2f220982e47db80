package com.lornelia.cloud.net.callback;

/**
 * The outcome of binding a phone number. onBindFail tells whether the request reached the server
 * (answered) besides the message to show.
 */
public interface BindPhoneListener {

    void onBindSuccess(String phone, String msg);

    void onBindFail(String phone, boolean answered, String msg);
}
