/*
 * Pairs the home screen presenter with its view. The presenter either shows cached data or loads a
 * page by index and size. The view receives game type tags, grouped sections and banners, each
 * through its own call.
 */
package com.lornelia.cloud.game.contract

import com.lornelia.cloud.bean.BannerBean
import com.lornelia.cloud.bean.GameTypeTagBean
import com.lornelia.cloud.bean.HomeSectionBean
import com.lornelia.cloud.bean.SectionBean
import com.lornelia.cloud.base.BaseView

interface HomeContract {

    interface HomePresenter {
        fun loadCachedData()
        fun loadData(pageIndex: Int, pageSize: Int)
    }

    interface HomeView : BaseView {
        fun showGameTypeTags(tags: List<GameTypeTagBean>)
        fun showSections(sections: List<SectionBean<HomeSectionBean>>)
        fun showBanners(banners: MutableList<BannerBean>)
    }
}
