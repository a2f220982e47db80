/*
 * Issues the desktop-connection screen's network requests and hands each result to the view. Every
 * method builds its parameters, submits one call on businessCenterApi or streamingDesktopApi
 * through addHttpSubscribe, and forwards the parsed body or an error code to mView. Errors reach
 * the view as numeric codes: 1 for device login, 2 for connecting, 3 for the connect-info query
 * and 4 for speed work. The only shared state is retryCount, which the speed-list and speed-commit
 * calls use together, so a failure in one counts toward the other's limit.
 */
package com.lornelia.cloud.desktop.connect

import android.content.Context
import android.text.TextUtils
import com.lornelia.cloud.bean.BannerList
import com.lornelia.cloud.bean.ComputerConnectBean
import com.lornelia.cloud.bean.ComputerDeviceList
import com.lornelia.cloud.bean.ConnectComputerBean
import com.lornelia.cloud.bean.LoginDeviceInfo
import com.lornelia.cloud.bean.QualificationInfo
import com.lornelia.cloud.bean.TransferSpeedList
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.constants.AppSettings
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.data.io.CommonErrRes
import com.lornelia.cloud.error.ApiException2
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.home.contract.ConnectContract
import com.lornelia.cloud.util.DeviceInfoUtil
import com.lornelia.cloud.util.PartnerHelper
import java.util.HashMap

class DesktopConnectPresenter:BasePresenter<ConnectContract.ConnectView>(),ConnectContract.ConnectPresenter {
    // Failed attempts of the speed list and speed commit requests; retried until it reaches 4
    var retryCount = 0


    override fun loadHomeBanner() {
        // The numeric arguments pass through unchanged. The last argument is "1" when the app type
        // equals "a" and "2" for any other type, including an empty one.
        addHttpSubscribe(businessCenterApi.getHomeBanner(11,1, AppSettings.instance.getAppType(),
                PartnerHelper.getChannelId(),
                if ("a" == AppSettings.instance.getAppType()) "1" else "2"),object : CommonSubscriber<ResponseResult<BannerList>>(){
            override fun onNext(t: ResponseResult<BannerList>) {
               // A response without a body passes null to the view instead of being skipped.
               mView.showBanners(t.includeNull?.list)
            }

        })
    }

    override fun cancelStreamingDesktop() {
        addHttpSubscribe(businessCenterApi.cancelStreamingDesktop(),object :CommonSubscriber<ResponseResult<Any>>(){
            override fun onNext(t: ResponseResult<Any>) {
                mView.onCancelStreamingDesktop()
            }
        })
    }

    override fun queryConnectInfo(from_unique_id: String, to_unique_id: String) {
        val params = HashMap<String, String>(2)
        params["from_unique_id"] = from_unique_id
        params["to_unique_id"] = to_unique_id
        addHttpSubscribe(businessCenterApi.getConnectInfo(params),object :CommonSubscriber<ResponseResult<ComputerConnectBean>>(){
            override fun onNext(t: ResponseResult<ComputerConnectBean>) {
                mView.onQueryConnectInfo(t.includeNull)

            }

            // A server-side error is reported with code 3. The message becomes the text "null"
            // when the exception or its message is null.
            override fun handHttpExceptionResponse(e: ApiException2?) {
                mView.onRequestError(3, "${e?.message}")
            }
        })


    }

    override fun getDeviceList(id: String) {
        addHttpSubscribe(businessCenterApi.getDeviceList(id),object : CommonSubscriber<ResponseResult<ComputerDeviceList>>(){
            override fun onNext(t: ResponseResult<ComputerDeviceList>) {
                mView.showDeviceList(t.includeNull)
            }

        })

    }

    override fun getQualificationInfo() {
        addHttpSubscribe(businessCenterApi.qualificationInfo,object : CommonSubscriber<ResponseResult<QualificationInfo>>(){
            override fun onNext(t: ResponseResult<QualificationInfo>) {
               mView.showQualificationInfo(t.includeNull)
            }

        })


    }

    /**
     * Each call first runs the default error handling. With retryCount at 0, 1 and 2 it increments
     * and re-requests, so there are at most four attempts in a row. On the fourth failure the
     * counter resets and the view gets code 4.
     */
    override fun getSpeedList() {
       addHttpSubscribe(businessCenterApi.speedList,object : CommonSubscriber<ResponseResult<TransferSpeedList>>(){
           override fun onError(e: Throwable) {
               super.onError(e)
              if (retryCount <3){
                  ++retryCount
                  getSpeedList()
              }else{
                  retryCount =0
                  mView.onRequestError(4,"获取turn服务测速列表error")

              }
           }
           override fun onNext(t: ResponseResult<TransferSpeedList>) {
               // Resetting on success lets the next failure start a fresh retry budget.
               retryCount=0
               mView.showSpeedList(t.includeNull)
           }
       })
    }

