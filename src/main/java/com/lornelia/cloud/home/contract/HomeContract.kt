package com.lornelia.cloud.home.contract

import com.lornelia.cloud.bean.BannerBean
import com.lornelia.cloud.bean.DailyCheckBeanNew
import com.lornelia.cloud.bean.ExclusiveBean
import com.lornelia.cloud.bean.GameLiveBean
import com.lornelia.cloud.bean.HomeModuleBean
import com.lornelia.cloud.bean.ProductCodeBeanNew
import com.lornelia.cloud.base.BaseView

interface HomeContract {
    interface HomePresenter {
        fun refresh()
        fun initRequest()
        fun loadBanners()
        fun loadNotice()
        fun loadLive(pid: String)
        fun loadDailyCheck()
        fun loadSuperscript()
        fun loadExclusive()
        fun loadModules()
        fun loadProduct(code: String)
        fun requestData()
        /**
         * data may be null, so implementations must accept it.
         */
        fun saveModules(data: List<HomeModuleBean>?)
        fun cancelRequests()
        fun startCountdown(timeOut: Long)
    }

    interface HomeView : BaseView {
        override fun showLoading()
        fun showDailyCheck(bean: DailyCheckBeanNew)
        fun showNotice(content: String)
        fun showGameLive(bean: GameLiveBean)
        fun showBanner(bean: BannerBean)
        /**
         * showBanners accepts null, while showSuperscriptBanners requires a non-null list.
         */
        fun showBanners(beans: List<BannerBean>?)
        fun setRefreshing(showLoading: Boolean)
        fun setFooterVisible(show: Boolean)
        fun showModules(beans: List<HomeModuleBean>)
        fun showProducts(data: List<ProductCodeBeanNew.ProductBean>)
        /**
         * The list is mutable, so the view may change it.
         */
        fun showExclusive(data: MutableList<ExclusiveBean>)
        fun showSuperscriptBanners(beans: List<BannerBean>)
        override fun hideLoading()
    }
}
