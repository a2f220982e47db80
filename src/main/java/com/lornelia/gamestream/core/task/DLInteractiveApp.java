/*
 * Process-wide forwarder to the host app's IInteractiveApp. init stores the implementation, and
 * each method passes its arguments through unchanged when one is set; with none set, the methods
 * do nothing and getRechargeDialog returns null.
 */
package com.lornelia.gamestream.core.task;

import android.app.Activity;
import android.app.Dialog;

/**
 * Holder of the app's {@link IInteractiveApp}; every call does nothing (or returns null) while
 * none is set.
 */
public class DLInteractiveApp {
    private static final DLInteractiveApp INSTANCE = new DLInteractiveApp();
    /**
     * A later init replaces the earlier implementation, and init(null) turns every call back into
     * a no-op.
     */
    private IInteractiveApp app;

    public static DLInteractiveApp getInstance() {
        return INSTANCE;
    }

    public void init(IInteractiveApp app) {
        this.app = app;
    }

    public void terminateService(int finishReason) {
        if (app != null) app.terminateService(finishReason);
    }

    /**
     * The same array reference is handed to the app, not a copy.
     */
    public void playDecodeAudio(short[] shortData) {
        if (app != null) app.playDecodeAudio(shortData);
    }

    public void showRechargeDialog(Activity context, int finishReason) {
        if (app != null) app.showRechargeDialog(context, finishReason);
    }

    public void startFeedbackActivity(Activity context) {
        if (app != null) app.startFeedbackActivity(context);
    }

    /**
     * Callers must handle null both before init and when the app itself has no dialog to return.
     */
    public Dialog getRechargeDialog() {
        return app == null ? null : app.getRechargeDialog();
    }

    public void finishWebView() {
        if (app != null) app.finishWebView();
    }

    /**
     * All four arguments, including transctionType as spelled, go through unchanged; nothing here
     * checks them.
     */
    public void startWebViewActivity(String title, String currentProductCode, boolean needLogin, String transctionType) {
        if (app != null) app.startWebViewActivity(title, currentProductCode, needLogin, transctionType);
    }

    public void startRechargeActivity(String title, String currentProductCode, boolean needLogin,
                                      String transctionType, String productGroup) {
        if (app != null) app.startRechargeActivity(title, currentProductCode, needLogin, transctionType, productGroup);
    }

    public void showLocalConnectHintDialog() {
        if (app != null) app.showLocalConnectHintDialog();
    }
}
