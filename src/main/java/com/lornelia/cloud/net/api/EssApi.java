package com.lornelia.cloud.net.api;

import com.lornelia.cloud.mode.ApiFactory;

/**
 * The ess service host. No endpoint of it is called yet.
 */
public interface EssApi {

    String essBaseUrl = ApiFactory.getEssBaseUrl();
}
