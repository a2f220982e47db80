/*
 * Wraps an OkHttp client for form-encoded calls to a streaming backend, with the host picked from
 * the environment reported by the given GStreamAppSub. The constructor sets the base URL, then
 * initClient builds the client and one shared request builder that already carries the
 * content-type and bearer-token headers. Every sync and async method reuses that builder, changing
 * only the URL and method, and keeps the latest request (and, for sendRequest, the response) in
 * public fields that the next call overwrites. close shuts down the client's dispatcher and closes
 * the stored response.
 */
package com.evvovia.gamestream.core.binding.helper;

import com.evvovia.base.communication.dlstream.http.GStreamAppSub;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DlHttpClient {
    private static final String TAG = "TAG:jdoe:HttpHelper";
    public String baseUrl = "http://bc.service.example";
    public OkHttpClient client;
    public Request.Builder requestBuilder;
    public Request request;
    public MediaType mediaType;
    public Response response;
    public String sendDataPath = "/v1/device/send_data";
    public String cancelPath = "/v1/computer/cancel";
    RequestBody requestBody;
    private GStreamAppSub appSub;

    public DlHttpClient(GStreamAppSub appSub) {
        this.appSub = appSub;
        // "test" selects the test host. "pre" and "rc" keep the field initializer's value. Any
        // other value, null included, sets the production host explicitly.
        if ("test".equals(appSub.getEnvironment())) {
            this.baseUrl = "http://bctest.service.example";
        } else if (!"pre".equals(appSub.getEnvironment()) && !"rc".equals(appSub.getEnvironment())) {
            this.baseUrl = "http://bc.service.example";
        }

        // Must run after appSub is assigned, because the Authorization header reads the local
        // token once. A token change is not picked up until initClient runs again.
        this.initClient();
    }

    public void close() {
        try {
            // Each step runs in order, so an IOException from one close skips the remaining ones;
            // the exception is only printed.
            this.client.dispatcher().executorService().shutdown();
            this.response.close();
            this.response.body().close();
            this.response.body().source().close();
            this.response.body().charStream().close();
            this.response.body().byteStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void initClient() {
        // Connect, read and write each time out after 5 seconds, and failed connections are not
        // retried, so one network failure reaches the caller as an IOException.
        this.client = (new OkHttpClient.Builder()).connectTimeout(5L, TimeUnit.SECONDS).readTimeout(5L, TimeUnit.SECONDS).writeTimeout(5L, TimeUnit.SECONDS).retryOnConnectionFailure(false).build();
        this.requestBuilder = (new Request.Builder()).addHeader("Content-Type", "application/x-www-form-urlencoded").addHeader("Authorization", "Bearer " + this.appSub.getLocal_token());
        this.mediaType = MediaType.parse("application/x-www-form-urlencoded");
    }

    /**
     * Produces text like {"to_unique_id":<target id>,"data":{...}}. If put fails, the exception is
     * printed and the fields added so far are still returned.
     */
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


    public Response sendRequest(String url, JSONObject data, boolean sendData) throws IOException {
        if (sendData) {
            // When sendData is true, data must be non-null, since its JSON text becomes the "data"
            // form field next to the target id.
            this.requestBody = (new FormBody.Builder()).add("to_unique_id", this.appSub.getTo_uuid()).add("data", data.toString()).build();
        } else {
            this.requestBody = RequestBody.create((MediaType) null, "");
        }

        this.request = this.requestBuilder.url(url).post(this.requestBody).build();
        this.response = this.client.newCall(this.request).execute();
        // For the empty-body case, close() runs before the response is returned, so the caller
        // receives a response whose body is already closed.
        if (!sendData) {
            this.close();
        }

        return this.response;
    }

    public String get(String url) throws IOException {
        this.request = this.requestBuilder.url(url).get().build();
        // Blocks until the reply arrives and reads the whole body as a string, which also closes
        // it.
        return this.client.newCall(this.request).execute().body().string();
    }

    public void postAsync(String url, RequestBody body, Callback callback) {
        this.request = this.requestBuilder.url(url).post(body).build();
        // enqueue returns at once, and the callback runs on OkHttp's dispatcher thread rather than
        // the caller's.
        this.client.newCall(this.request).enqueue(callback);
    }

    public void getAsync(String url, Callback callback) {
        this.request = this.requestBuilder.url(url).get().build();
        this.client.newCall(this.request).enqueue(callback);
    }
}
