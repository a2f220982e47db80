package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay drawn over a key chosen for a skill circle while the circle is edited: a
 * highlighted border around the key.
 */
public class CustomSelectedView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomSelectedView(Context context) {
        this(context, null);
    }

    public CustomSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#66AFFE"));
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = borderPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
    }
}
