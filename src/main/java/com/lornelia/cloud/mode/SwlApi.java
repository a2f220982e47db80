package com.lornelia.cloud.mode;

/**
 * The swl service (ApiFactory.getSwlBaseUrl()). No endpoint of it is called yet.
 */
public interface SwlApi {
}
