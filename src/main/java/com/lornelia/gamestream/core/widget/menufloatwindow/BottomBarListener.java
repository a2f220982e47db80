package com.lornelia.gamestream.core.widget.menufloatwindow;

/**
 * The buttons of the float menu's bar (and of the relay menus): the five page tabs, the previous
 * and next arrows, live broadcast, leave, logout, time packs and recharge.
 */
public interface BottomBarListener {

    void onHomePage();

    void onShortcutKey();

    void onOperation();

    void onFrame();

    void onFunction();

    /** The arrow to the previous page. */
    void onLeftChange();

    /** The arrow to the next page. */
    void onRightChange();

    void onBroadcast();

    void onLeave();

    void onLogout();

    void onPackTime();

    void onRecharge();
}
