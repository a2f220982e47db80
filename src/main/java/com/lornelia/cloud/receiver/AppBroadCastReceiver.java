package com.lornelia.cloud.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lornelia.cloud.app.serviceinfo.scorsystem.ServiceStatementDialog;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.util.ActivityStack;
import com.lornelia.cloud.util.AppPrefs;

import java.util.List;

/**
 * The app's side of the explicit broadcasts the stream screens send to it by component name: a
 * web page to open (e.g. the keyboard shop) opens in {@link WebViewActivity}; a session that ended
 * with an order (its pay code) shows the statement of that session ({@link ServiceStatementDialog})
 * over the screen under the stream, for the product the session was started for.
 */
public class AppBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION_OPEN_URL = "com.lornelia.gamestream.KEY_ACTION_OPEN_URL";
    public static final String EXTRA_OPEN_URL_ADDRESS = "com.lornelia.gamestream.KEY_ACTION_OPEN_URL_ADDRESS";
    public static final String ACTION_QUIT_SESSION = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION";
    public static final String EXTRA_QUIT_SESSION_ORDER_ID = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_ORDER_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_OPEN_URL.equals(intent.getAction())) {
            String url = intent.getStringExtra(EXTRA_OPEN_URL_ADDRESS);
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity.startActivity(context, "", url);
            }
        } else if (ACTION_QUIT_SESSION.equals(intent.getAction())) {
            String orderId = intent.getStringExtra(EXTRA_QUIT_SESSION_ORDER_ID);
            Activity host = topLiveActivity();
            if (!TextUtils.isEmpty(orderId) && host != null) {
                new ServiceStatementDialog(host, orderId, AppPrefs.getPref("my_current_product_code", "")).show();
            }
        }
    }

    /** The newest activity that is not finishing (the stream screen finishes as it sends the quit). */
    private static Activity topLiveActivity() {
        List<Activity> activities = ActivityStack.getInstance().getActivities();
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }
}
