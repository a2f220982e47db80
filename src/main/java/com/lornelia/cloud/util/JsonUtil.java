/*
 * Static helpers around one shared Gson and one JsonParser that turn objects into JSON and turn
 * JSON text or trees back into objects. The fromJson overloads catch parse errors, while
 * fromJsonList and fromJsonToStringList build a new Gson per call and let errors propagate.
 * buildJsonString writes a flat JSON object by hand from alternating keys and values.
 */
package com.lornelia.cloud.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonUtil {
    private static JsonParser jsonParser = new JsonParser();
    /**
     * Default GsonBuilder settings; getGson hands out this same instance.
     */
    private static Gson gson = new GsonBuilder().create();

    /**
     * @描述 将对象转换成json字符串
     */
    public static String toJson(Object formaterObj) {
        return gson.toJson(formaterObj);
    }

    public static JsonElement parseJson(String jsonStr) {
        // Malformed text throws from the parser; no catch here.
        return jsonParser.parse(jsonStr);

    }

    /**
     * @描述 按指定类型将对象转换成json字符串
     */
    public static String toJson(Object formaterObj, Type type) {
        return gson.toJson(formaterObj, type);

    }

    /**
     * Parses the array into JsonObject elements first, then converts each to class1 in order;
     * nothing is caught, so bad JSON throws.
     */
    public static <T> ArrayList<T> fromJsonList(String arrayStr, Class<T> class1) {
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();

        ArrayList<JsonObject> json = new Gson().fromJson(arrayStr, type);
        ArrayList<T> jsonobjectTArrayList = new ArrayList<>();
        for (JsonObject jsonObject : json) {
            jsonobjectTArrayList.add(new Gson().fromJson(jsonObject, class1));

        }
        return jsonobjectTArrayList;

    }

    /**
     * @描述 将json字符串转换成class
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String jsonStr, Class<T> type) {
        // Returns null instead of throwing when parsing fails. The other fromJson forms
        // behave the same way.
        T jsonObject = null;
        try {
            jsonObject = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            // Errors are only printed with printStackTrace, never rethrown.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 解析
     */
    public static <T> T fromJson(JsonObject jsonStr, Class<T> type) {
        T jsonObject = null;
        try {
            jsonObject = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * @描述 将json字符串转换成class
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String jsonStr, Type type) {
        T jsonObject = null;
        try {
            jsonObject = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * @描述 将JsonElement转换成对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(JsonElement json, Type type) {
        T jsonObject = null;
        try {
            jsonObject = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static Gson getGson() {
        return gson;
    }


    public static ArrayList<String> fromJsonToStringList(String json) {
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // Uses a new Gson and no try/catch, so malformed JSON throws instead of returning null.
        return new Gson().fromJson(json, type);
    }

    /**
     * 参数按 key, value 交替排列
     */
    public static String buildJsonString(Object... obj) {
        // Example: ("a", 1, "b", "x") gives {"a":1,"b":"x"}: even positions become quoted keys,
        // String values are quoted, other values use their string form, and a comma follows each
        // value except the final argument.
        if (obj == null || obj.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("{");

        int index = 0;
        for (Object ob : obj) {
            if (index % 2 == 0) {
                builder.append("\"");
                builder.append(ob);
                builder.append("\":");
            } else {
                if (ob instanceof String) {
                    builder.append("\"");
                    // String contents are inserted exactly as given, with no escaping.
                    builder.append(ob);
                    builder.append("\"");
                } else {
                    builder.append(ob);
                }

                if (index != obj.length - 1) {
                    builder.append(",");
                }
            }

            ++index;
        }

        builder.append("}");
        return builder.toString();
    }
}
