package com.lornelia.gamestream.core.widget.vkeyboard.guide;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

/**
 * The tip dialog of the text keyboard guide. In panel mode the tip is about the keyboard panel's
 * settings; its button closes the dialog and reports {@link ActionCallback#onAction}.
 */
public class SettingMenuListener extends Dialog {

    /** The button of the tip. */
    public interface ActionCallback {
        void onAction();
    }

    private final ActionCallback callback;
    private TextView tipView;

    public SettingMenuListener(Activity activity, ActionCallback callback) {
        super(activity, R.style.dl_style_base_dialog);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_keyboard_tip);
        tipView = findViewById(R.id.dl_keyboard_tip_text);
        findViewById(R.id.dl_keyboard_tip_ok).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onAction();
            }
        });
    }

    /** Call after {@link #show()}: {@code panelMode} picks the settings tip. */
    public void setMode(boolean panelMode) {
        if (tipView != null) {
            tipView.setText(panelMode ? R.string.dl_keyboard_guide_settings : R.string.dl_keyboard_guide_text_keyboard);
        }
    }
}
