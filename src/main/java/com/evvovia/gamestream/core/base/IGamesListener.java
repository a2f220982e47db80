package com.evvovia.gamestream.core.base;

import android.app.Activity;

import java.util.Map;

/**
 * What the local-stream core asks of the in-game screen: tips, toasts, dialogs, analytics and
 * the assistant's results.
 */
public interface IGamesListener {
    void showWordKeyboard(boolean showGuide, String openType);

    void showXToastLong(String msg);

    void showPermanentScaleTips(boolean isShow);

    void showInputMethodTip();

    void analysysTrack(String event);

    void analysysTrack(String event, Map<String, Object> params);

    void showMouseModeTipDialog();

    void setSupportHevc(boolean supportHevc);

    void refreshResolution(String resolution);

    void showFastLoginTipsView();

    void hideFastLoginTipsView();

    void onAssistantRes(int type, int status);

    void onTouchHoldViewChange(int state, float x, float y);

    void onGamesConnectionStarted();

    void showMouseEffect(boolean isLeftMouse);

    void showRequestAudioDlg(Activity activity);

    void showToast(String msg);

    void openControlPanel();
}
