package com.lornelia.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lornelia.cloud.app.webview.WebViewActivity;

/**
 * The app's side of the explicit broadcasts the stream screens send to it by component name: a
 * web page to open (e.g. the keyboard shop) opens in {@link WebViewActivity}.
 */
public class AppBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION_OPEN_URL = "com.lornelia.gamestream.KEY_ACTION_OPEN_URL";
    public static final String EXTRA_OPEN_URL_ADDRESS = "com.lornelia.gamestream.KEY_ACTION_OPEN_URL_ADDRESS";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_OPEN_URL.equals(intent.getAction())) {
            String url = intent.getStringExtra(EXTRA_OPEN_URL_ADDRESS);
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity.startActivity(context, "", url);
            }
        }
    }
}
