/*
 * Three independent throttles, each keyed by a static timestamp: a one-second tap window and two
 * separate three-second long-tap windows. Each check returns true when the call falls inside its
 * own window.
 */
package com.lornelia.cloud.util;

public class ActionThrottle {
    private static long lastTapTime = 0;
    private static long lastLongTapTimeA = 0;
    private static long lastLongTapTimeB = 0;

    /**
     * 防抖：1秒内只允许一次
     * @return true: 太频繁 false: 可以执行
     */
    public static boolean isTapTooFrequent() {
        long now = System.currentTimeMillis();
        boolean isFrequent = (now - lastTapTime) < 1000;
        // Only an accepted call moves the timestamp, so a rejected tap does not extend the window;
        // taps at T, T+900 and T+1000 ms pass, fail and pass.
        if (!isFrequent) {
            lastTapTime = now;
        }
        return isFrequent;
    }

    /**
     * 防抖：3秒内只允许一次
     * @return true: 太频繁 false: 可以执行
     */
    public static boolean isLongTapAFrequent() {
        long now = System.currentTimeMillis();
        boolean isFrequent = (now - lastLongTapTimeA) < 3000;
        if (!isFrequent) {
            lastLongTapTimeA = now;
        }
        return isFrequent;
    }

    /**
     * 防抖：3秒内只允许一次（与 isLongTapAFrequent 分开计时）
     * @return true: 太频繁 false: 可以执行
     */
    public static boolean isLongTapBFrequent() {
        long now = System.currentTimeMillis();
        boolean isFrequent = (now - lastLongTapTimeB) < 3000;
        if (!isFrequent) {
            lastLongTapTimeB = now;
        }
        return isFrequent;
    }
}
