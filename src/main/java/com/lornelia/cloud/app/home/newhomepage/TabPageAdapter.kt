/*
 * Feeds a fixed list of fragments, with optional titles, to a ViewPager through
 * FragmentStatePagerAdapter. Count and items come straight from the list given at construction,
 * and titles are looked up by the same position. Because getItemPosition returns POSITION_NONE,
 * each notifyDataSetChanged makes the pager rebuild its pages. saveState returns no saved state,
 * so the pager has nothing of this adapter to restore.
 */
package com.lornelia.cloud.app.home.newhomepage

import android.os.Parcelable
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 功  能：标签页 Fragment 适配器
 */
class TabPageAdapter(
    supportFragmentManager: FragmentManager?,
    fragmentList: List<Fragment>,
    private val titles: Array<String>?
) : FragmentStatePagerAdapter(supportFragmentManager!!) {

    private val arrayList: List<Fragment> = fragmentList

    /**
     * Tags of instantiated fragments, kept unique by the check in instantiateItem; a fragment
     * without a tag adds null once.
     */
    private val mTags = ArrayList<String?>()

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun getItem(position: Int): Fragment {
        return arrayList[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // A null or empty title array gives "" for every page; otherwise the array needs at least
        // getCount entries, or indexing past its end throws.
        if (titles == null || titles.isEmpty()) return ""
        return titles[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base class hands back the fragment it attaches for this position, and its tag is
        // recorded before returning it unchanged.
        val fragment = super.instantiateItem(container, position) as Fragment
        val tag = fragment.tag
        if (!mTags.contains(tag)) {
            mTags.add(tag)
        }
        return fragment
    }

    override fun saveState(): Parcelable? {
        return null
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE：刷新时重新创建页面
        return -2
    }

    /**
     * The init block runs after the property initializers above it, so arrayList is already set
     * when the notify asks for the count.
     */
    init {
        notifyDataSetChanged()
    }
}
