package com.lornelia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for pages that handle multi-touch themselves (zoomable pictures): a touch stream
 * that the pager cannot follow (a lost pointer index) is dropped instead of crashing.
 */
public class FriendlyViewPager extends ViewPager {

    public FriendlyViewPager(Context context) {
        super(context);
    }

    public FriendlyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
