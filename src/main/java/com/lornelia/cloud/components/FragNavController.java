package com.lornelia.cloud.components;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Switches between a fixed number of tab fragments in one container. Each tab's fragment is made
 * once by the provider, added under the tag "fragnav_tab_&lt;index&gt;" and afterwards only shown or
 * hidden, so a tab keeps its state while another is shown. After the activity is recreated the
 * fragments are found again by their tags and the saved tab is shown.
 */
public class FragNavController {

    /** Makes the fragment of a tab; null leaves that tab empty. */
    public interface FragmentProvider {
        Fragment getFragment(int position);
    }

    private static final String KEY_CURRENT_TAB = "fragnav_current_tab";
    private static final String TAG_PREFIX = "fragnav_tab_";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final FragmentProvider provider;
    private final int count;
    private int currentTab = -1;

    public FragNavController(@Nullable Bundle savedInstanceState, @NonNull FragmentManager fragmentManager,
                             @IdRes int containerId, @NonNull FragmentProvider provider, int count, int defaultIndex) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.provider = provider;
        this.count = count;
        int start = defaultIndex;
        if (savedInstanceState != null) {
            start = savedInstanceState.getInt(KEY_CURRENT_TAB, defaultIndex);
        }
        switchTab(start);
    }

    /**
     * Shows the tab's fragment (making it on first use) and hides the others. An index outside
     * 0..count-1, or a tab without a fragment, changes nothing.
     */
    public void switchTab(int index) {
        if (index < 0 || index >= count || index == currentTab && getCurrentFragment() != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment target = fragmentManager.findFragmentByTag(TAG_PREFIX + index);
        if (target == null) {
            target = provider.getFragment(index);
            if (target == null) {
                return;
            }
            transaction.add(containerId, target, TAG_PREFIX + index);
        }
        for (int i = 0; i < count; i++) {
            if (i == index) {
                continue;
            }
            Fragment other = fragmentManager.findFragmentByTag(TAG_PREFIX + i);
            if (other != null && !other.isHidden()) {
                transaction.hide(other);
            }
        }
        transaction.show(target);
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
    }

    /** The fragment of the tab shown now, or null before any tab was shown. */
    @Nullable
    public Fragment getCurrentFragment() {
        if (currentTab < 0) {
            return null;
        }
        return fragmentManager.findFragmentByTag(TAG_PREFIX + currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Keeps the tab shown now, for the constructor after the activity is recreated. */
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }
}
