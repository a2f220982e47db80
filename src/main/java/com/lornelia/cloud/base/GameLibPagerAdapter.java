/*
 * Pager adapter that gives one GameLibItemFragment per game category, built from the category id,
 * HomePageActivityNew.mW and the grid view supplied at construction.
 */
package com.lornelia.cloud.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.HorizontalGridView;

import com.lornelia.cloud.app.home.fragment.GameLibItemFragment;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.bean.GameCategoryBeanNew;

import java.util.List;

public class GameLibPagerAdapter extends BaseFragmentPagerAdapter {
    private static final String TAG = "GameLibPagerAdapter";
    private List<GameCategoryBeanNew> categories;
    private HorizontalGridView gridView;

    public GameLibPagerAdapter(@NonNull FragmentManager fm, HorizontalGridView gridView) {
        super(fm);
        this.gridView = gridView;
    }

    public void setCategories(List<GameCategoryBeanNew> categories) {
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // A null category list counts as zero pages, so the adapter can be set on a pager before
        // setCategories is called.
        return categories == null ? 0 : categories.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment for the category at this position.
        return GameLibItemFragment.newInstance(categories.get(position).getId(), HomePageActivityNew.mW, gridView);
    }
}
