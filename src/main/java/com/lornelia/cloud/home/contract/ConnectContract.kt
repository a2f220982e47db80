package com.lornelia.cloud.home.contract

import android.content.Context
import com.lornelia.cloud.bean.BannerBean
import com.lornelia.cloud.bean.ComputerConnectBean
import com.lornelia.cloud.bean.ComputerDeviceList
import com.lornelia.cloud.bean.ConnectComputerBean
import com.lornelia.cloud.bean.LoginDeviceInfo
import com.lornelia.cloud.bean.QualificationInfo
import com.lornelia.cloud.bean.TransferSpeedList
import com.lornelia.cloud.base.BaseView

/**
 * Remote computer (desktop streaming) tab: RemoteComputerFragment is the view,
 * DesktopConnectPresenter the presenter. The bean types are the responses of the
 * BusinessCenterApi endpoints each call wraps (getConnectInfo: ConnectComputerBean,
 * connectComputer: ComputerConnectBean).
 */
interface ConnectContract {
    interface ConnectView : BaseView {
        /** The connect-info query answered (getConnectInfo). */
        fun onQueryConnectInfo(bean: ComputerConnectBean)
        fun showConnectFailed()
        /** The device list may be null. */
        fun showDeviceList(list: ComputerDeviceList?)
        /** The connect request answered (connectComputer). */
        fun onConnectComputer(bean: ConnectComputerBean)
        fun onDeviceLogin(bean: LoginDeviceInfo)
        fun showConnecting()
        fun showQualificationInfo(qualificationInfo: QualificationInfo)
        fun showSpeedList(speedList: TransferSpeedList)
        /** 1: the desktop answers, 2: it does not. */
        fun handleConnectStatus(status: Int)
        fun onCommitSpeedSuccess()
        fun onCancelStreamingDesktop()
        /**
         * The banner list may be null.
         */
        fun showBanners(beans: List<BannerBean>?)
        /**
         * Errors carry a numeric type and a message. showConnectFailed carries neither.
         */
        fun onRequestError(code: Int, msg: String)
    }

    interface ConnectPresenter {
        fun loadHomeBanner()
        fun getDeviceList(id: String)
        fun queryConnectInfo(from_unique_id: String, to_unique_id: String)
        fun checkConnectStatus(ip: String)
        fun commitSpeed(uniqueId: String, speed: String)
        fun getQualificationInfo()
        fun getSpeedList()
        /**
         * The presenter receives its Context here rather than through the view.
         */
        fun deviceLogin(context: Context)
        fun connectComputer(fromUniqueId: String, toUniqueId: String, networkType: String)
        /**
         * Streaming the desktop and the connection attempt are cancelled separately.
         */
        fun cancelStreamingDesktop()
    }
}
