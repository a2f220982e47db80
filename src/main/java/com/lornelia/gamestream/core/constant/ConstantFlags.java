package com.lornelia.gamestream.core.constant;

/**
 * Flags of the local stream screen shared across views: the state of the chat send bar
 * (0 hidden) and whether the game view is initialised (reset at the start of initGameView).
 */
public class ConstantFlags {
    public static int SEND_VIEW_STATE = 0;
    public static boolean RESET_ON_GAME_VIEW_INIT = false;
    public static boolean IS_GAME_VIEW_INITIALIZED = false;
}
