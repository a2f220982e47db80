package com.lornelia.gamestream.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** Parsing helpers for server-configured strings. */
public final class ParseUtils {

    private ParseUtils() {
    }

    /**
     * Joins a list (e.g. a game's keyboard_txt alias labels) into the JSON array string that
     * stringToList reads back; null gives an empty string.
     */
    public static String listToString(List<String> list) {
        return list == null ? "" : new Gson().toJson(list);
    }

    /**
     * Splits a configured list (e.g. a game's keyboard_txt alias labels) into its items. A JSON
     * array ("[\"a\",\"b\"]") is read as such; anything else is split on ',' / '，' / '|' / ';'.
     * Items are trimmed and empty ones dropped; null or empty input gives an empty list.
     */
    public static List<String> stringToList(String str) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        String text = str.trim();
        if (text.startsWith("[")) {
            try {
                List<String> parsed = new Gson().fromJson(text, new TypeToken<List<String>>() {
                }.getType());
                if (parsed != null) {
                    for (String item : parsed) {
                        if (item != null && !item.trim().isEmpty()) {
                            result.add(item.trim());
                        }
                    }
                    return result;
                }
            } catch (Exception ignored) {
                // fall back to splitting
            }
        }
        for (String item : text.split("[,，|;]")) {
            String trimmed = item.trim();
            if (!trimmed.isEmpty()) {
                result.add(trimmed);
            }
        }
        return result;
    }
}
