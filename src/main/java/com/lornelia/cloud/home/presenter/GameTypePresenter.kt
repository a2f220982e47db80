/*
 * Loads game-type tabs and rotating hot-search text for a View2. initRequest first shows tabs
 * saved in NetCache, then starts the hot-search and tag requests. Fresh tags replace the cached
 * ones on screen and are saved back, so the next loadCachedGameTypes call shows them.
 * rotationIndex survives between hot-search responses, so repeated requests step through the names
 * instead of repeating the first.
 */
package com.lornelia.cloud.home.presenter

import com.lornelia.cloud.bean.GameTypeTagBean
import com.lornelia.cloud.bean.HotSearchBean
import com.lornelia.cloud.bean.ListBean
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.game.contract.GameTypeContract
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.NetCache
import com.lornelia.cloud.util.PartnerHelper

class GameTypePresenter : BasePresenter<GameTypeContract.View2>(), GameTypeContract.Presenter {

    /**
     * Index of the next hot search name to return; kept across calls and reset by
     * nextHotSearchName when out of range.
     */
    private var rotationIndex = 0

    private fun loadHotSearch() :Unit{
        addHttpSubscribe(businessCenterApi.hotSearch,
            object : CommonSubscriber<ResponseResult<HotSearchBean?>?>() {
                override fun onNext(t: ResponseResult<HotSearchBean?>) {
                    val valueOrNull = t.valueOrNull
                    if (isNotEmpty(valueOrNull?.names)) {
                        mView.showMessage(nextHotSearchName(t.value!!.names!!))
                    }
                }
            })
    }

    private fun loadGameTypeTags(){
        this.addHttpSubscribe(businessCenterApi.getGameTypeTags(PartnerHelper.getChannelId(), "-1"),
            object : CommonSubscriber<ResponseResult<ListBean<GameTypeTagBean>?>?>() {
                override fun onNext(t: ResponseResult<ListBean<GameTypeTagBean>?>) {
                    val valueOrNull = t.valueOrNull
                    if (isNotEmpty(valueOrNull?.list)) {
                        // The list is shown before it is saved, and only when it has items, so an
                        // empty response leaves the cached tabs in place.
                        mView.showGameTypes(t.value!!.list!!)
                        // 缓存
                        NetCache.saveGameTabs(t.value!!.list!!)
                    }
                }
            })
    }

    // Cycles through the hot search names, wrapping back to the first
    private fun nextHotSearchName(list: List<String>): String {
        // With three names, the calls return list[0], list[1] and list[2]; then the index reaches
        // 3, resets, and list[0] comes back. A shorter list on a later call also triggers the
        // reset.
        if (rotationIndex >= list.size) {
            rotationIndex = 0
        }
        return list[rotationIndex++]
    }

    override fun loadCachedGameTypes() {
        val gameTabs = NetCache.getGameTabs()
        if (gameTabs != null && isNotEmpty(gameTabs)) {
            mView.showGameTypes(gameTabs.toMutableList())
        }
    }

    override fun initRequest() {
        // The cached tabs are shown synchronously, before either request is started.
        loadCachedGameTypes()
        loadHotSearch()
        loadGameTypeTags()
    }


}
