/*
 * Derives the two credential header values that TokenInterceptor attaches, both from the current
 * user token, and picks a prefix by which API host the request URL contains.
 */
package com.lornelia.cloud.net.client;

import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.net.api.ApiConfig;
import com.lornelia.cloud.net.api.BusinessCenterApi;
import com.lornelia.cloud.net.api.GatewayApi;
import com.lornelia.cloud.util.StringUtils;

public class AuthHelper {



    public static String buildCenterAuthorization(String url) {
        // Evaluates as (a non-empty url containing BusinessCenterApi.baseUrl) or (url containing
        // ApiConfig.BASE_URL).
        boolean have_url = !StringUtils.isEmpty(url) && url.contains(BusinessCenterApi.baseUrl) || url.contains(ApiConfig.BASE_URL);
        String tmp_Token = DLUserManager.getInstance().getUserToken();
        if(StringUtils.isEmpty(DLUserManager.getInstance().getUserToken()))
            tmp_Token= DLUserManager.getInstance().getUserToken();
        // Example: a URL under ApiConfig.BASE_URL with token abc gives "Bearer abc"; other hosts
        // get the other scheme prefix before abc.
        return have_url ? "Bearer " + tmp_Token : "Dalongyun-center " + tmp_Token;
    }

    public static String buildGatewayToken(String url) {
        boolean have_url = !StringUtils.isEmpty(url) && url.contains(GatewayApi.baseUrl) || url.contains(ApiConfig.BASE_URL);


        String tmp_Token = DLUserManager.getInstance().getUserToken();
        if(StringUtils.isEmpty(DLUserManager.getInstance().getUserToken()))
            tmp_Token= DLUserManager.getInstance().getUserToken();
        // Gateway or BASE_URL hosts get "Bearer abc"; anywhere else the bare token abc is sent.
        return have_url ? "Bearer " + tmp_Token : tmp_Token;
    }

}
