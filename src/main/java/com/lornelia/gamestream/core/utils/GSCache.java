/*
 * Keeps stream-page state as Gson JSON strings in one private SharedPreferences file, opened
 * lazily from AppInfo's context when init has not run. Every write goes through put, and every
 * read goes through get, which returns null for a missing, empty or unparseable entry instead of
 * throwing. Each key is a fixed prefix plus a product code, keyboard key id or start mode, so each
 * of these gets its own entry. Saving the last keyboard writes the keyboard under its product code
 * and, separately, its keys under the keyboard's key id.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornelia.base.components.AppInfo;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuItem;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 串流页面的本地缓存 (shared preferences, JSON): the last keyboard used per product with its keys,
 * the recently used keyboards, the keyboard categories and the setting-menu items per start mode.
 */
public class GSCache {
    private static final String PREF_NAME = "dl_gs_cache";
    private static final String KEY_LAST_KEYBOARD = "last_keyboard_";
    private static final String KEY_LAST_KEYS_INFO = "last_keys_info_";
    private static final String KEY_RECENT_KEYBOARDS = "recent_keyboards";
    private static final String KEY_CLASSIFY_DATA = "classify_data";
    private static final String KEY_SETTING_MENU_ITEMS = "setting_menu_items_";
    private static final Gson GSON = new Gson();
    /**
     * Shared by every method and null until init or prefs() finds a context; while it stays null,
     * every read returns null and every write is skipped.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        // Only the first call opens the file, and it holds the application context rather than the
        // caller's context.
        if (sp == null) {
            sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences prefs() {
        // Falls back to the app-wide context so that callers who never called init still work;
        // this returns null if that context is also missing.
        if (sp == null && AppInfo.getContext() != null) {
            init(AppInfo.getContext());
        }
        return sp;
    }

    private static void put(String key, Object value) {
        SharedPreferences p = prefs();
        if (p != null) {
            // A null value passes a null string, which SharedPreferences treats as removing the
            // key. apply writes to disk asynchronously, but a read right after sees the new value
            // in memory.
            p.edit().putString(key, value == null ? null : GSON.toJson(value)).apply();
        }
    }

    private static <T> T get(String key, Type type) {
        SharedPreferences p = prefs();
        String json = p == null ? null : p.getString(key, null);
        // Missing and empty entries both read as null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            GSLog.warning("GSCache bad entry " + key + ": " + e.getMessage());
            return null;
        }
    }

    /** Remembers the keyboard as the last one used for its product, with its keys. */
    public static void addLastUsedKeyboard(KeyboardInfo info, KeysInfo keysInfo) {
        if (info == null) {
            return;
        }
        // One entry per product, so a later keyboard for the same product replaces this one.
        put(KEY_LAST_KEYBOARD + info.getProductCode(), info);
        if (keysInfo != null) {
            // The keys are stored under the keyboard's key id, not the product, so
            // removeLastUsedKeyboard, which drops only the product entry, leaves them in place.
            put(KEY_LAST_KEYS_INFO + info.getKey_id(), keysInfo);
        }
    }

    public static KeyboardInfo getLastUsedKeyboard(String productCode) {
        return get(KEY_LAST_KEYBOARD + productCode, KeyboardInfo.class);
    }

    public static KeysInfo getLastUsedKeysInfo(int keyId) {
        return get(KEY_LAST_KEYS_INFO + keyId, KeysInfo.class);
    }

    public static void removeLastUsedKeyboard(String productCode) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().remove(KEY_LAST_KEYBOARD + productCode).apply();
        }
    }

    public static List<KeyboardInfo> getRecentKeyboardList() {
        // The anonymous TypeToken subclass keeps the list's element type, so Gson builds
        // KeyboardInfo objects rather than maps.
        return get(KEY_RECENT_KEYBOARDS, new TypeToken<List<KeyboardInfo>>() { }.getType());
    }

    public static void putRecentKeyboardList(List<KeyboardInfo> list) {
        put(KEY_RECENT_KEYBOARDS, list);
    }

    public static List<ClassifyData> getClassifyData() {
        return get(KEY_CLASSIFY_DATA, new TypeToken<List<ClassifyData>>() { }.getType());
    }

    public static void putClassifyData(List<ClassifyData> list) {
        put(KEY_CLASSIFY_DATA, list);
    }

    public static List<SettingMenuItem> getSettingMenuItems(int startMode) {
        // Each start mode has its own menu list; a mode that was never saved returns null.
        return get(KEY_SETTING_MENU_ITEMS + startMode, new TypeToken<List<SettingMenuItem>>() { }.getType());
    }

    public static void putSettingMenuItems(List<SettingMenuItem> items, int startMode) {
        put(KEY_SETTING_MENU_ITEMS + startMode, items);
    }
}
