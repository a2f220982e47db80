/*
 * A dialog with one seek bar for the virtual keys' transparency. setSettingValue clamps and stores
 * the value and whether it may be changed. refresh copies both to the bar once the bar exists. A
 * user drag goes to applyAlpha, which updates the shared UiEventKeys.DEFAULT_ALPHA, saves the
 * value to the local or the regular preference store depending on GameStreamActivity.isLocalMode,
 * and posts a KeyTransparencyEvent on the default EventBus.
 */
package com.lornelia.gamestream.core.widget.vkeyboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.SeekBar;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyTransparencyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The settings of the keyboard picker: the transparency of the virtual keys (0-128, stored under
 * key_trans_num). A change is applied at once ({@link KeyTransparencyEvent}) and kept.
 */
public class SettingMenuAdapter extends Dialog {

    private static final int MAX_ALPHA = 128;

    private SeekBar alphaBar;
    /**
     * These defaults (the maximum, 128, and editable) hold if the dialog is created before
     * setSettingValue is called.
     */
    private int alpha = MAX_ALPHA;
    private boolean editable = true;

    public SettingMenuAdapter(Context context) {
        super(context, R.style.dl_style_base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_keyboard_setting);
        alphaBar = findViewById(R.id.dl_keyboard_setting_alpha);
        alphaBar.setMax(MAX_ALPHA);
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are applied. setProgress in refresh also fires this
                // callback, with fromUser false, so setting up the bar neither saves nor posts a
                // value.
                if (fromUser) {
                    applyAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.dl_keyboard_setting_close).setOnClickListener(v -> dismiss());
        // Puts a value given before the layout existed onto the new bar.
        refresh();
    }

    /** Call after {@link #show()}: the current transparency, and whether it may be changed. */
    public void setSettingValue(int alpha, boolean editable) {
        // Clamped to the bar's range; for example, 200 becomes 128 and -5 becomes 0.
        this.alpha = Math.max(0, Math.min(MAX_ALPHA, alpha));
        this.editable = editable;
        refresh();
    }

    private void refresh() {
        // alphaBar is null until onCreate, so values set earlier are only stored here and applied
        // there.
        if (alphaBar != null) {
            alphaBar.setProgress(alpha);
            alphaBar.setEnabled(editable);
        }
    }

    private void applyAlpha(int value) {
        alpha = value;
        // Updated before the event is posted, so code reading the shared default sees the new
        // value.
        UiEventKeys.DEFAULT_ALPHA = value;
        if (GameStreamActivity.isLocalMode) {
            SPControllerLocal.getInstance().setIntValue("key_trans_num", value);
        } else {
            SPController.getInstance().setIntValue("key_trans_num", value);
        }
        EventBus.getDefault().post(new KeyTransparencyEvent(value));
    }
}
