package com.lornelia.gamestream.core.task;

import android.app.Activity;
import android.app.Dialog;

/**
 * What the hosting app does for the stream screen: end the service, recharge and web pages,
 * feedback, network reports, decoded audio and the local-connect hint. Set with GameStreamInit.
 */
public interface IInteractiveApp {
    void terminateService(int finishReason);

    void playDecodeAudio(short[] shortData);

    void showRechargeDialog(Activity context, int finishReason);

    void startFeedbackActivity(Activity context);

    void postNetworkInfo(int errorCode, String errorMsg, boolean isFloating);

    Dialog getRechargeDialog();

    void finishWebView();

    void startRechargeActivity(String title, String currentProductCode, boolean needLogin, String transctionType,
                               String productGroup);

    void startWebViewActivity(String title, String currentProductCode, boolean needLogin, String transctionType);

    void showLocalConnectHintDialog();
}
