package com.lornelia.gamestream.core.constant;

/** Fixed values of the keyboard menus. */
public final class Constants {

    /**
     * Alpha (0..255) put in front of the menu background colours, e.g. "#000000" becomes
     * "#c8000000". Not the keyboard transparency: that is {@link UiEventKeys#DEFAULT_ALPHA} (0..128).
     */
    public static final int DEFAULT_ALPHA = 200;

    private Constants() {
    }
}
