/*
 * Lets the user pick a custom duration in minutes with a NumberPicker. The picker's index i shows
 * (i + 1) * 10 minutes. showSelectCHUTDialog stores the starting value and the listener, and
 * onCreateDialog turns that value into a picker index. The two buttons report back through the
 * listener.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.CommonUtils;

/**
 * 自定义挂机时长: a picker of minutes (10 to 720 in steps of 10). OK reports
 * onValue(false, minutes), which the caller saves; cancel reports onValue(true, the value it was
 * opened with), which only redraws the list.
 */
public class SelectCustomHungUpTimeDialog extends DialogFragment {
    private static final int STEP_MINUTES = 10;
    /**
     * Gives 72 positions, indexes 0 to 71, which stand for 10 to 720 minutes.
     */
    private static final int MAX_STEPS = 72;

    private int initialValue;
    private OnSelectTimeListener listener;

    public void showSelectCHUTDialog(FragmentManager fm, int value, OnSelectTimeListener listener) {
        this.initialValue = value;
        this.listener = listener;
        // When the fragment is already added, the call only replaces the stored value and
        // listener, and no second dialog is shown.
        if (!isAdded()) {
            show(fm, "SelectCustomHungUpTimeDialog");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final NumberPicker picker = new NumberPicker(requireContext());
        String[] labels = new String[MAX_STEPS];
        for (int i = 0; i < MAX_STEPS; i++) {
            // Each label is built from the minute count of its index, for example index 0 gives 10
            // and index 71 gives 720.
            labels[i] = CommonUtils.getCustomTime(requireContext(), (i + 1) * STEP_MINUTES);
        }
        picker.setMinValue(0);
        picker.setMaxValue(MAX_STEPS - 1);
        picker.setDisplayedValues(labels);
        // Turns minutes into an index and clamps it. 60 gives 5, 65 rounds down to 5, 5 gives -1
        // and is clamped to 0 (10 minutes), and 7200 gives 719 and is clamped to 71 (720 minutes).
        picker.setValue(Math.max(0, Math.min(MAX_STEPS - 1, initialValue / STEP_MINUTES - 1)));
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dl_time_off)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null) {
                        // Turns the index back into minutes: index 5 reports 60.
                        listener.onValue(false, (picker.getValue() + 1) * STEP_MINUTES);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (listener != null) {
                        // Reports the value the dialog was opened with, not the picker's current
                        // position.
                        listener.onValue(true, initialValue);
                    }
                })
                .create();
    }

    public interface OnSelectTimeListener {
        void onValue(boolean isOK, int value);
    }
}
