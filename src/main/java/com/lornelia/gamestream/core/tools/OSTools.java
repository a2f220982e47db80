package com.lornelia.gamestream.core.tools;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 系统版本判断 (MIUI, Flyme), from the system properties and the build display id.
 */
public class OSTools {

    private static String systemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    /** MIUI version code 4 (MIUI 6) or later. */
    public static boolean isMIUI6Later() {
        String code = systemProperty("ro.miui.ui.version.code");
        try {
            return !TextUtils.isEmpty(code) && Integer.parseInt(code.trim()) >= 4;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Flyme 4 or later (the build display id reads "Flyme OS 4.x" or "Flyme 5.x"...). */
    public static boolean isFlymeOS4Later() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        if (!display.toLowerCase().contains("flyme")) {
            return false;
        }
        String digits = display.replaceAll("[^0-9.]", " ").trim();
        if (digits.isEmpty()) {
            return false;
        }
        try {
            return Integer.parseInt(digits.split("[ .]")[0]) >= 4;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
