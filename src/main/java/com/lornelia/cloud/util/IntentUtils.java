/*
 * Intent helpers: start an in-app screen by class name or URI, copy the query parameters of a
 * "dalong" deep link into extras, read a parameter from the URI or the extras, open a web view
 * activity, and check whether an activity is alive. Failures are logged or printed instead of
 * thrown.
 */
package com.lornelia.cloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lornelia.cloud.log.Logger;

/**
 * <p>
 * 类名称：IntentUtils
 * 类描述：Intent操作
 */
public class IntentUtils {
    public static void startActivityByName(Context context, String className) {
        if (context != null && !StringUtils.isEmpty(className)) {
            try {
                Intent intent;

                if (className.contains(":")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(className);
                    intent.setData(uri);
                } else {
                    intent = new Intent();
                    intent.setClassName(context.getPackageName(), className);
                }

                // NEW_TASK allows starting from a Context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            } catch (Exception e) {
                Logger.logTagged("startActivity:", e);
            }
        }
    }

    public static boolean handleDeepLink(Intent intent, String expected_host) {
        if (intent == null || intent.getData() == null) {
            return false;
        }

        Uri raw_uri = intent.getData();
        if (!StringUtils.isEqual(raw_uri.getScheme(), "dalong") ||
                !StringUtils.isEqual(raw_uri.getHost(), expected_host)) {
            return false;
        }

        for(String key:raw_uri.getQueryParameterNames())
        {
            String value=raw_uri.getQueryParameter(key);
            if(ParseUtils2.isBooleanString(value))
            {
                intent.putExtra(key,ParseUtils2.parseBooleanSafe(value));
            }
            else
            {
                intent.putExtra(key,value);
            }
        }

        return true;

    }

    /**
     * 判断 activity 是否可用
     *
     * @param activity
     * @return
     */
    public static boolean isActivityAlive(Activity activity) {
        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
    }


    /**
     * A URI query parameter wins; extras are read only when that value is blank. If the URI lacks
     * the parameter and the intent has no extras, the exception is caught and null is returned.
     */
    public static String getIntentParam(Intent intent, String param) {
        String value = null;
        if (intent != null && (intent.getData() != null || intent.getExtras() != null)
                && !TextUtils.isEmpty(param)) {
            try {
                if (intent.getData() != null) {
                    String queryParameter = intent.getData().getQueryParameter(param);
                    value = queryParameter;
                }
                if (StringUtils.isBlank(value)) {
                    value = intent.getExtras().getString(param);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Loads the activity class by name; an unknown class only prints a stack trace. The title
     * extra is added only when it is non-null, while the url extra is always added, even as null.
     */
    public static void openWebView(Context context, String activityClassName, String title, String url) {
        try {
            Class<?> cls = Class.forName(activityClassName);
            Intent intent = new Intent(context, cls);
            if (title != null) {
                intent.putExtra("webViewActTitle", title);
            }
            intent.putExtra("webViewActUrl", url);

            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
