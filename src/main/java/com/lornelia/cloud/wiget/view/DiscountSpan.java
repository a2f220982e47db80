package com.lornelia.cloud.wiget.view;

import android.text.style.AbsoluteSizeSpan;

/**
 * Span for the discount note after a button label: the text at the given size in pixels.
 */
public class DiscountSpan extends AbsoluteSizeSpan {

    public DiscountSpan(int sizePx) {
        super(sizePx);
    }
}
