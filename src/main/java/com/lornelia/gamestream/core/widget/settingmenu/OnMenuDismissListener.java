/*
 * Single-method callback interface whose onDismiss takes no arguments and returns nothing.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

public interface OnMenuDismissListener {
    void onDismiss();
}
