package com.lornelia.dlbaselib.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters as the text that is signed or encrypted into "auth".
 */
public class ParamUtils {

    /** "k1=v1&k2=v2" with the keys in ascending order; entries with a null value are left out. */
    public static String joinParams(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
