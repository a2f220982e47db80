/*
 * Supplies the home ViewPager with one fragment per HomeTabItem: a home, game, cloud, web or empty
 * fragment, chosen from the tab's menu bean or, when there is none, from its position. Building a
 * fragment from a menu bean also writes that position into a static index field, so the static
 * getters are shared by all instances and reflect the last adapter built or page fetched. The
 * constructor fills the fragments list for every tab, and getItem replaces the entries for
 * menu-bean tabs.
 */
package com.lornelia.cloud.home;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lornelia.cloud.app.home.fragment.CloudComputerTabFragment;
import com.lornelia.cloud.app.home.fragment.HomeTabFragmentNew;
import com.lornelia.cloud.app.home.fragment.EmptyFragment;
import com.lornelia.cloud.app.home.gametab.fragment.GameTabFragmentNew;
import com.lornelia.cloud.app.webview.WebViewFragment;
import com.lornelia.cloud.util.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class HomeTabPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "HomeViewPagerAdapter";

    private final List<HomeTabItem> tabs;
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * Defaults that createTabFragment overwrites whenever it matches a menu bean.
     */
    public static int homeTabIndex = 0;
    public static int gameTabIndex = 1;
    public static int cloudTabIndex = 2;
    public static int vipGameTabIndex = 4; // 仅会员支持有效
    public static int vipHomeTabIndex = 3; // 仅会员支持有效
    public static int webTabIndex = 4;
    public static int defaultGameTabIndex = 1;
    private int currentPosition;


    public HomeTabPagerAdapter(final FragmentManager manager, List<HomeTabItem> tabs)
    {
        super(manager);
        this.fragmentManager = manager;
        fragments.clear();
        this.tabs = tabs;

        // The list was emptied just above, so add(i, ...) puts each fragment at its tab's index.
        for (int i = 0; i < tabs.size(); i++)
        {
            if (tabs.get(i).getMenuBean() != null) {
                fragments.add(i, createTabFragment(i, tabs.get(i).getMenuBean().getClick_type(), tabs.get(i).getMenuBean().getJump_link()));
            } else {
                    // The default path reads the static indexes, which earlier menu-bean tabs in
                    // this loop or a previous adapter may already have changed.
                    fragments.add(i, createDefaultFragment(i));
            }
        }
    }

    /**
     * Click type 1 maps the links "tab_home", "tab_game" and "tab_my_game_lib" to native
     * fragments, and type 2 opens the link in a web fragment. Any other type, and an unknown
     * type-1 link, yields an EmptyFragment.
     */
    private Fragment createTabFragment(int index, int clickType, String jumpLink) {
        if (1 == clickType) {
            if (TextUtils.equals("tab_home", jumpLink)) {
                homeTabIndex = index;
                return HomeTabFragmentNew.newInstance();
            } else if(TextUtils.equals("tab_game", jumpLink)) {
                gameTabIndex = index;
                return GameTabFragmentNew.newInstance();
            } else if(TextUtils.equals("tab_my_game_lib", jumpLink)) {
                cloudTabIndex = index;
                return CloudComputerTabFragment.newInstance();
            }
        } else if(2 == clickType) {
            webTabIndex = index;
            return WebViewFragment.newInstance(jumpLink);
        }
        return EmptyFragment.newInstance();
    }

    /**
     * Home is checked before game and cloud, so equal indexes resolve to home. For example, a
     * non-member with the default values asking for index 1 gets GameTabFragmentNew, because
     * getGameTabIndex returns defaultGameTabIndex, which is 1.
     */
    private Fragment createDefaultFragment(int index) {
        if (index == getHomeTabIndex()) {
            return HomeTabFragmentNew.newInstance();
        } else if (index == getGameTabIndex()) {
            return GameTabFragmentNew.newInstance();
        } else if (index == getCloudTabIndex()) {
            return CloudComputerTabFragment.newInstance();
        }  else {
            return EmptyFragment.newInstance();
        }
    }


    public static int getCloudTabIndex() {
        return cloudTabIndex;
    }

    public static int getHomeTabIndex() {
        return homeTabIndex;
    }

    /**
     * For non-members this and the next two getters return -1, which matches no page position.
     */
    public static int getVipHomeTabIndex() {
        return LoginManager.isMember() ? vipHomeTabIndex : -1;
    }

    public static int getVipGameTabIndex() {
        return LoginManager.isMember() ? vipGameTabIndex : -1;
    }

    public static int getWebTabIndex() {
        return  LoginManager.isMember() ? webTabIndex : -1;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Returning POSITION_NONE makes the ViewPager treat every page as changed on
     * notifyDataSetChanged, so it asks for the items again.
     */
    @Override public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public void setTabs(List<HomeTabItem> tabs) {
    }



    public HomeTabPagerAdapter setCurrentPosition(int position) {
        currentPosition = position;
        return this;
    }




    @Override public int getCount() {
        return tabs.size();
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment with the page's tag is attached.
     * Menu-bean tabs get a new fragment each time, stored in fragments so that getFragment matches
     * it.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
            if (tabs.get(position).getMenuBean() != null) {
                fragment = createTabFragment(position, tabs.get(position).getMenuBean().getClick_type(), tabs.get(position).getMenuBean().getJump_link());
                fragments.set(position, fragment);
            } else {
                fragment = fragments.get(position);
            }
            String message = "====================" + position + "---" + fragment;
            return fragment;
    }

    @Nullable @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    public List<HomeTabItem> getTabs() {
        return tabs;
    }

    /**
     * Non-members always get defaultGameTabIndex, wherever a "tab_game" menu bean was placed.
     */
    public static int getGameTabIndex() {
        return LoginManager.isMember() ? gameTabIndex : defaultGameTabIndex;
    }

    public Fragment getFragment(int position) {
        if (position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
