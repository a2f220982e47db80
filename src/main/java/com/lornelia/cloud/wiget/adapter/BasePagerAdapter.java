package com.lornelia.cloud.wiget.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * @Describe ViewPager + Adapter 基类
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    /**
     * Final, so subclass cleanup goes in destroyItemView, which runs before the view is removed.
     */
    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        destroyItemView(container, position, view);
        container.removeView(view);
    }

    @Override
    public final int getItemPosition(@NonNull Object object) {
        return getItemPositionFor((View) object);
    }

    /**
     * The returned view is itself the page key, which is what isViewFromObject compares.
     */
    @NonNull
    @Override
    public final View instantiateItem(@NonNull ViewGroup container, int position) {
        return createItemView(container, position);
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Create a View object based on location
     *
     * @param container Container
     * @param position Subscript location
     * @return Instantiated View object
     */
    @NonNull
    protected abstract View createItemView(@NonNull final ViewGroup container, final int position);

    /**
     * Destroy this View object
     *
     * @param container Container
     * @param position Subscript location
     * @param view View object
     */
    protected abstract void destroyItemView(@NonNull ViewGroup container, int position, @NonNull View view);

    /**
     * See {@link #getItemPosition(Object)}
     *
     * @param view View object
     * @return See {@link #getItemPosition(Object)}
     */
    protected int getItemPositionFor(@NonNull View view) {
        // The default keeps existing pages on notifyDataSetChanged. Return POSITION_NONE to have a
        // page destroyed and recreated.
        return PagerAdapter.POSITION_UNCHANGED;
    }
}
