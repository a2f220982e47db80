/*
 * Rounds its own corners with an outline provider that reads the current radius, then clips
 * drawing to that outline. setRadius changes the field and asks for the outline to be rebuilt.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * FrameLayout that clips itself and its children to rounded corners of {@link #setRadius(int)}
 * pixels (0: square corners).
 */
public class RoundAngleFrameLayout extends FrameLayout {

    private int radius;

    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is recomputed from the live width, height and radius each time it is
                // requested.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Without this call the outline keeps the old radius until something else invalidates it.
        invalidateOutline();
    }

    public int getRadius() {
        return radius;
    }
}
