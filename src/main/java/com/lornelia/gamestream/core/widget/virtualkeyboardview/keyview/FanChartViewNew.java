/*
 * Draws a half-circle fan whose flat side is the view's bottom edge. setFanChartData stores the
 * key list and asks for a redraw; onDraw splits the 180 degrees evenly among the keys, fills and
 * outlines each sector, and writes each key's label near the sector's middle. Nothing is drawn
 * while the list is empty.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The fan shown above a combination (multi-finger) key: one sector per key of the combination,
 * each labelled with the key's name, spread over the upper half circle.
 */
public class FanChartViewNew extends View {

    /**
     * Canvas angles run clockwise from the 3 o'clock direction, so starting at 180 and sweeping
     * 180 covers the upper half, from the left edge over the top to the right edge.
     */
    private static final float START_ANGLE = 180f;
    private static final float SWEEP = 180f;

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<KeyViewState> keys = new ArrayList<>();

    public FanChartViewNew(Context context) {
        this(context, null);
    }

    public FanChartViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        sectorPaint.setColor(Color.parseColor("#80000000"));
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The keys to show, one sector each, from left to right. */
    public void setFanChartData(List<KeyViewState> keys) {
        // The given list is kept as is, not copied, so later changes to it show at the next
        // redraw; null becomes an empty list.
        this.keys = keys == null ? new ArrayList<>() : keys;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = keys.size();
        // Returning here also keeps the sweep division below from dividing by zero.
        if (count == 0) {
            return;
        }
        // The centre sits at the bottom middle, so the radius must fit both the half width and the
        // full height; for example, a 300 by 100 view gives a radius of 100.
        float radius = Math.min(getWidth() / 2f, getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight();
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // For example, three keys give 60 degree sectors that start at 180, 240 and 300.
        float sweep = SWEEP / count;
        for (int i = 0; i < count; i++) {
            float start = START_ANGLE + i * sweep;
            // With useCenter true, each arc is closed to the centre, so the fill and the outline
            // both form a wedge.
            canvas.drawArc(bounds, start, sweep, true, sectorPaint);
            canvas.drawArc(bounds, start, sweep, true, linePaint);
            double middle = Math.toRadians(start + sweep / 2);
            float tx = (float) (cx + radius * 0.65 * Math.cos(middle));
            // Labels sit at 65% of the radius along the sector's middle angle; adding a third of
            // the text size lowers the baseline so the text looks centred on that point.
            float ty = (float) (cy + radius * 0.65 * Math.sin(middle)) + textPaint.getTextSize() / 3;
            canvas.drawText(keys.get(i).getLabel(), tx, ty, textPaint);
        }
    }
}
