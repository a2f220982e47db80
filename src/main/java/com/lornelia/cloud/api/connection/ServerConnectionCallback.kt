/*
 * Once the expand-archive lookup calls back, this code turns a server connection response into a
 * GStreamApp launch description and opens GameStreamActivity with it. onResult first stores the
 * product code and c_id. If the response has no data or no server_info, it dismisses the loading
 * dialog and stops. Otherwise it fills in the ports, session and device fields, picks game account
 * info by start mode, adds user and partner details, and checks the connection fields before
 * launching. The account reports and the first-login flag depend on forceConnect, or on the saved
 * restart product code matching this product.
 */
package com.lornelia.cloud.api.connection

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.components.AppInfo
import com.lornelia.base.db.SPController
import com.lornelia.base.util.GsonHelper
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.ExpandArchiveBean
import com.lornelia.cloud.components.DalongApplication
import com.lornelia.cloud.components.ScreenShotMonitor
import com.lornelia.cloud.connect.StreamLauncher
import com.lornelia.cloud.constants.AppSettings
import com.lornelia.cloud.data.io.connection.ServerConnectionRes
import com.lornelia.cloud.data.io.user.DLUserManager
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore
import com.lornelia.cloud.log.Logger
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.AppCache
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.AppConstants
import com.lornelia.cloud.util.AppUtils2
import com.lornelia.cloud.util.ApkInstaller
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.util.ExpandLoader.ExpandCallback
import com.lornelia.cloud.util.LoadingHelper
import com.lornelia.cloud.util.NetworkUtil
import com.lornelia.cloud.util.ParseUtils2
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.util.RxUtils
import com.lornelia.cloud.util.StringUtils
import com.lornelia.cloud.util.LoginManager
import com.lornelia.dlbaselib.util.CryptoUtil
import com.lornelia.dlbaselib.util.JsonUtil
import com.lornelia.gamestream.core.bean.ConfigInfo
import com.lornelia.gamestream.core.bean.GameAccountInfo
import com.lornelia.gamestream.core.bean.ThirdPartyGame
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.lornelia.gamestream.core.utils.GSLog

/**
 * 扩容档案就绪后的回调：根据连接响应拼装 GStreamApp 并跳转 GameStreamActivity 起流.
 *
 * @param response         连接请求的响应
 * @param context          上下文
 * @param isAccountAssist  是否允许走账号助手
 * @param forceConnect     透传的标志位, 决定账号上报与首次登录标记
 * @param isUseMode        透传的使用模式标志位
 */
