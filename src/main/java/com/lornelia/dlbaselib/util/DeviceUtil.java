package com.lornelia.dlbaselib.util;

import android.os.Build;

import java.util.Locale;

/**
 * Device and system checks.
 */
public class DeviceUtil {
    private static final String[] CUSTOM_ROM_MAKERS = {"xiaomi", "huawei", "honor", "oppo", "vivo", "meizu", "oneplus", "realme"};

    /** Whether the system is HarmonyOS (reported by Huawei's BuildEx class). */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** Whether the maker ships its own ROM with its own permission screens (MIUI, EMUI, ColorOS ...). */
    public static boolean isCustomRom() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String m : CUSTOM_ROM_MAKERS) {
            if (maker.contains(m)) {
                return true;
            }
        }
        return false;
    }

    /** Floating windows need the maker's own overlay check on custom ROMs before Android 8. */
    public static boolean useCompatFloating() {
        return isCustomRom() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
