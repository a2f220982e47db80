package com.lornelia.gamestream.core.widget.menufloatwindow;

/** The customize page of the float menu's home page was saved or left. */
public interface CustomizeSaveListener {

    void onSaveComplete();
}
