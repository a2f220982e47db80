/*
 * Sends app-internal broadcasts about a stream session. Each public method picks an action, and
 * the cloud (GStreamApp) and local (GStreamAppLocal) overloads read the product code and cid from
 * their app. All of them meet in one send that fills and dispatches the Intent. Only the exception
 * broadcast carries extra data, an error code and a connected flag.
 */
package com.lornelia.gamestream.core.utils.helper;

import android.app.Activity;
import android.content.Intent;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;

/**
 * Broadcasts from the stream screen (cloud or local session) to the hosting app (same form as the
 * quit-session broadcast): the game SDK closed, an in-game ad, the network info, and a stream exception.
 */
public class BroadcastHelper {
    public static final String ACTION_CLOSE_GAME_SDK = "com.lornelia.gamestream.KEY_GAMESTREAM_CLOSE_GAME_SDK";
    public static final String ACTION_AD = "com.lornelia.gamestream.KEY_GAMESTREAM_AD";
    public static final String ACTION_NETWORK_INFO = "com.lornelia.gamestream.KEY_GAMESTREAM_NETWORK_INFO";
    public static final String ACTION_EXCEPTION_INFO = "com.lornelia.gamestream.KEY_GAMESTREAM_EXCEPTION_INFO";
    public static final String EXTRA_PRODUCT_CODE = "com.lornelia.gamestream.KEY_GAMESTREAM_PRODUCT_CODE";
    public static final String EXTRA_CID = "com.lornelia.gamestream.KEY_GAMESTREAM_CID";
    public static final String EXTRA_ERROR_CODE = "com.lornelia.gamestream.KEY_GAMESTREAM_ERROR_CODE";
    public static final String EXTRA_CONNECTED = "com.lornelia.gamestream.KEY_GAMESTREAM_CONNECTED";

    /**
     * A null app still sends the broadcast, only without the product code and cid extras.
     */
    private static void send(Activity activity, String action, GStreamApp app, Intent extras) {
        send(activity, action, app != null, app != null ? app.getProductCode() : null, app != null ? app.getCid() : null, extras);
    }

    private static void send(Activity activity, String action, GStreamAppLocal app, Intent extras) {
        send(activity, action, app != null, app != null ? app.getProductCode() : null, app != null ? app.getCid() : null, extras);
    }

    /**
     * hasApp, rather than null checks on the strings, decides the extras, so an app whose product
     * code or cid is null still puts both keys, with null values.
     */
    private static void send(Activity activity, String action, boolean hasApp, String productCode, String cid, Intent extras) {
        // Without an activity there is no context to send from, so the call is silently ignored.
        if (activity == null) {
            return;
        }
        // A caller-built intent keeps its extras; the action and package are set onto it here.
        Intent intent = extras != null ? extras : new Intent();
        intent.setAction(action);
        // Restricting the package delivers the broadcast only to receivers in this app's own
        // package.
        intent.setPackage(activity.getPackageName());
        if (hasApp) {
            intent.putExtra(EXTRA_PRODUCT_CODE, productCode);
            intent.putExtra(EXTRA_CID, cid);
        }
        activity.sendBroadcast(intent);
    }

    public static void sendCloseGameSdkBroadcast(GStreamApp app, Activity activity) {
        send(activity, ACTION_CLOSE_GAME_SDK, app, null);
    }

    public static void sendAdBroadcastToApp(GStreamApp app, Activity activity) {
        send(activity, ACTION_AD, app, null);
    }

    public static void doPostNetworkInfo(GStreamApp app, Activity activity) {
        send(activity, ACTION_NETWORK_INFO, app, null);
    }

    /**
     * For example, errorCode 5 with connected true yields the exception action carrying error code
     * 5, connected true, and the app's product code and cid.
     */
    public static void doPostExceptionInfo(int errorCode, GStreamApp app, Activity activity, boolean connected) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        intent.putExtra(EXTRA_CONNECTED, connected);
        send(activity, ACTION_EXCEPTION_INFO, app, intent);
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
