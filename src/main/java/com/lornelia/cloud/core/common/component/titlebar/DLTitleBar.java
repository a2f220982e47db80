package com.lornelia.cloud.core.common.component.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The title bar of a screen (id title_bar in its layout): a back button on the left and the title
 * in the middle. A click on the back button reaches the listener as {@link #ACTION_BACK}
 * (BaseAppCompatActivity then hides the keyboard and finishes).
 */
public class DLTitleBar extends FrameLayout {
    public static final int ACTION_BACK = 1;

    public interface OnTitleBarClickListener {
        void onClicked(View v, int action, String extra);
    }

    private final TextView backView;
    private final TextView titleView;
    private OnTitleBarClickListener listener;

    public DLTitleBar(Context context) {
        this(context, null);
    }

    public DLTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backView = new TextView(context);
        backView.setText("\u2039");
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        backView.setTextColor(Color.parseColor("#FF333333"));
        backView.setGravity(Gravity.CENTER);
        int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        addView(backView, new LayoutParams(side, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        backView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClicked(v, ACTION_BACK, null);
            }
        });

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#FF333333"));
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
