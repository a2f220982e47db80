/*
 * Drives the home screen: loadData remembers the page index, shows that page's cached sections,
 * then requests home modules and banners for the page. HomeSectionUtils.buildSections turns module
 * responses into sections, which are cached under "net_game_list" plus the page index.
 * loadCachedData reads the same key, so later visits show those sections before the network
 * answers. Banners and game-type tags are only shown, never cached here.
 */
package com.lornelia.cloud.home.presenter

import android.text.TextUtils
import com.lornelia.cloud.bean.BannerList
import com.lornelia.cloud.bean.GameTypeTagBean
import com.lornelia.cloud.bean.HomeModuleList
import com.lornelia.cloud.bean.HomeSectionBean
import com.lornelia.cloud.bean.SectionBean
import com.lornelia.cloud.bean.ListBean
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.constants.AppSettings
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.game.contract.HomeContract
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.HomeSectionUtils
import com.lornelia.cloud.util.NetCache
import com.lornelia.cloud.util.PartnerHelper

class HomePresenterImpl : BasePresenter<HomeContract.HomeView>(), HomeContract.HomePresenter {

    /**
     * The page last asked for; loadCachedData reads its cache key, e.g. "net_game_list0" for page 0.
     */
    private var pageIndex=0

    private fun loadGameBanners(pageIndex: Int) {
        // TextUtils.equals is null-safe, so a null tag falls to "2"; only a tag equal to "a" gives
        // "1".
        val categoryLabel= if(TextUtils.equals("a", AppSettings.instance.tag)) "1" else "2"
        this.addHttpSubscribe(businessCenterApi.getGameBanner(5, 1, PartnerHelper.getChannelId(), pageIndex,categoryLabel),
            object : CommonSubscriber<ResponseResult<BannerList?>?>() {
                override fun onNext(t: ResponseResult<BannerList?>) {
                    if (isNotEmpty(t.valueOrNull?.list)) {
                        mView.showBanners(t.valueOrNull?.list!!)
                    }
                }
            })
    }

    private fun loadHomeModules(pageIndex: Int) {
        val categoryLabel= if(TextUtils.equals("a", AppSettings.instance.tag)) "1" else "2"
        this.addHttpSubscribe(
            businessCenterApi.getHomePageInfo(
                "7", 2, PartnerHelper.getChannelId(),
                "1", "1.0.1", pageIndex,categoryLabel
            ),
            object : CommonSubscriber<ResponseResult<HomeModuleList?>?>() {
                override fun onNext(t: ResponseResult<HomeModuleList?>) {
                    // This callback uses the pageIndex parameter, not the field, so a late reply
                    // for page 0 is still cached under net_game_list0 after loadData(1) has run.
                    val sections = HomeSectionUtils.buildSections(t.valueOrNull?.list)
                    // An empty build leaves both the screen and the cache as they were.
                    if (sections.isNotEmpty()) {
                        mView.showSections(sections)
                        //缓存
                        NetCache.saveValue("net_game_list" + pageIndex, sections)
                    }
                }
            })
    }


    /**
     * Not part of loadData, so tags load only when a caller invokes this; the results are not
     * cached.
     */
    fun loadGameTypeTags() {
        this.addHttpSubscribe(businessCenterApi.getGameTypeTags(PartnerHelper.getChannelId(), "-1"),
            object : CommonSubscriber<ResponseResult<ListBean<GameTypeTagBean>?>?>() {
                override fun onNext(t: ResponseResult<ListBean<GameTypeTagBean>?>) {
                    if (isNotEmpty(t.valueOrNull?.list)) {
                        mView.showGameTypeTags(t.value!!.list!!)
                    }
                }
            })
    }

    override fun loadCachedData() {
        // Before any loadData call the field is 0, so this reads net_game_list0.
        val sections = NetCache.getSections("net_game_list" + pageIndex)
        if (sections != null && isNotEmpty(sections)) {
            // The cast is unchecked: generic types are erased, so a wrong element type surfaces
            // only when the view uses the items.
            @Suppress("UNCHECKED_CAST")
            mView.showSections(sections as List<SectionBean<HomeSectionBean>>)
        }
    }


    override fun loadData(pageIndex: Int, pageSize: Int) {
        // Must be assigned first: loadCachedData reads this field.
        this.pageIndex=pageIndex
        loadCachedData()
        loadHomeModules(pageIndex)
        loadGameBanners(pageIndex)
    }



}
