package com.lornelia.cloud.net.client;

import com.lornelia.cloud.util.PartnerHelper;

import j.c0;
import j.i0;
import j.k0;

import java.io.IOException;

public class TokenInterceptor implements c0 {

    @Override
    public k0 intercept(c0.a chain) throws IOException {
        i0 request = chain.request();

        String url = request.h().toString();
        return chain.proceed(
                request.f()
                        .a("Token", AuthHelper.buildGatewayToken(url))
                        .a("platform_id", "7")
                        .a("Authorization", AuthHelper.buildCenterAuthorization(url))
                        .a("PubParam", PartnerHelper.getPartnerCode())
                        .a()
        );
    }
}
