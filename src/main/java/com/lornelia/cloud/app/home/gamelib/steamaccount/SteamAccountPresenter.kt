/*
 * Turns each view request into one SteamUtils call and maps that call's callback onto the view.
 * Fetch results go to showAccountInfo, and a failed fetch only shows a toast. A successful bind or
 * unbind also posts a RefreshSteamAccountEevent on the default EventBus. A failed unbind reports
 * the failure and shows the error message, while a failed bind reports the failure with no
 * message.
 */
package com.lornelia.cloud.app.home.gamelib.steamaccount

import com.lornelia.cloud.bean.SteamAccountInfo
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.event.RefreshSteamAccountEevent
import com.lornelia.cloud.util.SteamUtils
import org.greenrobot.eventbus.EventBus

class SteamAccountPresenter : BasePresenter<SteamAccountContract.View>(), SteamAccountContract.Presenter {

    override fun getSteamAccountInfo() {
        SteamUtils.fetchSteamAccountInfo(object : SteamUtils.ResultCallback<SteamAccountInfo?> {
            override fun success(data: SteamAccountInfo?) {
                mView.showAccountInfo(data)
            }

            override fun error(dlCode: Int, errorMsg: String) {
                mView.showToast(errorMsg)
            }
        })
    }

    /**
     * If the view is not a Context, the safe cast passes null to SteamUtils.
     */
    override fun bindAccount() {
        // The view is the activity (SteamAccountActivity); the contract's BaseView has no context.
        SteamUtils.authorizeSteamProxy(mView as? android.content.Context, object : SteamUtils.ResultCallback<Any?> {
            override fun error(dlCode: Int, errorMsg: String) {
                mView.onBindFinished(false)
            }

            override fun success(data: Any?) {
                mView.onBindFinished(true)
                // The view is notified before the event is posted, so the activity starts its
                // fetch before the other subscribers hear of the bind.
                EventBus.getDefault().post(RefreshSteamAccountEevent())
            }
        })
    }

    override fun unbindAccount() {
        SteamUtils.unbindSteamAccount(object : SteamUtils.ResultCallback<Any?> {
            override fun error(dlCode: Int, errorMsg: String) {
                // The failure is reported first, which leaves the views untouched, and then the
                // message is shown.
                mView.onUnbindFinished(false)
                mView.showToast(errorMsg)
            }

            override fun success(data: Any?) {
                mView.onUnbindFinished(true)
                // No fetch follows an unbind; the activity refreshes only from its cached
                // preferences.
                EventBus.getDefault().post(RefreshSteamAccountEevent())
            }
        })
    }
}
