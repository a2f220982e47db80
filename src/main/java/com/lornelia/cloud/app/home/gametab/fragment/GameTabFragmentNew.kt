package com.lornelia.cloud.app.home.gametab.fragment

import com.lornelia.cloud.R
import com.lornelia.cloud.core.base.BaseFragment2

/**
 * The game tab of the phone-style home (HomeTabPagerAdapter, jump link "tab_game").
 */
class GameTabFragmentNew : BaseFragment2() {

    override fun getLayoutById(): Int {
        return R.layout.fragment_game_tab
    }

    override fun initViewAndData() {
    }

    companion object {
        @JvmStatic
        fun newInstance(): GameTabFragmentNew {
            return GameTabFragmentNew()
        }
    }
}