    override fun checkConnectStatus(ip: String) {
        addHttpSubscribe(streamingDesktopApi.connectStatus(ip),object :CommonSubscriber<ResponseResult<Any>>(){
            // Unlike the speed calls, this handler does not call super.onError, so the default
            // error handling is skipped. Every failure becomes either status 1 or status 2.
            override fun onError(e: Throwable) {
                // A response that fails JSON parsing still counts as status 1
                if ((e.message?:"").contains("JsonReader")){
                    mView.handleConnectStatus(1)
                }else{
                    mView.handleConnectStatus(2)

                }
            }

            override fun onNext(t: ResponseResult<Any>) {
               mView.handleConnectStatus(1)

            }

        })


    }

    /**
     * Uses the same retry scheme and the same retryCount as getSpeedList. Each retry resends the
     * original uniqueId and speed.
     */
    override fun commitSpeed(uniqueId: String, speed: String) {
        val d = HashMap<String, String>(2)
        d.put("device", uniqueId)
        d.put("speed", speed)
        addHttpSubscribe(businessCenterApi.commitSpeed(d),object : CommonSubscriber<ResponseResult<Any>>(){
            override fun onError(e: Throwable) {
                super.onError(e)
                if (retryCount <3){
                    ++retryCount
                    commitSpeed(uniqueId, speed)
                }else{
                    retryCount = 0
                    mView.onRequestError(4, "提交测速结果error")

                }
            }

            override fun onNext(t: ResponseResult<Any>) {
               retryCount = 0
                mView.onCommitSpeedSuccess()

            }

        })
    }

    override fun deviceLogin(context: Context) {
        val params = HashMap<String, String>(6)
        // The first non-empty source wins: the local IP address, otherwise the Wi-Fi address.
        // getLocalIpAddress is called once for the check and again for the value.
        val lan_ip = if (!TextUtils.isEmpty(DeviceInfoUtil.getLocalIpAddress())) {
            DeviceInfoUtil.getLocalIpAddress()
        } else {
            DeviceInfoUtil.getWifiIpAddress(context)
        }
        // The MAC field falls back three ways: the IPv4 MAC, then the wlan0 value, then the eth0
        // value. The eth0 value is used even if it is empty.
        var mac_address = if (!TextUtils.isEmpty(DeviceInfoUtil.getIpv4MacAddress())) {
            DeviceInfoUtil.getIpv4MacAddress()
        } else {
            DeviceInfoUtil.getWlan0Ip()
        }
        if (TextUtils.isEmpty(mac_address)) {
            mac_address = DeviceInfoUtil.getEth0Ip()
        }
        val device_name = DeviceInfoUtil.getDevice()
        params["device_name"] = device_name
        params["device_code"] = DeviceInfoUtil.getDeviceIdentifier(context)
        params["mac_address"] = mac_address
        params["ip"] = lan_ip
        params["network_status"] = DeviceInfoUtil.getNetworkTypeCode(context)
        // platform is fixed at "1" here, as it is in connectComputer.
        params["platform"] = "1"

       addHttpSubscribe(businessCenterApi.deviceLogin(params),object : CommonSubscriber<ResponseResult<LoginDeviceInfo>>(){
           override fun onNext(t: ResponseResult<LoginDeviceInfo>) {
                // The view is notified only when the body is non-null, so an empty success
                // produces no callback.
                t.includeNull?.let { mView.onDeviceLogin(it) }
            }

            // This overrides the CommonErrRes hook rather than the ApiException2 hook used by the
            // connect calls. The server's msg is reported with code 1.
            override fun handleHttpExceptionResponse(res: CommonErrRes?) {
                mView.onRequestError(1, "${res?.msg}")
            }
        })


    }

    override fun connectComputer(fromUniqueId: String, toUniqueId: String,networkType:String) {
        val params = HashMap<String, String>(2)
        params["from_unique_id"] = fromUniqueId
        params["to_unique_id"] = toUniqueId
        params["platform"] = "1"
        // network_type is sent exactly as the caller passes it.
        params["network_type"] = networkType

            addHttpSubscribe(businessCenterApi.connectComputer(params),object : CommonSubscriber<ResponseResult<ConnectComputerBean>>(){
                override fun onNext(t: ResponseResult<ConnectComputerBean>) {
                    mView.onConnectComputer(t.includeNull)
                }

                // Failures go to the view with code 2 and the exception message.
                override fun handHttpExceptionResponse(e: ApiException2?) {
                    mView.onRequestError(2,"${e?.message}")
                }
            })



    }


}
