package com.evvovia.gamestream.core.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for the stream messages: {@link #getGson()} for requests and replies,
 * {@link #ToJsonString(Object)} for the payloads sent to the host tool.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String ToJsonString(Object object) {
        return GSON.toJson(object);
    }
}
