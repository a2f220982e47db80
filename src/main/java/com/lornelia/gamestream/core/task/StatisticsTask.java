/*
 * Sends one statistics report for each send() call. The constructor fixes the host, the JSON body
 * and the type. send() then builds a POST to the host's statistics path with the type as a query
 * value, and runs it on a new daemon thread. Every task uses one static OkHttp client with
 * 10-second connect and read timeouts, and the outcome is only logged.
 */
package com.lornelia.gamestream.core.task;

import com.lornelia.gamestream.core.utils.GSLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 统计上报: posts the JSON to the stream host's statistics page (http://host/statistics?type=...)
 * on a background thread; failures are only logged.
 */
public class StatisticsTask {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private final String host;
    private final String json;
    private final byte type;

    public StatisticsTask(String host, String json, byte type) {
        this.host = host;
        this.json = json;
        this.type = type;
    }

    public void send() {
        Thread thread = new Thread(() -> {
            Request request = new Request.Builder()
                    .url("http://" + host + "/statistics?type=" + type)
                    .post(RequestBody.create(JSON, json == null ? "" : json))
                    .build();
            // try-with-resources closes the response, which hands its connection back to the
            // shared client.
            try (Response response = CLIENT.newCall(request).execute()) {
                GSLog.info("StatisticsTask response " + response.code());
            } catch (IOException | IllegalArgumentException e) {
                GSLog.warning("StatisticsTask failed: " + e.getMessage());
            }
        }, "StatisticsTask");
        // As a daemon, a pending report does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}
