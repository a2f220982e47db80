package com.lornelia.gamestream.core.base;

import android.app.Activity;

import java.util.Map;

/**
 * What the cloud-stream core (input, media, account login, audio) asks of the in-game screen:
 * tips, toasts, dialogs, analytics, the assistant's results and decoded audio.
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

    void playDecodeAudio(short[] audioData);

    void showRequestAudioDlg(Activity activity);

    void showToast(String msg);

    void openControlPanel();
}
