package com.lornelia.base.util;

import com.lornelia.gamestream.core.bean.ShareData;

/**
 * Settings the host app gives the stream screens: what to share (null: the default text) and
 * whether the external-device dialog and the game repair entry are shown.
 */
public class ConfigFromApp {
    public static ShareData SHARE_DATA;
    public static boolean SHOW_EXTERNAL_DIALOG = true;
    public static boolean IS_SHOW_GAME_REPAIR = true;
}
