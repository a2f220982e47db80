package com.lornelia.cloud.net.api;

import com.lornelia.cloud.net.client.ApiEnvironment;

/**
 * The three hosts ApiClient builds its services on (types 0, 1, 2): the main API host, the portal
 * and the websocket service host. BASE_URL also serves the web pages opened from the app.
 */
public final class ApiConfig {

    public static final String BASE_URL = ApiEnvironment.PROD_VSR_URL;
    public static final String SECONDARY_URL = ApiEnvironment.RELEASE_YUN_URL;
    public static final String TERTIARY_URL = ApiEnvironment.RELEASE_WSS_URL;

    private ApiConfig() {
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
