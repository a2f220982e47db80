package com.lornelia.cloud.callback;

import android.view.View;

/**
 * Told that the positive (or negative) button of a dialog was clicked.
 */
public interface ViewListener {
    void onPositiveClick(View view);

    /** The negative (cancel) button was clicked; the dialog closes after this. Nothing by default. */
    default void onNegativeClick(View view) {
    }
}
