/*
 * Lays out ViewPager pages as a stacked deck: the page at position 0 stays full size on top, while
 * neighbours shrink vertically to 0.8, slide back toward the center and drop in Z order. Each
 * branch sets a base offset plus a position-dependent shift, both in page widths.
 */
package com.lornelia.cloud.components;

import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 页面切换时的缩放、平移和层级效果
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float SCALE_FACTOR = 0.038f;

    @RequiresApi(api = 21)
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        // Worked case, position 1: 0.076 + (0.45 - 1) * 1.038 / 0.55 = -0.962, so the right
        // neighbour sits almost under the center page; position -1 mirrors this at +0.962.
        float balanceOffset = 0.962f;
        float translationXOffset = 0.0f;

        if (position < -1) {
            translationXOffset = Math.abs(position + 1) * 1.076f;
            applyScale(page, 0.8f);
            if (position < -1.3) {
                page.setTranslationZ(0);
            } else {
                page.setTranslationZ(1);
            }
        } else if (position <= 0) {
            applyScale(page, 1 - Math.abs(position) * 0.2f);
            if (position > -0.55) {
                page.setTranslationZ(3);
                balanceOffset = 0.0f;
            } else {
                translationXOffset = (position + 1) * -0.95f / 0.45f;
                page.setTranslationZ(2);
            }
        } else if (position <= 1) {
            applyScale(page, Math.abs(1 - position) * 0.2f + 0.8f);
            if (position > 0.45) {
                balanceOffset = 0.076f;
                translationXOffset = (0.45f - position) * 1.038f / 0.55f;
                page.setTranslationZ(2);
            } else {
                page.setTranslationZ(3);
                translationXOffset = position * SCALE_FACTOR * 2 / 0.45f;
                balanceOffset = 0.0f;
            }
        } else {
            balanceOffset = -0.962f;
            translationXOffset = (position - 1) * -1.076f;
            applyScale(page, 0.8f);
            if (position > 1.3) {
                page.setTranslationZ(0);
            } else {
                page.setTranslationZ(1);
            }
        }
        page.setTranslationX((balanceOffset + translationXOffset) * pageWidth);
    }

    /**
     * Scales only the height and moves the page down by half the lost height, e.g. 0.8 on a 1000
     * px page gives 100 px.
     */
    private void applyScale(View page, float scale) {
        page.setScaleY(scale);
        page.setTranslationY((1 - scale) / 2 * page.getHeight());
    }
}
