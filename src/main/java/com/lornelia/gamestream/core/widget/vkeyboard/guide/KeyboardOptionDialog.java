/*
 * A two-button dialog: the game option closes it and then passes the tapped view to the callback
 * given at construction, while cancel only closes it; a null callback makes the game option just
 * close the dialog.
 */
package com.lornelia.gamestream.core.widget.vkeyboard.guide;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.lornelia.gamestream.core.R;

/**
 * Offered after switching to the text keyboard: its option opens the game keyboards again.
 */
public class KeyboardOptionDialog extends Dialog {

    /** The option was chosen. */
    public interface OptionCallback {
        void onOptionClick(View v);
    }

    private final OptionCallback callback;

    public KeyboardOptionDialog(Activity activity, OptionCallback callback) {
        super(activity, R.style.dl_style_base_dialog);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons below are looked up in this layout, so the lookups must follow
        // setContentView.
        setContentView(R.layout.dl_dialog_keyboard_option);
        findViewById(R.id.dl_keyboard_option_game).setOnClickListener(v -> {
            // Dismissal runs first, so the dialog closes even when callback is null.
            dismiss();
            if (callback != null) {
                callback.onOptionClick(v);
            }
        });
        findViewById(R.id.dl_keyboard_option_cancel).setOnClickListener(v -> dismiss());
    }
}
