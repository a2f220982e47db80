package com.lornelia.gamestream.core.widget.menufloatwindow;

/** The home page of the float menu: a shortcut item (by its key code) or the customize button. */
public interface HomePageClickListener {

    void onItemClick(int keyCode);

    /** The customize button: the home page items are to be edited. */
    void onHomeClick();
}
