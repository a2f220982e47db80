/*
 * Clips an image view to a rounded rectangle. An outline provider built in the constructor reads
 * the cornerRadius field, and setCornerRadius replaces that field and invalidates the outline.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView drawn with rounded corners (8dp unless {@link #setCornerRadius(float)} changes it).
 */
public class RoundedImageView extends AppCompatImageView {

    private float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp converted to pixels: at a density of 3.0 the default radius is 24px.
        cornerRadius = 8 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(float radiusPx) {
        // Takes pixels, not dp; only the default above is converted from dp.
        this.cornerRadius = radiusPx;
        invalidateOutline();
    }
}
