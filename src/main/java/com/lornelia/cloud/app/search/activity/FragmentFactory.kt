/*
 * Maps a tab index from FragNavController to a new search fragment, so each call builds a fresh
 * instance.
 */
package com.lornelia.cloud.app.search.activity

import androidx.fragment.app.Fragment

import com.lornelia.cloud.app.search.fragment.SearchHintFragment
import com.lornelia.cloud.app.search.fragment.SearchRecommendFragment
import com.lornelia.cloud.app.search.fragment.SearchResultFragment
import com.lornelia.cloud.components.FragNavController

internal object FragmentFactory: FragNavController.FragmentProvider {

    override fun getFragment(pos: Int): Fragment {
        // The indices match the tab constants in SearchGameActivity: 1 is the hint tab and 2 is
        // the result tab.
        return when(pos) {
            1 -> {
                SearchHintFragment.newInstance()
            }
            2 -> {
                SearchResultFragment.newInstance()
            }
            else -> {
                SearchRecommendFragment.newInstance()
            }
        }
    }
}
