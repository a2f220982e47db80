/*
 * Wraps one shared Gson instance: toJson serializes any object, and the three readers return null
 * for a null or empty text or for a text Gson rejects, so callers must check for null.
 */
package com.lornelia.dlbaselib.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Gson helpers; a text that does not parse gives null.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static ArrayList<String> fromJsonList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds a
            // list of String rather than a raw list.
            return GSON.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static HashSet<String> jsonToSet(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, new TypeToken<HashSet<String>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
