package com.lornelia.cloud.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lornelia.base.components.AppInfo;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AppCache's store: values kept in memory and written to a preferences file of the app (objects as
 * JSON of the given type), so they outlive the process. release() only empties the memory copy.
 */
public final class DataCache {
    private static final DataCache INSTANCE = new DataCache();
    private static final Object NULL = new Object();

    private static Context appContext;
    private static String prefsName = "data_cache";

    private final Map<String, Object> memory = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private DataCache() {
    }

    /** Names the preferences file after the app's package; until then AppInfo's context is used. */
    public static void setPackageName(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        prefsName = appContext.getPackageName() + ".data_cache";
    }

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public void putObject(String key, Object value, Type type) {
        if (value == null) {
            remove(key);
            return;
        }
        memory.put(key, value);
        prefs().edit().putString(key, gson.toJson(value, type)).apply();
    }

    /** The stored object read as the given type; null when none is stored or it doesn't parse. */
    public Object getObject(String key, Type type) {
        Object value = memory.get(key);
        if (value != null) {
            return value == NULL ? null : value;
        }
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            value = gson.fromJson(json, type);
        } catch (RuntimeException e) {
            value = null;
        }
        memory.put(key, value == null ? NULL : value);
        return value;
    }

    public void putString(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        memory.put(key, value);
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        Object value = memory.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        String stored = prefs().getString(key, null);
        if (stored != null) {
            memory.put(key, stored);
        }
        return stored;
    }

    public void remove(String key) {
        memory.remove(key);
        prefs().edit().remove(key).apply();
    }

    /** Drops the memory copy; the stored values stay. */
    public void release() {
        memory.clear();
    }

    private SharedPreferences prefs() {
        Context context = appContext != null ? appContext : AppInfo.getContext();
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
