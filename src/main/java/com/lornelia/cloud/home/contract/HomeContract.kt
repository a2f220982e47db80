package com.lornelia.cloud.home.contract

import com.lornelia.cloud.bean.BannerBean
import com.lornelia.cloud.bean.DailyCheckBeanNew
import com.lornelia.cloud.bean.ExclusiveBean
import com.lornelia.cloud.bean.GameLiveBean
import com.lornelia.cloud.bean.HomeModuleBean
import com.lornelia.cloud.bean.ProductCodeBeanNew
import com.lornelia.cloud.base.BaseView

/**
 * Home tab: HomePresenter (desktop.connect) is the presenter, HomeTabFragmentNew the view.
 */
interface HomeContract {
    interface HomePresenter {
        fun requestData()
        fun refreshData()
        fun initRequest()
        fun loadHomePopAd()
        fun loadHomeBanner()
        /** The view gets showRecentGames. */
        fun requestRecentGames()
        /** The view gets showDailyCheck. */
        fun requestDailyCheck()
        /** Posts MessageCountEvent with the unread message count. */
        fun requestMsgNum()
        fun loadHomeSuspendBanner()
        fun loadHomeDialogBanner()
        fun loadMineInfo()
        /** Real-name / minors check; shows the limit dialog when the server asks for it. */
        fun checkMinors()
        /** Youth-mode notice (at most once a day: the date is kept under key_youth_model_dialog_showed_time). */
        fun checkYouthModel()
        fun loadExclusiveGame()
        fun removeFrequentGame(product_code: String)
        fun purchaseGame(product_info_id: String)
        /** After delay ms the view gets onRefreshStateChanged(true). */
        fun startTimer(delay: Long)
        /**
         * list may be null, so implementations must accept it.
         */
        fun refreshModules(list: List<HomeModuleBean>?)
    }

    interface HomeView : BaseView {
        override fun showLoading()
        fun showDailyCheck(bean: DailyCheckBeanNew)
        /** The hot search word of the search bar. */
        fun setHotWord(word: String)
        fun onGameLiveLoaded(gameLiveBean: GameLiveBean)
        fun setCurrentBanner(bannerInfo: BannerBean)
        /**
         * onBannerLoaded accepts null, while showSuperscriptBanners requires a non-null list.
         */
        fun onBannerLoaded(banners: MutableList<BannerBean>?)
        fun onRefreshStateChanged(refresh: Boolean)
        fun onVisibilityRefresh(immediately: Boolean)
        fun showModules(list1: MutableList<HomeModuleBean>)
        fun showRecentGames(list: List<ProductCodeBeanNew.ProductBean>)
        /**
         * The list is mutable, so the view may change it.
         */
        fun showExclusive(list: MutableList<ExclusiveBean>)
        fun showSuperscriptBanners(bannerList: MutableList<BannerBean>)
        override fun hideLoading()
    }
}
