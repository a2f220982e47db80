/*
 * Small static helpers for the stream module: dp-to-pixel conversion, list and string checks,
 * clipboard copy, duration and timestamp text, device model, and checks for storage permission and
 * metered networks. No method keeps state, so they can be called in any order by any caller that
 * holds a Context.
 */
package com.lornelia.gamestream.core.utils;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 串流模块通用工具
 */
public class CommonUtils {

    /**
     * Multiplies dp by the display density and adds 0.5 before the int cast, which rounds to the
     * nearest pixel for non-negative input. For example, 10dp at density 2.75 gives 27.5 + 0.5 =
     * 28.0, so the result is 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * The int overload widens to float and uses the same rounding, so dp2px(ctx, 3) and dp2px(ctx,
     * 3f) always agree.
     */
    public static int dp2px(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 首字母大写
     */
    public static String capitalize(String str) {
        // Null and empty strings come back unchanged, so substring(0, 1) is only reached when
        // there is at least one char.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Locale.ROOT makes the upper-casing of the first letter independent of the device locale.
        return str.substring(0, 1).toUpperCase(Locale.ROOT) + str.substring(1);
    }

    public static void copyContentToClipboard(Context context, String content) {
        // Nothing happens when the clipboard service is unavailable; the fixed label is only the
        // clip's description.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("Label", content));
        }
    }

    /**
     * 自定义挂机时长(分钟)的显示文字
     */
    public static String getCustomTime(Context context, int minutes) {
        // Splits the minutes into whole hours and the remainder. For example, 90 gives hour 1 and
        // minute 30, so "1小时30分钟"; 120 gives "2小时"; 45 gives "45分钟"; 0 gives "0分钟".
        int hour = minutes / 60;
        int minute = minutes % 60;
        if (hour == 0) {
            return minute + "分钟";
        }
        return minute == 0 ? hour + "小时" : hour + "小时" + minute + "分钟";
    }

    /**
     * 当前时间，可用于文件名: yyyyMMddHHmmss
     */
    public static String getDate() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; the
        // fixed-width fields make these names sort in time order.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    public static String getDeviceModelName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否计流量的网络(移动数据)，此时需要加速
     */
    public static boolean needAccelerate(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Being metered is the only test, so a metered Wi-Fi hotspot also counts; a missing
        // service answers false.
        return cm != null && cm.isActiveNetworkMetered();
    }

    /**
     * 服务端下发的提示文字，空值返回空串
     */
    public static String replaceSDKMsg(String msg) {
        return msg == null ? "" : msg;
    }
}
