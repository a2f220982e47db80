/*
 * Supplies the pages of a fragment pager, one KeyboardListFragment for each recognised tab label.
 * setTabs rebuilds the fragment list, first removing the earlier fragments from the
 * FragmentManager, and then notifies the pager. getItemPosition reports every page as changed, so
 * the pager rebuilds all pages from the new list. getCount is 0 until setTabs has been called.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.keyboardlist.KeyboardListFragment;

import java.util.ArrayList;
import java.util.List;

public class KeyboardPagerAdapter extends FragmentPagerAdapter {

    /**
     * Null until the first setTabs call; each later call clears and refills it in place.
     */
    private List<Fragment> fragments;
    private final FragmentManager fragmentManager;
    private final Context context;


    public KeyboardPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
    }

    public void setTabs(List<String> labels) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }else{
            //移除已添加的旧fragment
            FragmentTransaction trans = fragmentManager.beginTransaction();
            // FragmentPagerAdapter looks for an existing fragment by a tag derived from the
            // position before it calls getItem. Without this removal, the old fragments would be
            // reattached at their positions instead of the new ones.
            for (Fragment f : fragments) {
                if (f != null) {
                    trans.remove(f);
                }
            }
            trans.commit();
            // Runs the removal synchronously so it has finished before notifyDataSetChanged below
            // rebuilds the pages.
            fragmentManager.executePendingTransactions();
            fragments.clear();
        }
        // A null label list is treated as empty, which leaves no pages.
        if (labels == null) {
            labels = new ArrayList<>();
        }

        // Labels are matched against four localized strings, and matches create fragments with
        // arguments 6, 2, 3 and 4 in that order. Unmatched labels are skipped, so the list can be
        // shorter than the labels and later indices shift down.
        for (String label : labels) {
            KeyboardListFragment fragment = null;
            if (label.equals(context.getString(R.string.dl_virtual_keyboard_configlist))) {
                fragment = KeyboardListFragment.newInstance(6);
            } else if (label.equals(context.getString(R.string.dl_virtual_keyboard_collectlist))) {
                fragment = KeyboardListFragment.newInstance(2);
            } else if (label.equals(context.getString(R.string.dl_virtual_keyboard_mine))) {
                fragment = KeyboardListFragment.newInstance(3);
            } else if (label.equals(context.getString(R.string.dl_virtual_keyboard_recent))) {
                fragment = KeyboardListFragment.newInstance(4);
            }
            if (fragment != null)
                fragments.add(fragment);
        }
        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes the pager destroy and re-create all pages
        // on notifyDataSetChanged, which setTabs depends on.
        return POSITION_NONE;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Returns whatever fragment is at index 2. It is the fragment built for the mine label only
     * when that label comes third and the first two labels both matched.
     */
    public KeyboardListFragment getMineFragment() {
        if(null != fragments && fragments.size() > 2){
            return (KeyboardListFragment) fragments.get(2);
        }
        return null;
    }
}
