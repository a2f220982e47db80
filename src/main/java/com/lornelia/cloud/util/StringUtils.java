package com.lornelia.cloud.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * Null-safe string checks, and counts written short for display.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    /** Empty after trimming. */
    public static boolean isTrimEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasText(CharSequence s) {
        return !isBlank(s);
    }

    /** Both null or equal. */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean contentEquals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /** A count for display: as it is below 10000, else in units of 10000 ("万") with one decimal, e.g. 12345 -> "1.2万". */
    public static String formatValue(int value) {
        if (value < 10000) {
            return String.valueOf(value);
        }
        return new DecimalFormat("0.#").format(value / 10000.0) + "万";
    }
}
