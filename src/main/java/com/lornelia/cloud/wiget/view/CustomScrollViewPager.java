/*
 * Keeps a ViewPager's normal swipe paging while canScroll is true; setCanScroll(false) makes both
 * touch entry points return false, so swipe gestures no longer reach the pager's own handling.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义滑动页面
 */
public class CustomScrollViewPager extends ViewPager {
    /**
     * Defaults to true, so the pager swipes normally until setCanScroll(false) is called.
     */
    private boolean canScroll = true;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false; // 禁止滑动
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false; // 禁止滑动
        }
        return super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
