package com.lornelia.gamestream.core.utils.helper;

import android.app.Activity;
import android.content.Intent;

import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;

/**
 * Broadcasts from the local stream screen to the hosting app (same form as the quit-session
 * broadcast): the game SDK closed, an in-game ad, the network info, and a stream exception.
 */
public class BroadcastHelperLocal {
    public static final String ACTION_CLOSE_GAME_SDK = "com.lornelia.gamestream.KEY_GAMESTREAM_CLOSE_GAME_SDK";
    public static final String ACTION_AD = "com.lornelia.gamestream.KEY_GAMESTREAM_AD";
    public static final String ACTION_NETWORK_INFO = "com.lornelia.gamestream.KEY_GAMESTREAM_NETWORK_INFO";
    public static final String ACTION_EXCEPTION_INFO = "com.lornelia.gamestream.KEY_GAMESTREAM_EXCEPTION_INFO";
    public static final String EXTRA_PRODUCT_CODE = "com.lornelia.gamestream.KEY_GAMESTREAM_PRODUCT_CODE";
    public static final String EXTRA_CID = "com.lornelia.gamestream.KEY_GAMESTREAM_CID";
    public static final String EXTRA_ERROR_CODE = "com.lornelia.gamestream.KEY_GAMESTREAM_ERROR_CODE";
    public static final String EXTRA_CONNECTED = "com.lornelia.gamestream.KEY_GAMESTREAM_CONNECTED";

    private static void send(Activity activity, String action, GStreamAppLocal app, Intent extras) {
        if (activity == null) {
            return;
        }
        Intent intent = extras != null ? extras : new Intent();
        intent.setAction(action);
        intent.setPackage(activity.getPackageName());
        if (app != null) {
            intent.putExtra(EXTRA_PRODUCT_CODE, app.getProductCode());
            intent.putExtra(EXTRA_CID, app.getCid());
        }
        activity.sendBroadcast(intent);
    }

    public static void sendCloseGameSdkBroadcast(GStreamAppLocal app, Activity activity) {
        send(activity, ACTION_CLOSE_GAME_SDK, app, null);
    }

    public static void sendAdBroadcastToApp(GStreamAppLocal app, Activity activity) {
        send(activity, ACTION_AD, app, null);
    }

    public static void doPostNetworkInfo(GStreamAppLocal app, Activity activity) {
        send(activity, ACTION_NETWORK_INFO, app, null);
    }

    public static void doPostExceptionInfo(int errorCode, GStreamAppLocal app, Activity activity, boolean connected) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        intent.putExtra(EXTRA_CONNECTED, connected);
        send(activity, ACTION_EXCEPTION_INFO, app, intent);
    }
}
