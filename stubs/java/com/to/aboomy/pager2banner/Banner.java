// Stand-in for Banner of pager2banner (com.to.aboomy:pager2banner, served on JitPack only): a ViewPager2
// filling a RelativeLayout, with the members the app calls. It does not turn pages by itself
// (auto play and the scroll duration are only kept).
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

public class Banner extends RelativeLayout {
    private final ViewPager2 viewPager2;
    private boolean autoPlay = true;
    private long pagerScrollDuration;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager2 = new ViewPager2(context);
        addView(viewPager2, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        viewPager2.setAdapter(adapter);
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Shows the neighbouring pages: multiWidth px of them on each side, pageMargin px between pages.
     */
    public Banner setPageMargin(int multiWidth, int pageMargin) {
        View child = viewPager2.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            recyclerView.setPadding(multiWidth + pageMargin, 0, multiWidth + pageMargin, 0);
            recyclerView.setClipToPadding(false);
        }
        viewPager2.setOffscreenPageLimit(1);
        viewPager2.setPageTransformer(new MarginPageTransformer(pageMargin));
        return this;
    }

    public Banner setPagerScrollDuration(long pagerScrollDuration) {
        this.pagerScrollDuration = pagerScrollDuration;
        return this;
    }

    public Banner setOuterPageChangeListener(ViewPager2.OnPageChangeCallback listener) {
        viewPager2.registerOnPageChangeCallback(listener);
        return this;
    }
}
