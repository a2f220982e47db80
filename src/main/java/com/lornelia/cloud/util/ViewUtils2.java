package com.lornelia.cloud.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Null-safe visibility switches for views, and a one-callback text watcher.
 */
public final class ViewUtils2 {

    /** Told the whole text each time it changes. */
    public interface TextChangedListener {
        void onTextChanged(CharSequence text);
    }

    private ViewUtils2() {
    }

    public static void addTextChangedListener(EditText editText, final TextChangedListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** GONE when gone is true, else VISIBLE. */
    public static void setGone(boolean gone, View view) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    /** VISIBLE when visible is true, else GONE. */
    public static void setVisible(boolean visible, View view) {
        setGone(!visible, view);
    }

    public static void show(View view) {
        setGone(false, view);
    }

    public static void hide(View view) {
        setGone(true, view);
    }
}
