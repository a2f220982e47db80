/*
 * A TextView that always reports itself focused, so marquee scrolling runs without real focus.
 */
package com.lornelia.cloud.wiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FlowTextView extends AppCompatTextView {
    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        // TextView runs a marquee only while the view is focused or selected.
        return true;
    }
}
