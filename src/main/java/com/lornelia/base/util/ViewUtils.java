package com.lornelia.base.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * View animations and text measuring.
 */
public class ViewUtils {

    public static int getMediumAnimTime(Context context) {
        return context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /** Shows the view, fading it in from transparent. */
    public static void fadeIn(View view) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(getMediumAnimTime(view.getContext())).setListener(null);
    }

    /** Fades the view out, then hides it (GONE). */
    public static void fadeOut(View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(getMediumAnimTime(view.getContext()))
                .withEndAction(() -> {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                });
    }

    /** Fades the first view out and the second in. */
    public static void crossFade(View out, View in) {
        fadeOut(out);
        fadeIn(in);
    }

    /** {width, height} in pixels of the text drawn at the given size in pixels. */
    public static Integer[] getTextContentSize(String text, int textSizePx) {
        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        String s = text == null ? "" : text;
        Rect bounds = new Rect();
        paint.getTextBounds(s, 0, s.length(), bounds);
        return new Integer[]{(int) Math.ceil(paint.measureText(s)), bounds.height()};
    }
}
