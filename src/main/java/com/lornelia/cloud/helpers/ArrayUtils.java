package com.lornelia.cloud.helpers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Helper methods for arrays
 */
public class ArrayUtils {

    /**
     * Return index of {@code target} in given {@code source} array if exists, or {@code -1} if not.
     */
    public static int indexOf(@NonNull byte[] source, byte target) {
        // Scans from the front, so the first of several equal elements wins. A null source throws
        // NullPointerException when length is read.
        for (int i = 0; i < source.length; i++) {
            if (source[i] == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return index of {@code target} in given {@code source} array if exists, or {@code -1} if not.
     */
    public static int indexOf(@NonNull char[] source, char target) {
        for (int i = 0; i < source.length; i++) {
            if (source[i] == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return index of {@code target} in given {@code source} array if exists, or {@code -1} if not.
     */
    public static int indexOf(@NonNull short[] source, short target) {
        for (int i = 0; i < source.length; i++) {
            if (source[i] == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return index of {@code target} in given {@code source} array if exists, or {@code -1} if not.
     */
    public static int indexOf(@NonNull int[] source, int target) {
        for (int i = 0; i < source.length; i++) {
            if (source[i] == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return index of {@code target} in given {@code source} array if exists, or {@code -1} if not.
     */
    public static int indexOf(@NonNull long[] source, long target) {
        for (int i = 0; i < source.length; i++) {
            if (source[i] == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return index of {@code target} in given {@code source} array if exists, or {@code -1} if not.
     */
    public static int indexOf(@NonNull float[] source, float target) {
        // Compared with ==, so a NaN target is never found, and 0.0f and -0.0f match each other.
        for (int i = 0; i < source.length; i++) {
            if (source[i] == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return index of {@code target} in given {@code source} array if exists, or {@code -1} if not.
     */
    public static int indexOf(@NonNull double[] source, double target) {
        // Compared with ==, so a NaN target is never found, and 0.0 and -0.0 match each other.
        for (int i = 0; i < source.length; i++) {
            if (source[i] == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return index of {@code target} in given {@code source} array if exists, or {@code -1} if not.
     */
    public static <T> int indexOf(@NonNull T[] source, T target) {
        for (int i = 0; i < source.length; i++) {
            // Objects.equals lets a null target match the first null element and otherwise uses
            // the element's equals.
            if (Objects.equals(source[i], target)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Check whether the {@code array} is empty.
     *
     * @return Return {@code true} if {@code array} is {@code null} or 0 length, {@code false} otherwise.
     */
    public static boolean isEmpty(@Nullable byte[] array) {
        // Unlike indexOf, the isEmpty overloads accept null, so callers can check with these
        // first.
        return array == null || array.length == 0;
    }

    /**
     * Check whether the {@code array} is empty.
     *
     * @return Return {@code true} if {@code array} is {@code null} or 0 length, {@code false} otherwise.
     */
    public static boolean isEmpty(@Nullable char[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Check whether the {@code array} is empty.
     *
     * @return Return {@code true} if {@code array} is {@code null} or 0 length, {@code false} otherwise.
     */
    public static boolean isEmpty(@Nullable short[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Check whether the {@code array} is empty.
     *
     * @return Return {@code true} if {@code array} is {@code null} or 0 length, {@code false} otherwise.
     */
    public static boolean isEmpty(@Nullable int[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Check whether the {@code array} is empty.
     *
     * @return Return {@code true} if {@code array} is {@code null} or 0 length, {@code false} otherwise.
     */
    public static boolean isEmpty(@Nullable long[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Check whether the {@code array} is empty.
     *
     * @return Return {@code true} if {@code array} is {@code null} or 0 length, {@code false} otherwise.
     */
    public static boolean isEmpty(@Nullable float[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Check whether the {@code array} is empty.
     *
     * @return Return {@code true} if {@code array} is {@code null} or 0 length, {@code false} otherwise.
     */
    public static boolean isEmpty(@Nullable double[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Check whether the {@code array} is empty.
     *
     * @return Return {@code true} if {@code array} is {@code null} or 0 length, {@code false} otherwise.
     */
    public static <T> boolean isEmpty(@Nullable T[] array) {
        return array == null || array.length == 0;
    }

}
