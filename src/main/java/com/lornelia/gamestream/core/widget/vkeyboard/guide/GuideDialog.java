package com.lornelia.gamestream.core.widget.vkeyboard.guide;

import com.lornelia.gamestream.core.R;

/**
 * The guide step of the keyboard picker's settings: in panel mode it explains the four settings
 * of the picker, otherwise the text keyboard.
 */
public class GuideDialog extends BaseKeyboardDialog {

    /** The "go on" button of the guide. */
    public interface GuideCallback extends ActionCallback {
    }

    private boolean panelMode;

    public void setCallback(GuideCallback callback) {
        setActionCallback(callback);
    }

    public void setPanelMode(boolean panelMode) {
        this.panelMode = panelMode;
    }

    @Override
    protected int getTipRes() {
        return panelMode ? R.string.dl_keyboard_guide_settings : R.string.dl_keyboard_guide_text_keyboard;
    }
}
