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

interface ConnectContract {
    interface ConnectView : BaseView {
        fun showConnectComputer(bean: ConnectComputerBean)
        fun showConnectFailed()
        fun showDeviceList(list: ComputerDeviceList)
        fun showComputerConnect(bean: ComputerConnectBean)
        fun showLoginDevice(bean: LoginDeviceInfo)
        fun showConnecting()
        fun showQualification(qualificationInfo: QualificationInfo)
        fun showSpeedList(speedList: TransferSpeedList)
        fun showStatus(status: Int)
        /**
         * The banner list may be null.
         */
        fun showBanners(beans: List<BannerBean>?)
        /**
         * Errors carry a numeric code and a message. showConnectFailed carries neither.
         */
        fun showError(code: Int, msg: String)
    }

    interface ConnectPresenter {
        fun getDeviceList(point: String)
        fun selectDevice(id: String)
        fun checkDevice(id: String, machine_ip: String)
        fun bindDevice(id: String, remarks: String)
        fun getQualificationInfo()
        fun getSpeedList()
        /**
         * The presenter receives its Context here rather than through the view.
         */
        fun attachContext(context: Context)
        fun connectDevice(pid: String, code: String, index: String)
        /**
         * Streaming the desktop and the connection attempt are cancelled separately.
         */
        fun cancelStreamingDesktop()
        fun cancelConnect()
    }
}
