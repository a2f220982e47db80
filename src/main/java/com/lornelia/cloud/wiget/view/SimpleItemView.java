package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row with a tip text on it (e.g. the floating-window permission state on the queue-assist page).
 */
public class SimpleItemView extends LinearLayout {
    private final TextView tipView;

    public SimpleItemView(Context context) {
        this(context, null);
    }

    public SimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        tipView = new TextView(context);
        addView(tipView);
    }

    public void setTip(CharSequence tip) {
        tipView.setText(tip);
    }
}
