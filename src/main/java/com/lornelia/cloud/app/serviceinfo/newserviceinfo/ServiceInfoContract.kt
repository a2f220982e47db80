package com.lornelia.cloud.app.serviceinfo.newserviceinfo

import com.lornelia.cloud.base.BaseView
import com.lornelia.cloud.bean.ExpandOneKeyBean
import com.lornelia.cloud.bean.ExpandStartListBean
import com.lornelia.cloud.bean.HomeOrderBean
import com.lornelia.cloud.bean.MaybeLikeProductBean
import com.lornelia.cloud.bean.ServiceInfo
import com.lornelia.cloud.bean.ServiceInfoBean
import com.lornelia.cloud.data.io.connection.ServerConnectionRes
import com.lornelia.cloud.event.ServiceEvent
import com.lornelia.gamestream.core.bean.GameAccountInfo

/**
 * MVP contract of the second game-detail form. ServiceInfoPresenter drives a ServiceInfoView (the
 * game, the block check, the connection); ServiceInfoPresenter2 drives a View2 (product info,
 * expansions, overtime cards). Both implement Presenter: each overrides the calls of its own view,
 * the others do nothing.
 */
interface ServiceInfoContract {

    interface ServiceInfoView : BaseView {
        fun setGamePostfix(gamePostfix: String?)

        fun onServiceInfoLoaded(data: ServiceInfo)

        /** status true: no machine held; restart: the held machine is restarting. */
        fun updateConnectState(status: Boolean, restart: Boolean)

        fun onServerConnectionLoaded(data: ServerConnectionRes?)

        fun onOrderResult(bean: HomeOrderBean?)

        fun openAuthWebPage(authFangkuaiGame: String)

        fun showMaybeLikeProducts(bean: MaybeLikeProductBean)
    }

    /** The host shows the product info and closes on an off-shelf game; the rest have no caller in it. */
    interface View2 : BaseView {
        fun onChatApplied() {}

        fun onGameOffShelf()

        fun showServiceInfo(info: ServiceInfoBean?)

        fun showExpandStartList(bean: ExpandStartListBean?) {}

        fun showOvertimeCards(time1: String?, time2: String?) {}

        fun showOvertimeCardTip() {}

        fun showEventMessage(msg: String?) {}

        fun showEventAlert(event: ServiceEvent?) {}

        fun setOpenState(open: Boolean) {}

        fun showOneKeyResult(bean: ExpandOneKeyBean?) {}
    }

    interface Presenter {
        fun checkFangkuaiGame(gameCode: String?) {}

        fun updateCid(cid: String) {}

        fun startConnectionWith(cid: String?) {}

        fun connectServer(productCode: String?) {}

        fun loadServerConnection() {}

        fun loadOrder(productInfoId: Int) {}

        fun loadMaybeLikeProducts(entryType: String, channel: String, productCode: String) {}

        fun applyCidState(cid: String, rentAccount: Boolean) {}

        fun startConnection(cid: String) {}

        fun startConnectionByType(type: String, isRentAccount: Boolean, isTimeSlotIn: Boolean, isQueueAssist: Boolean) {}

        fun checkGameStatusAndConnect(serverState: Boolean, isRental: Boolean, accountAssistantSelected: Boolean, connectType: Int, silentMode: Boolean) {}

        fun checkGameConfigAndConnect(
            serverState: Boolean, isRental: Boolean, accountAssistantSelected: Boolean, gameAccount: GameAccountInfo?, connectType: Int, silentMode: Boolean
        ) {}

        fun loadServiceInfo(productId: String?) {}

        fun loadExpandStartList(productCode: String?) {}

        fun shareTask() {}

        fun checkOvertimeCard(productCode: String?, event: ServiceEvent?, msg: String?, showAlert: Boolean) {}

        fun setGameOpen(goodsId: String?, isOpen: Int) {}

        fun setOneKeyOpen(productCode: String?, isOpen: Int) {}
    }
}
