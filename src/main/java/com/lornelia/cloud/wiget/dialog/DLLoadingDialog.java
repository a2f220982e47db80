package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.content.Context;

import com.lornelia.cloud.components.ServiceHelper;

/**
 * Entry of the "connect cloud computer" buttons: starts the cloud connection of a product from an
 * activity (the connection flow shows its own loading and queue screens).
 */
public final class DLLoadingDialog {

    private DLLoadingDialog() {
    }

    /**
     * @param productCode    the product to connect ("" for the default cloud computer)
     * @param autoTestDelay  test the server delay automatically before connecting
     * @param onStarted      run once the connection has been started (may be null)
     * @param channel        the entry the request came from (analytics channel)
     */
    public static void loadConnectCloud(Context context, String productCode, boolean autoTestDelay,
                                        Runnable onStarted, String channel) {
        if (!(context instanceof Activity)) {
            return;
        }
        ServiceHelper.getInstance().connect((Activity) context, productCode, autoTestDelay, true, false);
        if (onStarted != null) {
            onStarted.run();
        }
    }
}
