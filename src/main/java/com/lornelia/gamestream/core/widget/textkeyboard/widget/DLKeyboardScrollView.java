package com.lornelia.gamestream.core.widget.textkeyboard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.base.widget.CustomKeyboard;
import com.lornelia.base.widget.WordKeyboard;
import com.lornelia.gamestream.core.widget.listener.KeyListener;

/**
 * The text keyboard of the stream screen: holds a {@link WordKeyboard} at the bottom and hands its
 * keys to a {@link KeyListener} (onPress/onRelease with the virtual key code). {@link #openStatus}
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
        addView(wordKeyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