class ServerConnectionCallback(
    private val response: ResponseResult<ServerConnectionRes>,
    private val context: Context,
    private val isAccountAssist: Boolean,
    private val forceConnect: Boolean,
    private val isUseMode: Boolean,
) : ExpandCallback {

    /**
     * Runs the whole launch sequence in one pass. bean is used only as input to
     * StreamLauncher.buildExpandList, and only when account info exists.
     */
    override fun onResult(bean: ExpandArchiveBean?) {
        // These two writes come before the null check, so they are stored even on the early
        // return. If data is null, c_id.toString() stores the text "null".
        AppPrefs.putPrefApp("my_current_product_code", response.data?.server_info?.productCode)
        AppPrefs.putPrefApp("KEY_FLOATING_C_ID", response.data?.c_id.toString())

        val r = response.data
        val si = r?.server_info
        if (r == null || si == null) {
            // 无响应或无服务器信息: 只关闭加载弹窗, 不进流
            ServerConnectionManager.globalLoadingDialog?.takeIf { it.isShowing }
                ?.let { ServerConnectionManager.globalLoadingDialog?.dismiss() }
            return
        }

        // The real IP is saved before any field validation, so it is kept even when the launch is
        // later refused.
        AppPrefs.putPref(context, "connectServiceIpKey", si.realip)

        val productCode = si.productCode
        val app = GStreamApp().apply {
            // A null product code is looked up as an empty string for the touch mode and sensor
            // config. The GStreamApp field itself still receives the null.
            touchMode = GameAccountStore.getGameTouchMode(productCode ?: "")
            sensorConfigBean = GameAccountStore.getSensorConfig(context, productCode ?: "")

            // 端口均允许为 null, 为 null 时不调用对应的 setter
            si.tcpvideoport?.let { setTcpvideoport(it); Logger.logValue("tcp视频端口:$it") }
            orderId = r.pay_code
            host = si.realip
            innerip = si.innerip
            si.centport?.let { controlPort = it }
            si.connectivity_port?.let { connectivity_port = it }
            si.videoport?.let { videoPort = it }
            si.audioport?.let { audioPort = it }
            sessionKey = si.session_key
            abPage = AppSettings.tag
            cid = r.c_id.toString()
            setcType("0")
            si.speedport?.let { testNetDelayPort = it }
            useTip = r.msg
            productType = 0
            si.cursorport?.let { mousePort = it }
            si.toolport?.let { toolPort = it }
            // httpcentport 同时写入 controlPort
            si.httpcentport?.let { setHttpcentport(it); controlPort = it }
            deviceName = Build.MODEL
            platformVersion = "android ${Build.VERSION.RELEASE}"
            appVersion = ApkInstaller.getAppVersion(context, DalongApplication.getInstance().packageName)
            netType = NetworkUtil.getNetworkTypeName(context)
            // An empty product code is only reported here. Building continues, and nothing below
            // blocks the launch because of it.
            if (StringUtils.isEmpty(productCode)) {
                StatisticsReporter.reportErrorCode(
                    ResourceUtils.getFormattedString(R.string.stream_app_param),
                    "6666",
                    "connectionhelper==ProductCode为空",
                )
            }
            this.productCode = productCode
            // idc 同时存入 GStreamApp 与 SP
            r.idc_info?.let { serverIdcId = it.idc_info.toString() }
            // The idc key includes the product code, so an empty code skips the write. Otherwise
            // the current serverIdcId is saved, whether or not idc_info was present.
            if (!TextUtils.isEmpty(productCode)) {
                SPController.getInstance().setStringValue(
                    "key_idc_id_" + productCode,
                    serverIdcId,
                )
            }
        }

        // Defaults to an empty string. When it equals this product code, the connection is treated
        // like a forced one for account reports and the first-login flag.
        val restartProductCode = AppPrefs.getPref("sp_restart_product_code", "")

        // 启动与桌面形态
        val startMode = GameAccountStore.getStartMode(productCode)
        app.startMode = startMode
        app.desktopBg = GameAccountStore.getDeskBg(productCode)
        GameAccountStore.accountAssistantEnabled =
            AppPrefs.getPrefFrom(context, "key_account_assistant_is_open", true)
        GSLog.info("account send startmode = $startMode")

        // The selected account is the starting point. Start modes other than -1 and 0 replace it
        // through fillGameAccountInfo. Modes -1 and 0 use local account data when the conditions
        // below hold. Every other case sends only the saved account list.
        var info: GameAccountInfo? = GameAccountStore.getSelectedGameService(context, productCode)
        // For example, startMode 2 takes this branch. The info returned by fillGameAccountInfo is
        // what later decides the account flag and third-party config in ConfigInfo.
        if (startMode != -1 && startMode != 0) {
            info = ServerConnectionManager.fillGameAccountInfo(info, response, app)
            if (info != null) {
                info.expand_list = StreamLauncher.buildExpandList(context, bean, r.product_code)
                // The report is sent only when the connection is forced or is a restart of the
                // same product.
                if (forceConnect || restartProductCode == productCode) {
                    StatisticsReporter.reportGameAccount(info, productCode)
                }
            }
        } else if (!TextUtils.isEmpty(productCode) &&
            (isAccountAssist || forceConnect || restartProductCode == productCode) &&
            (info != null || startMode == 0)
        ) {
            // All three paths need a non-empty product code, one of assistant/forced/restart, and
            // either a selected account or startMode 0. For example, startMode -1 with no selected
            // account falls through to the last branch.
            val userEntries = GameAccountStore.getGameAccountInfos(context)
            // Only startMode 0 falls back to the locally configured game. setOffical(false) marks
            // that fallback as non-official.
            if (info == null && startMode == 0) {
                // 无已选账号时使用本地配置的游戏账号
                info = GameAccountStore.getConfigGame(productCode)
                info?.setOffical(false)
            }
            // 服务端下发租号信息时覆盖账号与密码
            val rentInfo = r.rent_info
            // Rental data overrides the account only when both the account number and the password
            // are non-empty. The password arrives encrypted and is decrypted before use.
            if (info != null && rentInfo != null &&
                !TextUtils.isEmpty(rentInfo.g_account_num) &&
                !TextUtils.isEmpty(rentInfo.g_account_pwd)
            ) {
                info.gaccount = rentInfo.g_account_num
                info.gpasswd = CryptoUtil.decrypt(
                    rentInfo.g_account_pwd,
                    "type_offical_account_secret",
                )
            }
            // The expand list is attached after any rental override, so it sits on whichever info
            // object is finally sent.
            if (info != null) {
                info.expand_list = StreamLauncher.buildExpandList(context, bean, r.product_code)
            }
            GSLog.info("account startmode = $startMode ,send info0 present = ${info != null}")
            GSLog.info("account startmode = $startMode ,send infos0 size = ${userEntries?.size}")
            app.gameAccountInfo = info
            app.gameAccountInfos = userEntries
            // The flag becomes 1 only when the assistant switch is off, the chosen account lacks
            // an account or password, and the saved list is empty or has one entry whose account
            // and password are both empty.
            val assistantOpen = if (
                !GameAccountStore.accountAssistantEnabled &&
                (info == null || TextUtils.isEmpty(info.gaccount) || TextUtils.isEmpty(info.gpasswd)) &&
                (userEntries.isNullOrEmpty() || userEntries.size <= 1 && TextUtils.isEmpty(userEntries[0].gaccount))
            ) {
                if (userEntries.isNullOrEmpty() || TextUtils.isEmpty(userEntries!![0].gpasswd)) 1 else 0
            } else {
                0
            }
            // The value comes from the rule in the comment above. The inner check returns 1 when
            // the list is empty or its first entry has no password.
            app.setIsGAssistantOpen(assistantOpen)
            if (forceConnect || restartProductCode == productCode) {
                StatisticsReporter.reportGameAccount(info, productCode)
            }
        } else {
            val userEntries = GameAccountStore.getGameAccountInfos(context)
            GSLog.info("account startmode = $startMode , send infos size = ${userEntries?.size}")
            app.gameAccountInfos = userEntries
            app.setIsGAssistantOpen(
                if (!GameAccountStore.accountAssistantEnabled &&
                    (userEntries == null || userEntries.size <= 0)
                ) {
                    1
                } else {
                    0
                },
            )
        }

        // The saved control port is the final value. If httpcentport was present, it has already
        // replaced centport.
        SPController.getInstance().setStringValue("key_default_input_ip_address", app.host)
        SPController.getInstance().setIntValue("key_default_input_port", app.controlPort)
        // Visitors are sent tourists "1" and keep the placeholder user name. Every other user type
        // gets "0".
        if (LoginManager.getUserType() == "visitor") {
            app.tourists = "1"
        } else {
            app.tourists = "0"
        }
        app.userName = "Test"
        // deduct_type 5 below overrides this choice, so isUseMode only matters for other deduct
        // types.
        app.useMode = if (isUseMode) 1 else 0
        // deduct_type 为 5 时强制使用模式 1
        if (r.deduct_type == 5) {
            app.useMode = 1
        }
        app.pubPrams = PartnerHelper.getEncodedPartnerInfo()
        // For non-visitors, cached user info supplies the name, nickname, VIP level and pre-sell
        // flag. Without that cache, only the saved phone number is used as the user name.
        if (LoginManager.getUserType() != "visitor") {
            val userInfo = AppCache.getUserInfo()
            if (userInfo != null) {
                app.userName = userInfo.uname
                app.nickName = userInfo.nickname
                app.setVIPLevel(ParseUtils2.parseIntOrZero(userInfo.vipGrade))
                app.setIsVIP(userInfo.preSell)
            } else {
                app.userName = AppPrefs.getPrefFrom(context, "UserPhoneNum", "")
            }
        }

        // cid / realip / session_key 为空或端口为 0 时不进流, 只做提示
        if (
            r.c_id == null || TextUtils.isEmpty(r.c_id.toString()) ||
            TextUtils.isEmpty(si.realip) ||
            TextUtils.isEmpty(si.session_key) ||
            (si.centport != null && si.centport == 0) ||
            (si.videoport != null && si.videoport == 0) ||
            (si.audioport != null && si.audioport == 0)
        ) {
            // A null port passes the check; only a port that is explicitly 0 blocks the launch.
            // op_status 3 shows the restart-wait message, and any other value shows the generic
            // server error.
            if (si.op_status != null && si.op_status == 3) {
                Toast.makeText(context, "游戏重启中，预计需要3分钟，请您耐心等待", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, context.getString(R.string.server_err), Toast.LENGTH_SHORT).show()
            }
            return
        }

        // 读取固定 IP 设置, 结果不参与后续流程
        if (SPController.getInstance().getBooleanValue("key_use_fixed_ip", false)) {
            TextUtils.isEmpty(SPController.getInstance().getString("key_fixed_ip", ""))
        }

        app.setWssToken(DLUserManager.getInstance().getUserToken())
        app.loadingBean = LoadingHelper.getLoadingBean(productCode)
        app.gameTeachUrls = AppCache.getGameTeach(productCode)
        app.gameTeachTitle = AppCache.getGameTeachTitle(productCode)
        // Uses the same forced-or-restart condition as the account reports: 1 when it holds,
        // otherwise 0.
        app.setFirstLogin((if (forceConnect || restartProductCode == productCode) 1 else 0).toByte())

        val api = ApiHolder.gatewayApi
        // The submit request is handed to its observer. Nothing below reads its result, so the
        // launch goes ahead without it.
        RxUtils.subscribeResponse(
            api.submitConnect(productCode, "7", r.server_info?.innerip),
            ServerConnectionManager.DesktopLogPrintObserver(),
        )

        // The account flag argument is 0 or 1, depending on the local info variable. It does not
        // depend on app.gameAccountInfo, which the Steam path may replace after this object is
        // built.
        val configInfo = ConfigInfo(
            PartnerHelper.getPartnerId(),
            PartnerHelper.getAppKey(),
            PartnerHelper.getChannelId(),
            app.userName,
            "1.0.1",
            LoginManager.getVipLevel(),
            productCode,
            if (info == null) 0 else 1,
            GameAccountStore.getGameArchiveId(productCode),
        )
        // A third-party game config is attached only when the chosen account carries a non-empty
        // app_key. It is keyed to the current user name.
        if (info != null && !TextUtils.isEmpty(info.app_key)) {
            configInfo.thirdPartyGame =
                ThirdPartyGame(info.app_key, ThirdPartyGame.GameConfig(app.userName))
            GSLog.info("gameAccountInfo: startmode = ${info.startmode}, offical = ${info.isOffical}")
        }
        app.configInfo = configInfo
        GSLog.info("vkvkvk account datadd : " + JsonUtil.toJson(configInfo))
        GSLog.info("-entrySteamDesktop-> appInfo : $app")
        // The loading dialog is closed here, right before the Steam adjustment and the launch, on
        // the successful path.
        ServerConnectionManager.globalLoadingDialog?.takeIf { it.isShowing }
            ?.let { ServerConnectionManager.globalLoadingDialog?.dismiss() }
        // For supported Steam Deck products, this overrides whichever account branch ran above. It
        // forces start mode 11 on both the app and the account, marks the account non-official,
        // and adds the Steam arguments.
        if (GameAccountStore.isSteamDeck(app.productCode) && GameAccountStore.isSupported(app.productCode)) {
            app.startMode = 11
            app.gameAccountInfo = GameAccountStore.getAccountAssistantInfo(app.productCode)
            if (app.gameAccountInfo == null) {
                app.gameAccountInfo = GameAccountInfo()
            }

            if (app.gameAccountInfo != null) {
                app.gameAccountInfo.setOffical(false)
                app.gameAccountInfo.setStartmode(11)
                app.gameAccountInfo.setSteamArgs(GameAccountStore.getSteamArgs(app.productCode))
                app.gameAccountInfo.setSteamGameArgs(GameAccountStore.getGameSteamArgs(app.productCode))
            }
        }

        // 无账号信息时仍下发外设键位
        if (app.gameAccountInfo == null) {
            // The fallback carries only the keyboard keys, so the stream always receives an
            // account object.
            val keyboardInfo = GameAccountInfo()
            keyboardInfo.keyboard = GameAccountStore.getKeyboardKeys(app.productCode)
            app.gameAccountInfo = keyboardInfo
        }

        // The bookkeeping after the launch call records the product code and inner IP for the
        // screenshot monitor.
        GameStreamActivity.launch(context, app)
        AppUtils2.setLoginHintShown(false)
        ScreenShotMonitor.lastSavedPath = productCode
        r.server_info?.let { ScreenShotMonitor.lastShotName = it.innerip }
        // Clearing the restart marker stops later connections from being treated as restarts of
        // this product.
        if (!TextUtils.isEmpty(restartProductCode)) {
            AppPrefs.removePref(AppInfo.getContext(), "sp_restart_product_code")
        }
        if (!TextUtils.isEmpty(productCode)) {
            // The product code itself is used as the key, mapping it to the host of this session.
            SPController.getInstance().setStringValue(productCode, app.host)
        }
        // Set only at the end of the successful path; none of the early returns reach it.
        AppConstants.streamLaunched = true
    }
}
