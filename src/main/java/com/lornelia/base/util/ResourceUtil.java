package com.lornelia.base.util;

import android.content.Context;

/**
 * 按名称查找资源 id (the streaming core names its strings and colours instead of using R).
 * Returns 0 when no resource of that name exists.
 */
public class ResourceUtil {
    private static final String[] TYPES = {"string", "color", "drawable", "dimen", "layout", "id", "style", "array"};

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /** Any resource type: the first type holding the name wins. */
    public static int getResourceId(Context context, String name) {
        for (String type : TYPES) {
            int id = context.getResources().getIdentifier(name, type, context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }
}
