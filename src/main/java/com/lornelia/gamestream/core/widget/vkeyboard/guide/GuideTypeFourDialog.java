package com.lornelia.gamestream.core.widget.vkeyboard.guide;

import com.lornelia.gamestream.core.R;

/** A step of the keyboard picker's first-use guide (see {@link BaseKeyboardDialog}). */
public class GuideTypeFourDialog extends BaseKeyboardDialog {

    public static GuideTypeFourDialog newInstance(int offsetX) {
        return withOffset(new GuideTypeFourDialog(), offsetX);
    }

    @Override
    protected int getTipRes() {
        return R.string.dl_keyboard_guide_zswk;
    }
}
