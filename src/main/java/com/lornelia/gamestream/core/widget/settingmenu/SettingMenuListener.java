/*
 * Callback contract of no-argument event hooks, single-value setters and a few richer calls. It
 * holds no state, so what each call does and the order callers use them in rest entirely with
 * implementors.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.view.View;

import com.lornelia.gamestream.core.io.connection.LogoutServiceRes;

public interface SettingMenuListener {
    int getStatus();

    void onApply();

    void onCancel();

    void onClickLiveHf();

    void onClose();

    void onConfirm();

    void onFinish();

    void onHide();

    void onOpen();

    void onReset();

    void onRestore();

    void onSave();

    void onShow();

    void onStart();

    void onStop();

    void onToggle();

    void setActive(boolean value);

    void setChecked(boolean value);

    void setColor(int value);

    void setCount(int value);

    void setEnabled(boolean value);

    void setExpanded(boolean value);

    /**
     * Takes two separate booleans in one call, unlike the single-value setters around it.
     */
    void setFlags(boolean first, boolean second);

    void setFocus(boolean value);

    void setIndex(int value);

    void setLevel(int value);

    void setMode(int value);

    void setPinned(boolean value);

    void setProgress(int value);

    void setSelected(boolean value);

    void setSubtitle(String text);

    void setTitle(String text);

    void setValue(int value);

    void setVisible(boolean value);

    /**
     * Unlike the other setters, it names the target view, so one implementation can show or hide
     * several views.
     */
    void setViewVisible(boolean visible, View view);

    void showMessage(String text);

    /**
     * Pairs an integer status with the LogoutServiceRes response in a single callback.
     */
    void onLogoutResult(int status, LogoutServiceRes response);

    void onRefresh();
}
