package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view drawn on a rounded shape whose fill and border colours are set in code
 * ({@link #setColors}), e.g. the colour swatches of the banner settings.
 */
public class CustumShapeBgTextView extends AppCompatTextView {

    private final GradientDrawable shape = new GradientDrawable();

    public CustumShapeBgTextView(Context context) {
        this(context, null);
    }

    public CustumShapeBgTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustumShapeBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(shape);
    }

    /** Fills the shape with {@code solidColor} and draws its border in {@code strokeColor}. */
    public void setColors(int solidColor, int strokeColor) {
        shape.setColor(solidColor);
        shape.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), strokeColor);
        invalidate();
    }
}
