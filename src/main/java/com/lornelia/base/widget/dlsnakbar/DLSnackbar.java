package com.lornelia.base.widget.dlsnakbar;

import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * A one-line tip at the bottom of a window (a Material Snackbar): make(view, text, duration) with
 * Snackbar's durations (-1 short, 0 long), setPreDefinedStyle picks the background (0 plain tip,
 * 1 success, 2 failure), show() shows it.
 */
public class DLSnackbar {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_SUCCESS = 1;
    public static final int STYLE_FAILURE = 2;

    private final Snackbar snackbar;

    private DLSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static DLSnackbar make(View view, CharSequence text, int duration) {
        return new DLSnackbar(Snackbar.make(view, text, duration));
    }

    public DLSnackbar setPreDefinedStyle(int style) {
        int color;
        switch (style) {
            case STYLE_SUCCESS:
                color = Color.parseColor("#FF2E9E5B");
                break;
            case STYLE_FAILURE:
                color = Color.parseColor("#FFD8453C");
                break;
            default:
                color = Color.parseColor("#FF333333");
                break;
        }
        snackbar.getView().setBackgroundColor(color);
        return this;
    }

    public void show() {
        snackbar.show();
    }

    public boolean isShown() {
        return snackbar.isShown();
    }

    public void dismiss() {
        snackbar.dismiss();
    }
}
