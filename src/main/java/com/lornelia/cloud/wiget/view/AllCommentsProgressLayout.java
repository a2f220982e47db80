/*
 * Builds a horizontal row in code: a progress bar that takes all the width left over, followed by
 * a percent label. setPercent clamps its input and updates the bar and the label together.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One row of the star breakdown: a bar and the share in percent ({@link #setPercent(int)}, 0-100).
 */
public class AllCommentsProgressLayout extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView percentText;

    public AllCommentsProgressLayout(Context context) {
        this(context, null);
    }

    public AllCommentsProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // A width of 0 with weight 1 makes the bar fill whatever space the label leaves.
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        percentText = new TextView(context);
        addView(percentText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPercent(0);
    }

    public void setPercent(int percent) {
        // Clamped to 0..100 to match the bar's max: 130 shows a full bar and "100%", and -5 shows
        // an empty bar and "0%".
        int value = Math.max(0, Math.min(100, percent));
        progressBar.setProgress(value);
        percentText.setText(value + "%");
    }
}
