package com.lornelia.gamestream.core.widget.textkeyboard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.base.widget.CustomKeyboard;
import com.lornelia.base.widget.WordKeyboard;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.listener.KeyListener;

/**
 * The text keyboard of the stream screen: holds a {@link WordKeyboard} at the bottom and hands its
 * keys to a {@link KeyListener} (onPress/onRelease with the virtual key code). Above the keys, 粘贴
 * tells the listener's onStop (paste the phone's clipboard) and 账号助手 its onClear (start the
 * account assistant). {@link #openStatus}
 * is 0 while closed and 1 while open; onStart is told on opening and onProgress(openStatus) on
 * closing. With auto hide on, a touch on the blank part of the view closes the keyboard.
 */
public class DLKeyboardScrollView extends FrameLayout {

    /** 0 = closed, 1 = open. */
    public int openStatus = 0;

    private final WordKeyboard wordKeyboard;
    private KeyListener listener;
    private boolean autoClickBlankHide;

    public DLKeyboardScrollView(@NonNull Context context) {
        this(context, null);
    }

    public DLKeyboardScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        wordKeyboard = new WordKeyboard(context);
        wordKeyboard.setReportRelease(true);
        wordKeyboard.setSingleKeyCallback(new CustomKeyboard.SingleKeyCallback() {
            @Override
            public void onKey(boolean isDown, String key, int keyCode, int index) {
                if (listener == null) {
                    return;
                }
                if (isDown) {
                    listener.onPress(keyCode);
                } else {
                    listener.onRelease(keyCode);
                }
            }

            @Override
            public void onHide() {
                closed();
            }

            @Override
            public void switchOtherLayout(int layout) {
            }

            @Override
            public void switchToGameKeyboard() {
            }
        });
        LinearLayout actions = new LinearLayout(context);
        actions.setGravity(Gravity.END);
        actions.setBackgroundColor(Color.parseColor("#E6111111"));
        actions.addView(action(R.string.dl_menu_paste, () -> listener.onStop()));
        actions.addView(action(R.string.account_assistant_title, () -> listener.onClear()));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(actions, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(wordKeyboard, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** A worded button of the row above the keys: light blue while pressed, grey else. */
    private TextView action(int text, Runnable onTap) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        view.setPadding(2 * pad, pad, 2 * pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(pad / 2f);
        bg.setColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{Color.parseColor("#CC4A90E2"), Color.parseColor("#CC2B2B2B")}));
        view.setBackground(bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
        view.setLayoutParams(lp);
        view.setOnClickListener(v -> {
            if (listener != null) {
                onTap.run();
            }
        });
        return view;
    }

    public void setListener(KeyListener listener) {
        this.listener = listener;
    }

    public void setAutoClickBlankHide(boolean autoClickBlankHide) {
        this.autoClickBlankHide = autoClickBlankHide;
    }

    public void showKeyboard() {
        setVisibility(VISIBLE);
        wordKeyboard.showKeyboard(false);
        openStatus = 1;
        if (listener != null) {
            listener.onStart();
        }
    }

    public void hideKeyboard() {
        if (openStatus == 0) {
            return;
        }
        // WordKeyboard tells onHide, which closes this view.
        wordKeyboard.hideKeyboard();
    }

    private void closed() {
        setVisibility(GONE);
        openStatus = 0;
        if (listener != null) {
            listener.onProgress(openStatus);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the keys are taken by the keyboard; the rest land here.
        if (autoClickBlankHide && event.getActionMasked() == MotionEvent.ACTION_UP) {
            hideKeyboard();
        }
        return autoClickBlankHide || super.onTouchEvent(event);
    }
}
