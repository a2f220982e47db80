/*
 * Leaves indeterminate mode before setting the value, so the bar shows a definite amount; a null
 * bar does nothing.
 */
package com.lornelia.cloud.helpers;

import android.os.Build;
import android.widget.ProgressBar;

/**
 * Sets a progress bar's value, animated where the platform can.
 */
public class ProgressUtil {

    public static void setProgress(ProgressBar progressBar, int progress, boolean animate) {
        if (progressBar == null) {
            return;
        }
        progressBar.setIndeterminate(false);
        // The animate flag only counts from API 24 (N), the first level whose setProgress takes
        // it; older platforms jump straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, animate);
        } else {
            progressBar.setProgress(progress);
        }
    }
}
