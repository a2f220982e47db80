/*
 * Holds one Gson instance that both converters reuse, since a Gson instance can be shared across
 * threads.
 */
package com.lornelia.gamestream.core.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for the stream messages.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String ToJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
