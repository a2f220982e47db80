/*
 * Pager adapter whose page count and titles come from its own copy of a titles list and whose
 * fragments come from a FragmentProvider. instantiateItem swaps out any fragment this adapter has
 * not cached for one made by the provider, under the same tag. Every notifyDataSetChanged clears
 * that cache, and getItemPosition returns POSITION_NONE, so each data change rebuilds every page.
 */
package com.lornelia.cloud.core.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.lornelia.cloud.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Maps a position to the fragment this adapter created there since the last
     * notifyDataSetChanged.
     */
    private final SparseArray<Fragment> cachedFragments;
    private final FragmentProvider fragmentProvider;
    private final List<String> titles;
    public TabFragmentPagerAdapter(FragmentManager fragmentManager, @Nullable List<String> titles, FragmentProvider fragmentProvider) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        cachedFragments = new SparseArray<>();
        this.fragmentProvider = fragmentProvider;
        this.titles = new ArrayList<>();
        // Copies the list, so later changes to the caller's list do not change the pages; null
        // becomes empty.
        this.titles.addAll(titles == null ? new ArrayList<>() : titles);
    }

    public Fragment getCachedFragment(int position) {
        return cachedFragments.indexOfKey(position) >= 0 ? cachedFragments.get(position) : null;
    }

    public void removeTab(int index) {
        // An index at or beyond the end is ignored.
        if (titles.size() > index) {
            titles.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(titles) ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentProvider.createFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ListUtils.isEmpty(titles) ? null : titles.get(position);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment item = (Fragment) super.instantiateItem(container, position);
        String fragmentId = item.getTag();

        // After a cache clear, even a fragment the manager reused is replaced with a new one from
        // the provider.
        if (item != getCachedFragment(position)) {
            // 先 add() 之前 remove() 旧 fragment
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Removal and add share one transaction, so the old fragment is gone before the new
            // one takes its tag.
            ft.remove(item);
            item = getItem(position);
            ft.add(container.getId(), item, fragmentId);
            ft.attach(item);
            ft.commitAllowingStateLoss();

            cachedFragments.put(position, item);
        }
        return item;
    }

    @Override
    public void notifyDataSetChanged() {
        if (cachedFragments != null) {
            // Clearing the cache forces instantiateItem to recreate each page on the next pass.
            cachedFragments.clear();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Does not notify; callers must call notifyDataSetChanged for the pager to pick up the new
     * titles.
     */
    public void setTitles(@Nullable List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles == null ? new ArrayList<>() : titles);
    }


    public void addTitle(@Nullable String title) {
        // A null title is accepted and still counts as a page.
        this.titles.add(title);
        notifyDataSetChanged();
    }




    @Override
    public int getItemPosition(@NonNull Object object) {
        // 刷新时让所有页面重新创建
        return POSITION_NONE;
    }

    public interface FragmentProvider {

        /**
         * Called again for a position after every cache clear; the result is added in a new
         * transaction, so it should be a fresh instance.
         */
        Fragment createFragment(int position);

    }

}
