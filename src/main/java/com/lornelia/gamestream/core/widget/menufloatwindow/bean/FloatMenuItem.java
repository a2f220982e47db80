/*
 * Serializable holder for one floating menu entry: an icon resource id, a display title and a key
 * code, which DefaultCHPItems sets to a MenuCodes value.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.bean;

import java.io.Serializable;

public class FloatMenuItem implements Serializable{
    private int iconRes;
    String title;
    private int keyCode;

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getIconRes() {
        return iconRes;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
