/*
 * Rotates each ViewPager page about its bottom centre by an angle in proportion to its offset, so
 * neighbouring pages tilt like fanned cards. Pages more than one page away are reset to no
 * rotation.
 */
package com.lornelia.cloud.util.pagetransform;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.view.ViewHelper;

public class RotatePageTransformer implements ViewPager.PageTransformer {

    /**
     * Degrees of rotation at a full page offset: position -0.5 gives -10 degrees and position 1
     * gives 20.
     */
    private static final float maxRotation = 20;

    private static final float maxScale = 0.85f;

    private static final float pivotRatio = 0.5f;

    private float scale;

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        String info = view + " , " + position;

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setRotation(view, 0);
        } else if (position <= 1) { // [-1,1]
            // Both signs set the same bottom-centre pivot from the measured size, so the sign of
            // position alone decides the direction of the tilt.
            if (position < 0)
            {
                ViewHelper.setPivotX(view,
                        view.getMeasuredWidth() * pivotRatio);
                ViewHelper.setPivotY(view, view.getMeasuredHeight());
                ViewHelper.setRotation(view, position * maxRotation);
            } else {
                ViewHelper.setPivotX(view, view.getMeasuredWidth() * pivotRatio);
                ViewHelper.setPivotY(view, view.getMeasuredHeight());
                ViewHelper.setRotation(view, position * maxRotation);
            }

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setRotation(view, 0);
        }
    }

}
