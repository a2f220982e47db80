package com.lornelia.cloud.mode;

/**
 * The open-platform service (ApiFactory.getOpenBaseUrl()). No endpoint of it is called yet.
 */
public interface OpenApi {
}
