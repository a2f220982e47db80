/*
 * Keeps a list of page views and a parallel list of models, and serves them to an internal
 * ViewPager through a PagerAdapter built anew on each setData call. The Adapter fills a page when
 * the pager instantiates it, and the page reports clicks to the Delegate along with its model.
 * Auto play is a Runnable on a main-thread Handler that reposts itself while there are at least
 * two pages. setData, setAutoPlayAble and detaching from the window remove any pending run before
 * anything else.
 */
package com.lornelia.cloud.wiget.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lornelia.cloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: one page per model in a ViewPager, filled by the {@link Adapter}; a click on a
 * page goes to the {@link Delegate}. With more than one page and auto play on, it moves to the
 * next page every {@link #AUTO_PLAY_INTERVAL_MS} ms and wraps around.
 */
public class BGABanner extends RelativeLayout {

    /**
     * Used both for the first delay and for each repost.
     */
    public static final long AUTO_PLAY_INTERVAL_MS = 3000;

    /** Fills the view of one page with its model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    /** Told when a page is clicked. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    private final ViewPager viewPager;
    /**
     * Bound to the main looper, so the page changes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Views and models are matched by index; a page whose index has no model gets a null model.
     */
    private final List<View> views = new ArrayList<>();
    private final List<Object> models = new ArrayList<>();
    private List<String> tips;
    private Adapter adapter;
    private Delegate delegate;
    private boolean autoPlayAble = true;
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With one page or none, the task neither pages nor reposts, so auto play ends by
            // itself.
            if (views.size() > 1) {
                // The modulo wraps the last page back to the first: with 3 pages, from index 2 the
                // next is (2+1)%3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
                handler.postDelayed(this, AUTO_PLAY_INTERVAL_MS);
            }
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        // The pending run is dropped first, so calling this twice does not queue two tasks.
        stopAutoPlay();
        startAutoPlay();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public int getItemCount() {
        return views.size();
    }

    @SuppressWarnings("unchecked")
    public <M> M getItemModel(int position) {
        // An out-of-range position gives null instead of throwing; that is how a page without a
        // model reaches the Adapter and the Delegate.
        return position >= 0 && position < models.size() ? (M) models.get(position) : null;
    }

    /**
     * One page per model from item_bga_banner: the picture (iv_banner in raf_layout) and the game
     * guide row, the views every Adapter's fillBannerItem looks up; tips are kept for callers (no
     * tip row is drawn).
     */
    public void setData(@Nullable List<?> models, @Nullable List<String> tips) {
        List<View> pageViews = new ArrayList<>();
        if (models != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < models.size(); i++) {
                // The pager is passed only for layout params; with false the page is not attached
                // here.
                pageViews.add(inflater.inflate(R.layout.item_bga_banner, viewPager, false));
            }
        }
        setData(pageViews, models, tips);
    }

    @SuppressWarnings("unchecked")
    public void setData(List<? extends View> pageViews, @Nullable List<?> models, @Nullable List<String> tips) {
        // Stopped before the lists change, so the delay restarts for the new pages and no second
        // task is queued.
        stopAutoPlay();
        this.views.clear();
        this.views.addAll(pageViews);
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        this.tips = tips;
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            final View view = views.get(i);
            // position and view are captured per page, so each click reports its own index and
            // view.
            view.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onBannerItemClick(BGABanner.this, view, getItemModel(position), position);
                }
            });
        }
        // A new PagerAdapter on each call makes the pager rebuild its pages from the new lists.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                // A page view may still sit in a container from an earlier adapter. A view with a
                // parent cannot be added again, so it is taken out first.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (adapter != null) {
                    // Filled every time the page is instantiated, not once, so a page the pager
                    // re-creates is filled again.
                    adapter.fillBannerItem(BGABanner.this, view, getItemModel(position), position);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startAutoPlay();
    }

    public void startAutoPlay() {
        // Auto play needs the switch on and at least two pages.
        if (autoPlayAble && views.size() > 1) {
            handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending run stops paging while detached and drops the Handler's hold on the
        // banner.
        stopAutoPlay();
    }
}
