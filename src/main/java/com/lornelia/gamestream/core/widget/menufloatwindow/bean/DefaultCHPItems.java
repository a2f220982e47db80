/*
 * Builds the floating menu entries for the stream screen from three parallel arrays of eight
 * icons, titles and MenuCodes values, with one shared index per entry. Slot 0 depends on
 * GameStreamActivity.isConnected and slot 4 on isFullScreen. Local mode leaves out game recovery,
 * and full screen moves the slot-4 entry up to position 1. The view itself is used only for its
 * Context.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.bean;

import android.content.Context;
import android.widget.LinearLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;

import java.util.Collections;
import java.util.List;

public class DefaultCHPItems extends LinearLayout {
    /**
     * Overwritten on every buildItems call, so no icon choice carries over from an earlier call.
     */
    private final Integer[] iconIds = new Integer[8];
    public DefaultCHPItems(Context context) {
        super(context);
    }

    /**
     * Appends to the caller's list and returns that same list. The swap positions below assume the
     * list was empty on entry.
     */
    public List<FloatMenuItem> buildItems(List<FloatMenuItem> list) {
        iconIds[0] = GameStreamActivity.isConnected ? R.mipmap.dl_menu_shortcutkey_windowswitch : R.mipmap.dl_menu_operation_gamekeyboard;
        iconIds[1] = R.mipmap.dl_menu_operation_textkeyboard;
        iconIds[2] = R.mipmap.dl_menu_function_gamerecovery;
        iconIds[3] = R.mipmap.dl_menu_operation_pointmode;
        iconIds[4] = GameStreamActivity.isFullScreen ? R.mipmap.live_hf : R.mipmap.dl_menu_shortcutkey_windowswitch;
        iconIds[5] = R.mipmap.dl_menu_operation_mousespeed;
        iconIds[6] = R.mipmap.dl_menu_frame_picturequality_selection;
        iconIds[7] = R.mipmap.dl_menu_function_realtime_monitor;

        String[] nameIds = new String[8];
        nameIds[0] = GameStreamActivity.isConnected ? getContext().getString(R.string.dl_menu_window_switch) : getContext().getString(R.string.dl_menu_game_keyboard);
        nameIds[1] = getContext().getString(R.string.dl_menu_text_keyboard);
        nameIds[2] = getContext().getString(R.string.dl_menu_game_recovery);
        nameIds[3] = getContext().getString(R.string.dl_menu_point_mode);
        nameIds[4] = GameStreamActivity.isFullScreen ? getContext().getString(R.string.live_hf) : getContext().getString(R.string.dl_menu_window_switch);
        nameIds[5] = getContext().getString(R.string.dl_menu_mouse_speed);
        nameIds[6] = getContext().getString(R.string.dl_menu_picturequality_selection);
        nameIds[7] = getContext().getString(R.string.dl_menu_realtime_monitor);

        int[] codes = new int[8];
        // When connected and not full screen, slots 0 and 4 both carry WINDOW_SWITCH, so the list
        // holds two entries with that code.
        codes[0] = GameStreamActivity.isConnected ? MenuCodes.WINDOW_SWITCH : MenuCodes.GAME_KEYBOARD;
        codes[1] = MenuCodes.TEXT_KEYBOARD;
        codes[2] = MenuCodes.GAME_RECOVERY;
        codes[3] = MenuCodes.POINT_MODE;
        codes[4] = GameStreamActivity.isFullScreen ? MenuCodes.LIVE_HF : MenuCodes.WINDOW_SWITCH;
        codes[5] = MenuCodes.MOUSE_SPEED;
        codes[6] = MenuCodes.PICTURE_QUALITY;
        codes[7] = MenuCodes.REALTIME_MONITOR;

        int count = codes.length;
        for (int i = 0;i < count;i++) {
            if (GameStreamActivity.isLocalMode) {
                // In local mode the game-recovery entry at slot 2 is skipped. Seven items are
                // added instead of eight, and each later entry sits one position earlier.
                if(codes[i] == MenuCodes.GAME_RECOVERY) {
                    continue;
                }
                FloatMenuItem item = new FloatMenuItem();
                item.setIconRes(iconIds[i]);
                item.setTitle(nameIds[i]);
                item.setKeyCode(codes[i]);
                list.add(item);
            } else {
                FloatMenuItem item = new FloatMenuItem();
                item.setIconRes(iconIds[i]);
                item.setTitle(nameIds[i]);
                item.setKeyCode(codes[i]);
                list.add(item);
            }
        }
        if (GameStreamActivity.isFullScreen) {
            // Swaps the second item with the slot-4 entry, which sits at position 3 in local mode
            // because slot 2 was skipped. LIVE_HF moves to position 1 and the text keyboard takes
            // its old place.
            Collections.swap(list, 1, GameStreamActivity.isLocalMode ? 3 : 4);
        }
        return list;
    }
}
