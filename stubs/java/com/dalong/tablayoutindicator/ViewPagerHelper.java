// Small replacement for the maker's own tab indicator library (com.dalong.tablayoutindicator, not
// fetched): keeps an indicator on the page a ViewPager shows.
package com.dalong.tablayoutindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
    }
}
