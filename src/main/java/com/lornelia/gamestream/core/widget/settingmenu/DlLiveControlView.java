package com.lornelia.gamestream.core.widget.settingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The live-broadcast control of the setting menu: knows the game code (product code without
 * "PRODUCT") and closes the menu through its {@link OnMenuDismissListener}.
 */
public class DlLiveControlView extends FrameLayout {

    private OnMenuDismissListener onLiveListener;
    private String gameCode;

    public DlLiveControlView(Context context) {
        this(context, null);
    }

    public DlLiveControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLiveListener(OnMenuDismissListener listener) {
        this.onLiveListener = listener;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }
}
