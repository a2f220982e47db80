package com.evvovia.gamestream.core.binding.helper;

import com.evvovia.base.communication.dlstream.http.GStreamAppSub;

import j.d0;
import j.f0;
import j.i0;
import j.j0;
import j.k0;
import j.k_2;
import j.y;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DlHttpClient {
    private static final String TAG = "TAG:jdoe:HttpHelper";
    public String baseUrl = "";
    public f0 client;
    public i0.a requestBuilder;
    public i0 request;
    public d0 mediaType;
    public k0 response;
    public String sendDataPath = "/v1/device/send_data";
    public String cancelPath = "/v1/computer/cancel";
    j0 requestBody;
    private GStreamAppSub appSub;

    public DlHttpClient(GStreamAppSub appSub) {
        this.appSub = appSub;
        if ("test".equals(appSub.getEnvironment())) {
            this.baseUrl = "http://bctest.service.example";
        } else if (!"pre".equals(appSub.getEnvironment()) && !"rc".equals(appSub.getEnvironment())) {
            this.baseUrl = "http://bc.service.example";
        }

        this.initClient();
    }

    public void close2() {
        try {
            this.client.i().b().shutdown();
            this.response.close();
            this.response.a().close();
            this.response.a().source().close();
            this.response.a().charStream().close();
            this.response.a().byteStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void initClient() {
        this.client = (new f0.b_2()).b(5L, TimeUnit.SECONDS).d(5L, TimeUnit.SECONDS).e(5L, TimeUnit.SECONDS).c(false).a();
        this.requestBuilder = (new i0.a()).b("Content-Type", "application/x-www-form-urlencoded").b("Authorization", "Bearer " + this.appSub.getLocal_token());
        String tokenText = "http token：" + this.appSub.getLocal_token();
        this.mediaType = d0.b("application/x-www-form-urlencoded");
    }

    public String buildSendDataBody(JSONObject data) {
        JSONObject body = new JSONObject();

        try {
            body.put("to_unique_id", this.appSub.getTo_uuid());
            body.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = body.toString();
        return result;
    }


    public k0 sendRequest(String url, JSONObject data, boolean sendData) throws IOException {
        if (sendData) {
            this.requestBody = (new y.a()).a("to_unique_id", this.appSub.getTo_uuid()).a("data", data.toString()).a();
            String sendText = "http发送数据：" + this.requestBody.toString();
        } else {
            this.requestBody = j0.create(null, "");
            String cancelText = "注销：" + url;
        }

        this.request = this.requestBuilder.b(url).c(this.requestBody).a();
        this.response = this.client.a(this.request).execute();
        if (!sendData) {
            this.close2();
        }

        return this.response;
    }

    public String get(String url) throws IOException {
        this.request = this.requestBuilder.b(url).a();
        return this.client.a(this.request).execute().a().string();
    }

    public void postAsync(String url, j0 body, k_2 callback) {
        this.request = this.requestBuilder.b(url).c(body).a();
        this.client.a(this.request).a(callback);
    }

    public void getAsync(String url, k_2 callback) {
        this.request = this.requestBuilder.b(url).a();
        this.client.a(this.request).a(callback);
    }
}
