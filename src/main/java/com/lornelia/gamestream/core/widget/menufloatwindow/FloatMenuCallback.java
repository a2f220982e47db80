package com.lornelia.gamestream.core.widget.menufloatwindow;

/**
 * What the float-menu pages ask of the menu that holds them: open a setting page, go back to the
 * page they came from, hide the menu, and the online-time and time-pack updates of the
 * {@link OnlineTimeManager}.
 */
public interface FloatMenuCallback {

    void onShowPictureQuality();

    void onShowMouseSpeed();

    /** Leaves a setting page for the page it was opened from. */
    void onBackToMain();

    void onShowPressVibration();

    void onShowFullScreenDisplay();

    void onShowFrameScale();

    void onShowVoiceBlack();

    void onShowShare();

    void onShowGameRecovery();

    void onShowRealTimeMonitor();

    void onShowWatchMode();

    void onShowSmartKeyboard();

    void onShowMouseMode();

    void onShowTouchLeftRight();

    void onShowBodyFeelAssist();

    /** The net-mode page; only the remote menu has one. */
    default void onShowNetMode() {
    }

    void onShowBodyFeelSensitive();

    /** The frame-rate page; only the local menu has one. */
    default void onShowFps() {
    }

    /** Hides the whole menu. */
    void onHide();

    /** The online time, already formatted. */
    void onOnlineDuration(String duration);

    /** The time-pack state: whether a discount pack is offered and the time it adds. */
    void onPackInfo(boolean isDiscount, int time);

    void onClickLiveHf();

    void onEmpty();
}
