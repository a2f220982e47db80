/*
 * Movement method that turns taps on ClickableSpan text into clicks without making the TextView
 * selectable. A down event highlights the span under the finger by selecting its range, and an up
 * event calls its onClick. One shared instance is created on the first getInstance call.
 */
package com.lornelia.cloud.helpers;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ClickableMovementMethod extends BaseMovementMethod {

    @Nullable
    private static ClickableMovementMethod instance;

    @NonNull
    public static ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public void initialize(@NonNull TextView widget, @NonNull Spannable text) {
        // Remember to unwire selection support to enable click events
        Selection.removeSelection(text);
    }

    @Override
    public boolean onTouchEvent(@NonNull TextView widget, @Nullable Spannable buffer, @NonNull MotionEvent event) {
        int action = event.getActionMasked();
        // Only down and up are handled; moves and cancels fall through and return false.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates become layout coordinates by removing padding and adding scroll,
            // so the offset lookup still hits the right character in scrolled text.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Spans covering that single offset; when several overlap, only the first one returned
            // is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                }
                return true;
            }
            else
            {
                // A touch outside any link clears a highlight left by an earlier down event.
                Selection.removeSelection(buffer);
            }
        }
        return false;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }
}
