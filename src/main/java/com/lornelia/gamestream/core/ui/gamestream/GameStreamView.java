/*
 * Declares the updates a streaming screen accepts from the code driving it: toasts, network mode
 * and delay, frame rate, latency and packet-loss readings, mouse and touch modes, keyboards,
 * menus, loading and reconnection states, ads, discounts and recharge prompts. It holds only
 * signatures, so each implementation decides how these are drawn.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import com.lornelia.gamestream.core.bean.AdBean;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;

/**
 * GameStream需要更新的View
 */
public interface GameStreamView {
    void showToast(String msg);
    void showToast(String msg,int during);
    void showTopToast(String msg);
    void setMouseMode(boolean isTouchModel,boolean is3Dmode);
    void setNetMode(int netMode);
    void setNetDelay(int netDelay);
    void updateUserAndControl(int usercount,int ccount);

    /**
     * The text and its display color arrive separately; refreshHwLatency and refreshPacketLossRate
     * follow the same pattern.
     */
    void refreshFps(String fps, int fpscolor);

    void refreshHwLatency(String lentacy, int color);

    void refreshPacketLossRate(String plr, int dolor);

    void showStopUsingDlg(String text);

    void setReconnectionCount(int reconnectionCount);

    void streamViewReset();

    /**设置是否显示鼠标外观 true:显示，false不显示
     * */
    void showMouseCursor(boolean isShow);

    /**
     * 显示鼠标模式弹层
     */
    void showMouseModeLayer();

    void closeSettingMenu();

    void closeSettingMenu(int type);

    void setMenuType(int type);

    void showMainKeyboardView();

    /**
     * 显示键盘输入框 true-显示，false,不显示
     */
    void showWordKeyboard(boolean visible, String tip);

    void showAdDialog(AdBean adBean);

    /**
     * @param isShowLeft 是否显示左边屏幕触控区
     * @param isShowRight 是否显示右边屏幕触控区
     */
    void setTouchLrView(boolean isShowLeft,boolean isShowRight);

    /**
     * 设置开始连接相关提示
     *
     */
    void setStartConnectedInfo(String tips);

    void showLoadingView();
    void hideLoadingView();


    void enableMonitorView(boolean isShow);

    void menuCloseCallback();
    void setNetSpeedViewPoorNet();
    /**
     * The two overloads carry the same what code with either a text or an int payload.
     */
    void notifyMessage(int what, String message);

    void notifyMessage(int what, int msg);

    void notifyDiscountPeriod(String message);
    void showCustomGameboard(int keyboardId, KeyboardInfo keyboardInfo_ring, KeysInfo keysInfo, String keyboardId_btn, boolean flag);

    void showReconnection(boolean bol);

    void showToRechargeView(String title,boolean show_first,boolean show_second);

    void showDiscountPeriod(String discountPeriodText, int source);

    void onClickLiveHf();
}
