package com.lornelia.cloud.callback;

import android.view.View;

/**
 * Told that the positive button of a dialog was clicked.
 */
public interface ViewListener {
    void onPositiveClick(View view);
}
