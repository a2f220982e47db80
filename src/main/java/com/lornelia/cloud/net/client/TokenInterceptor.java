/*
 * OkHttp interceptor that copies each outgoing request and adds token, platform, authorization and
 * partner headers before passing it on.
 */
package com.lornelia.cloud.net.client;

import com.lornelia.cloud.util.PartnerHelper;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // AuthHelper checks this full URL string for host substrings.
        String url = request.url().toString();
        // addHeader appends rather than replaces, so headers of the same name set earlier in the
        // chain stay alongside these.
        return chain.proceed(
                request.newBuilder()
                        .addHeader("Token", AuthHelper.buildGatewayToken(url))
                        .addHeader("platform_id", "7")
                        .addHeader("Authorization", AuthHelper.buildCenterAuthorization(url))
                        .addHeader("PubParam", PartnerHelper.getPartnerCode())
                        .build()
        );
    }
}
