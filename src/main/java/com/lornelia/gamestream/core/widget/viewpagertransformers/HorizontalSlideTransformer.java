/*
 * ViewPager calls transformPage for each page as it scrolls, and the page's offset from the centre
 * sets its fade and size.
 */
package com.lornelia.gamestream.core.widget.viewpagertransformers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer: the outgoing page slides away while fading and shrinking slightly.
 */
public class HorizontalSlideTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Pages a full width or more away are fully transparent.
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
            return;
        }
        // At position ±0.5: scale 0.9 + 0.1 × 0.5 = 0.95 and alpha 1 − 0.25 = 0.75; alpha never
        // drops below 0.5 while the page is in view.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        page.setAlpha(1 - Math.abs(position) * 0.5f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
