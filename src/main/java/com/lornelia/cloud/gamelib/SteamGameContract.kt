/*
 * Declares the presenter and view pair for the Steam game screen; the view may get a null
 * game-info bean.
 */
package com.lornelia.cloud.gamelib

import com.lornelia.cloud.bean.MaybeLikeProductBean
import com.lornelia.cloud.bean.SteamGameInfoBean
import com.lornelia.cloud.base.BaseView

interface SteamGameContract {
    interface SteamGamePresenter {
        fun loadSteamGameInfo(last_id: String)
        fun requestSteamInfo()
        fun submitFeedback(phone: String, gameName: String)
    }

    interface SteamGameView : BaseView {
        /**
         * Implementations must accept null datas.
         */
        fun showSteamGames(datas: SteamGameInfoBean?)
        fun showHotList(data: MaybeLikeProductBean)
        override fun hideLoading()
    }
}
