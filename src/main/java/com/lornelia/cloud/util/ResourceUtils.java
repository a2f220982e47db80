package com.lornelia.cloud.util;

import androidx.core.content.ContextCompat;

import com.lornelia.base.components.AppInfo;

/**
 * The application's resources without a context at hand.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int id) {
        return AppInfo.getContext().getString(id);
    }

    /** The string resource formatted with the arguments (the plain string when there are none). */
    public static String getFormattedString(int id, Object... args) {
        if (args == null || args.length == 0) {
            return getString(id);
        }
        return AppInfo.getContext().getString(id, args);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(AppInfo.getContext(), id);
    }
}
