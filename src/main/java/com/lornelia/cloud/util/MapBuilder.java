/*
 * Collects String-keyed values into a HashMap through chained put calls; getMap returns that same
 * live map, not a copy.
 */
package com.lornelia.cloud.util;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder<T> {
    Map<String, T> map = new HashMap<>();

    public static MapBuilder create(){

        return new MapBuilder<>();
    }
    public MapBuilder put(String key, T var) {
        map.put(key,var);

        return this;
    }

    public Map<String, T> getMap() {
        return map;
    }
}
