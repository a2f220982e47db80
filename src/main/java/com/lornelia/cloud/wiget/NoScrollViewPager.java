/*
 * A ViewPager whose swipe paging stays off unless setScanScroll(true) is called; it also discards
 * any key listener set on it.
 */
package com.lornelia.cloud.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 不可左右滑动的 ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    // 默认禁止滑动
    private boolean scanScroll = false;

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Starts false; a change takes effect on the next touch event.
     */
    public void setScanScroll(boolean isCanScroll) {
        this.scanScroll = isCanScroll;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        // 忽略按键监听
    }

    /**
     * Only touch is blocked, so setCurrentItem still changes pages from code whatever scanScroll
     * holds.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);

    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * 是否允许滑动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while disabled lets touches pass to the child pages instead of being
        // taken for a swipe.
        if (!this.scanScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.scanScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
