package com.lornelia.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An on-screen keyboard built from rows of keys. Each key has a label and a Windows virtual key
 * code; a tap on it is reported to the {@link SingleKeyCallback} once, as the key goes down, and
 * its release only where the keys go down and up to the stream ({@link #setReportRelease}).
 * Subclasses give the rows.
 */
public abstract class CustomKeyboard extends LinearLayout {
    private static final int KEY_COLOR = Color.parseColor("#CC2B2B2B");
    private static final int KEY_PRESSED_COLOR = Color.parseColor("#CC4A90E2");

    protected SingleKeyCallback singleKeyCallback;
    private boolean reportRelease;

    /** Receives the keys of the keyboard and its closing. */
    public interface SingleKeyCallback {
        /**
         * A key went down (true) or, with {@link #setReportRelease}, up (false); index is the key's
         * position on the keyboard.
         */
        void onKey(boolean isDown, String key, int keyCode, int index);

        void onHide();

        void switchOtherLayout(int layout);

        void switchToGameKeyboard();
    }

    /** One key: its label, virtual key code and width in key units. */
    protected static final class Key {
        final String label;
        final int code;
        final float weight;

        public Key(String label, int code, float weight) {
            this.label = label;
            this.code = code;
            this.weight = weight;
        }
    }

    public CustomKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#E6111111"));
        int pad = dp(4);
        setPadding(pad, pad, pad, pad);
        setVisibility(GONE);
    }

    /** The rows of keys, top to bottom. */
    protected abstract Key[][] rows();

    public void setSingleKeyCallback(SingleKeyCallback callback) {
        this.singleKeyCallback = callback;
    }

    /** Reports each key's release too, for a keyboard whose keys go down and up to the stream. */
    public void setReportRelease(boolean reportRelease) {
        this.reportRelease = reportRelease;
    }

    protected final void buildKeys() {
        removeAllViews();
        int index = 0;
        for (Key[] row : rows()) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
            for (Key key : row) {
                LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, key.weight);
                lp.setMargins(dp(2), dp(2), dp(2), dp(2));
                line.addView(keyView(key, index++), lp);
            }
        }
    }

    private View keyView(final Key key, final int index) {
        final TextView view = new TextView(getContext());
        view.setText(key.label);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        final GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(4));
        bg.setColor(KEY_COLOR);
        view.setBackground(bg);
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    bg.setColor(KEY_PRESSED_COLOR);
                    if (singleKeyCallback != null) {
                        singleKeyCallback.onKey(true, key.label, key.code, index);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    bg.setColor(KEY_COLOR);
                    if (singleKeyCallback != null && reportRelease) {
                        singleKeyCallback.onKey(false, key.label, key.code, index);
                    }
                    return true;
                default:
                    return true;
            }
        });
        return view;
    }

    /** Hides the keyboard and tells the callback. */
    public void hideKeyboard() {
        setVisibility(GONE);
        if (singleKeyCallback != null) {
            singleKeyCallback.onHide();
        }
    }

    protected final int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
