package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** Colours parts of a text view's text. */
public final class TextSpanUtil {

    private TextSpanUtil() {
    }

    /**
     * Colours characters [start1, end1) with {@code color1} and [start2, end2) with
     * {@code color2}; ranges outside the text are cut to it.
     */
    public static void colorSpans(TextView textView, String color1, String color2,
                                  int start1, int end1, int start2, int end2) {
        if (textView == null || textView.getText() == null) {
            return;
        }
        SpannableString text = new SpannableString(textView.getText().toString());
        span(text, color1, start1, end1);
        span(text, color2, start2, end2);
        textView.setText(text);
    }

    private static void span(SpannableString text, String color, int start, int end) {
        int s = Math.max(0, Math.min(start, text.length()));
        int e = Math.max(s, Math.min(end, text.length()));
        if (e > s) {
            text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), s, e,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
