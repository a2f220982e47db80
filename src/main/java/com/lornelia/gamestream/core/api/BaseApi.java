package com.lornelia.gamestream.core.api;

/**
 * Web addresses of the stream module. The Retrofit endpoints themselves are in
 * {@code com.lornelia.cloud.net.api.BaseApi}; this class only holds page addresses opened in the
 * app's web view.
 */
public final class BaseApi {

    /**
     * H5 page where keyboards are bought (opened from the keyboard list through the app broadcast);
     * on the app's wap host (ApiFactory.getWapBaseUrl, production).
     */
    public static final String BUY_KEYBOARD_ADDRESS = "http://wapess.appsvc.example/keyboard/buy";

    private BaseApi() {
    }
}
