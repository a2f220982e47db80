/*
 * Declares the view callbacks that fetch, bind and unbind results are reported to, and the three
 * actions the view may request from its presenter.
 */
package com.lornelia.cloud.app.home.gamelib.steamaccount

import com.lornelia.cloud.bean.SteamAccountInfo
import com.lornelia.cloud.base.BaseView

interface SteamAccountContract {
    interface View : BaseView {
        fun showAccountInfo(info: SteamAccountInfo?)
        fun onBindFinished(success: Boolean)
        fun onUnbindFinished(success: Boolean)
    }

    interface Presenter {
        fun getSteamAccountInfo()
        fun bindAccount()
        fun unbindAccount()
    }
}
