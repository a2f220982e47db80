package com.lornelia.gamestream.core.widget.vkeyboard.guide;

import com.lornelia.gamestream.core.R;

/** A step of the keyboard picker's first-use guide (see {@link BaseKeyboardDialog}). */
public class GuideTypeTwoDialog extends BaseKeyboardDialog {

    public static GuideTypeTwoDialog newInstance(int offsetX) {
        return withOffset(new GuideTypeTwoDialog(), offsetX);
    }

    @Override
    protected int getTipRes() {
        return R.string.dl_keyboard_guide_game_keyboard;
    }
}
