/*
 * Shows a tab strip over a ViewPager, with one tab and one page for each RankCategory passed in
 * the arguments. initViewAndData reads the list and index, then initTabs builds titles that
 * recolour on selection and switch pages when clicked. initPages fills the pager with a
 * GameRankListFragment per category and passes the outer index to each one. ViewPagerHelper keeps
 * the strip and the pager in step. When paging settles on one of the first three pages, an
 * ExposeEvent with code 50, 51 or 52 goes to the default EventBus, where the category fragments'
 * onTabEvent handlers receive it.
 */
package com.lornelia.cloud.app.home.gametab.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.lornelia.cloud.bean.RankCategory;
import com.lornelia.cloud.core.base.BaseListFragment;
import com.lornelia.cloud.core.base.TabFragmentPagerAdapter;
import com.lornelia.cloud.module.home.event.ExposeEvent;
import com.lornelia.cloud.tv.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class GameRankFragment extends BaseListFragment {

    /**
     * Bundle key shared by newInstance and initViewAndData.
     */
    private static final String KEY_RANK_CATEGORY = "list_rank_category";
    @BindView(R.id.magic_tabs)
    MagicIndicator mTabLayout;
    @BindView(R.id.vp_fragment)
    ViewPager mViewPager;

    /**
     * Replaced by the argument list in initViewAndData; getCount treats null as zero tabs.
     */
    private List<RankCategory> rankCategories = new ArrayList<>();
    /**
     * Outer tab index, passed unchanged to every rank list page.
     */
    private int index;


    public static GameRankFragment newInstance(List<RankCategory> list,int index) {
        GameRankFragment fragment = new GameRankFragment();
        Bundle bundle = new Bundle();
        // The list must be an ArrayList at runtime, otherwise this cast throws ClassCastException.
        bundle.putParcelableArrayList(KEY_RANK_CATEGORY, (ArrayList<? extends Parcelable>) list);
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutById() {
        // Resources here are named in full through com.lornelia.cloud.R, not through the imported
        // R.
        return com.lornelia.cloud.R.layout.fragment_game_rank;
    }

    private void initTabs() {
        mTabLayout.setBackgroundColor(Color.WHITE);
        CommonNavigator navigator = new CommonNavigator(mContext);
        navigator.setFollowTouch(false);
        navigator.setReselectWhenLayout(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return rankCategories == null ? 0 : rankCategories.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn; the selected tab shows only through its title's colour
                // and background.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setContentView(com.lornelia.cloud.R.layout.layout_tab_rank_game);
                TextView title = (TextView) titleView.findViewById(com.lornelia.cloud.R.id.tv);
                // index is the tab position, which matches the page position that initPages uses
                // for the same category.
                title.setText(rankCategories.get(index).getRank_name());
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {

                    }

                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {

                        // Deselected tabs get blue text on the unselected background; the selected
                        // tab gets white text on the selected background.
                        title.setTextColor(getResources().getColor(com.lornelia.cloud.R.color.cl_3781FF));
                        title.setBackgroundResource(com.lornelia.cloud.R.drawable.shape_rank_tab_unselected);

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {

                        title.setTextColor(getResources().getColor(com.lornelia.cloud.R.color.white));
                        title.setBackgroundResource(com.lornelia.cloud.R.drawable.shape_rank_tab_selected);

                    }
                });

                //添加点击事件
                titleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return titleView;
            }


        });
        mTabLayout.setNavigator(navigator);
        // Forwards pager scrolling and selection to the strip, which drives onSelected and
        // onDeselected above.
        ViewPagerHelper.bind(mTabLayout, mViewPager);
    }

    private void initPages() {
        List<String> titles = new ArrayList<>();
        for (RankCategory rankCategory : rankCategories) {
            titles.add(rankCategory.getRank_name());
        }
        // The factory lambda builds the pages. Its index parameter shadows the field, so index
        // picks the category while this.index passes on the outer tab index.
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), titles, index -> GameRankListFragment.newInstance(rankCategories.get(index).getId(), rankCategories.get(index).getRank_name(),this.index));
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE, so events fire once a swipe or a tab
                // click has settled. Example: settling on the second page posts ExposeEvent(51);
                // the fourth page and later ones post nothing.
                if (state==0) {
                    //游戏排行榜tab切换时曝光
                    switch (mViewPager.getCurrentItem()) {
                        case 0:
                            EventBus.getDefault().post(new ExposeEvent(50));

                            break;
                        case 1:
                            EventBus.getDefault().post(new ExposeEvent(51));

                            break;
                        case 2:
                            EventBus.getDefault().post(new ExposeEvent(52));

                            break;
                    }
                }

            }
        });
    }

    @Override
    protected void initViewAndData() {
        // Without arguments, no tabs or pages are set up and the pager gets no adapter.
        if (getArguments() != null) {
            rankCategories = getArguments().getParcelableArrayList(KEY_RANK_CATEGORY);
            index = getArguments().getInt("index");
            initTabs();
            initPages();
        }
    }
}
