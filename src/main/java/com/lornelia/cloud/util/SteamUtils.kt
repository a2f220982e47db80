/*
 * Wraps the Steam binding flows of the business-center API and reports each result through
 * ResultCallback. Account info and proxy info are cached in AppPrefs under KEY_STEAM_ACCOUNT and
 * KEY_STEAM_PROXY. Unbinding clears the account cache, and fetching account info either refreshes
 * it or clears it. The authorization flows first request proxy info and then open the Steam OpenID
 * page in a WebView. Below Android 9 they show a hint dialog instead. The remaining helpers filter
 * names, build a Steam game-account entry and create a footer view.
 */
package com.lornelia.cloud.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.lornelia.base.components.AppInfo
import com.lornelia.cloud.R
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.bean.SteamAccountInfo
import com.lornelia.cloud.bean.SteamProxyInfo
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.data.io.CommonErrRes
import com.lornelia.cloud.dialog.AlertDialog
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.gamestream.core.bean.GameAccountInfo
import com.lornelia.gamestream.core.utils.ToastUtil

import kotlin.jvm.JvmStatic

object SteamUtils {

    /**
     * Result contract for these calls: success may carry null, and error passes the server's code
     * and message.
     */
    interface ResultCallback<T> {
        fun success(value: T?)
        fun error(code: Int, msg: String)
    }

    const val OPENID_REALM = "cloudgame"
    /**
     * OpenID 2.0 sign-in request: identifier_select lets the user choose the identity,
     * checkid_setup allows an interactive login, and return_to is the address Steam redirects to
     * afterwards.
     */
    const val STEAM_OPENID_URL =
        "https://steamcommunity.com/openid/login?" +
                "openid.claimed_id=http://specs.openid.net/auth/2.0/identifier_select&" +
                "openid.identity=http://specs.openid.net/auth/2.0/identifier_select&" +
                "openid.mode=checkid_setup&" +
                "openid.ns=http://specs.openid.net/auth/2.0&" +
                "openid.realm=https://cloudgame.example&" +
                "openid.return_to=https://cloudgame.example/signin/"

    /**
     * 绑定steam账号
     */
    @JvmStatic
    fun bindSteamAccount(params: String?, listener: ResultCallback<Any?>) {
        RxUtils.subscribeResponse(
            ApiHolder.businessCenterApi.bindSteamAccount(
                if (TextUtils.isEmpty(params)) "" else params
            ),
            object : CommonSubscriber<ResponseResult<Any?>>() {

                override fun handleHttpExceptionResponse(commonErrRes: CommonErrRes) {
                    super.handleHttpExceptionResponse(commonErrRes)
                    // Super runs the shared error handling first, and then the caller gets the
                    // code and message.
                    listener.error(commonErrRes.code, commonErrRes.msg)
                }

                override fun onNext(respResult: ResponseResult<Any?>) {
                    listener.success(respResult.value)
                }
            })
    }

    /**
     * 取消绑定steam账号
     */
    @JvmStatic
    fun unbindSteamAccount(listener: ResultCallback<Any?>) {
        RxUtils.subscribeResponse(
            ApiHolder.businessCenterApi.unBindSteamAccount(),
            object : CommonSubscriber<ResponseResult<Any?>>() {

                override fun handleHttpExceptionResponse(commonErrRes: CommonErrRes) {
                    super.handleHttpExceptionResponse(commonErrRes)
                    listener.error(commonErrRes.code, commonErrRes.msg)
                }

                override fun onNext(respResult: ResponseResult<Any?>) {
                    // The cached account is cleared before success is reported, so a caller that
                    // reads the cache in its callback finds nothing.
                    AppPrefs.putObject(AppInfo.getContext(), KEY_STEAM_ACCOUNT, null)
                    listener.success(respResult.value)
                }
            })
    }

    /**
     * 获取steam账号信息
     */
    @JvmStatic
    fun fetchSteamAccountInfo(listener: ResultCallback<SteamAccountInfo?>) {
        RxUtils.subscribeResponse(
            ApiHolder.businessCenterApi.steamAccountInfo,
            object : CommonSubscriber<ResponseResult<SteamAccountInfo?>>() {

                override fun handleHttpExceptionResponse(commonErrRes: CommonErrRes) {
                    super.handleHttpExceptionResponse(commonErrRes)
                    listener.error(commonErrRes.code, commonErrRes.msg)
                }

                override fun onNext(respResult: ResponseResult<SteamAccountInfo?>) {
                    // The account is cached only when a value exists and its isNull flag is not
                    // true; a null flag counts as valid.
                    if (respResult.value != null && respResult.value?.isNull != true) {
                        AppPrefs.putObject(
                            AppInfo.getContext(),
                            KEY_STEAM_ACCOUNT,
                            respResult.value
                        )
                        listener.success(respResult.value)
                    } else {
                        //缓存置空
                        AppPrefs.putObject(AppInfo.getContext(), KEY_STEAM_ACCOUNT, null)
                        // A missing account is reported as success(null), not as an error, so
                        // callers must check for null.
                        listener.success(null)
                    }
                }
            })
    }

    /**
     * 获取steam授权信息
     */
    @JvmStatic
    fun fetchSteamProxyInfo(context: Context?, listener: ResultCallback<SteamAccountInfo?>) {
        // Below API 28 only the hint dialog appears, and the listener is never called.
        if (Build.VERSION.SDK_INT < 28) {
            showBindSteamDialog(context)
            return
        }
        RxUtils.subscribeResponse(
            ApiHolder.businessCenterApi.steamProxyInfo,
            object : CommonSubscriber<ResponseResult<SteamProxyInfo?>>() {

                override fun handleHttpExceptionResponse(commonErrRes: CommonErrRes) {
                    super.handleHttpExceptionResponse(commonErrRes)
                    // The proxy info is only a lookup step, so a failed lookup still opens the
                    // Steam page; the user can authorize either way.
                    WebViewActivity.startSteamAuthActivity(
                        context ?: AppInfo.getContext(),
                        "",
                        STEAM_OPENID_URL,
                        object : ResultCallback<Any?> {
                            // After a successful authorization the account is fetched again, so
                            // the listener receives fresh SteamAccountInfo and the cache is
                            // updated.
                            override fun success(value: Any?) {
                                // 取一次账号信息
                                fetchSteamAccountInfo(listener)
                            }

                            override fun error(code: Int, msg: String) {
                                listener.error(code, msg)
                            }

                        })
                }

                override fun onNext(respResult: ResponseResult<SteamProxyInfo?>) {
                    // Proxy info is stored before the WebView opens, whether or not the value is
                    // null.
                    AppPrefs.putObject(context, KEY_STEAM_PROXY, respResult.value)
                    WebViewActivity.startSteamAuthActivity(
                        context ?: AppInfo.getContext(),
                        "",
                        STEAM_OPENID_URL,
                        object : ResultCallback<Any?> {
                            override fun success(value: Any?) {
                                // 取一次账号信息
                                fetchSteamAccountInfo(listener)
                            }

                            override fun error(code: Int, msg: String) {
                                listener.error(code, msg)
                            }

                        })
                }
            })
    }

    /**
     * 授权openid认证
     */
    @JvmStatic
    fun authorizeSteamProxy(context: Context?, listener: ResultCallback<Any?>) {
        // This version gives the caller's listener straight to the WebView, so it receives the raw
        // authorization result without an account refresh.
        if (Build.VERSION.SDK_INT < 28) {
            showBindSteamDialog(context)
            return
        }
        RxUtils.subscribeResponse(
            ApiHolder.businessCenterApi.steamProxyInfo,
            object : CommonSubscriber<ResponseResult<SteamProxyInfo?>>() {

                override fun handleHttpExceptionResponse(commonErrRes: CommonErrRes) {
                    super.handleHttpExceptionResponse(commonErrRes)
                    WebViewActivity.startSteamAuthActivity(
                        context ?: AppInfo.getContext(),
                        "",
                        STEAM_OPENID_URL,
                        listener
                    )
                }

                override fun onNext(respResult: ResponseResult<SteamProxyInfo?>) {
                    AppPrefs.putObject(context, KEY_STEAM_PROXY, respResult.value)
                    WebViewActivity.startSteamAuthActivity(
                        context ?: AppInfo.getContext(),
                        "",
                        STEAM_OPENID_URL,
                        listener
                    )
                }
            })
    }

    /**
     * 过滤名称中包含 steam 的字样
     */
    @JvmStatic
    fun withoutSteamName(name: String?): String {
        return when {
            name == null -> ""
            // The match ignores case, so "MySteamPC" and "STEAM" both become "", while "Player1"
            // is returned unchanged.
            name.contains("steam", true) -> ""
            else -> name
        }
    }

    const val KEY_STEAM_PROXY = "key_steam_proxy"
    const val KEY_STEAM_ACCOUNT = "key_steam_account"

    fun showBindSteamDialog(context: Context?) {
        // Without a live Activity a dialog cannot be shown, so a toast explaining the Android 9
        // requirement is shown instead.
        if (context == null || context !is Activity || context.isFinishing ||
            context.isDestroyed
        ) {
            ToastUtil.getInstance()
                .show("系统检测您的浏览器内核版本过低，绑定Steam平台需要安卓系统版本大于等于9.0，建议您升级安卓最新系统")
        } else {
            val dialog = AlertDialog(context)
            dialog.setTitleText(context.resources.getString(R.string.steam_bind_hint_title))
            dialog.setConfirmText(context.resources.getString(R.string.home_ordered_sucess_ok))
            dialog.setMessage(context.resources.getString(R.string.steam_bind_hint_content))
            // The dialog cannot be cancelled, so it closes only through the confirm button handled
            // by DialogDismissListener.
            dialog.setDialogCancelable(false)
            dialog.setOnConfirmListener(DialogDismissListener(context, dialog))
            dialog.show()
        }
    }

    const val KEY_START_MODE = "key_start_mode_steam11"

    /**
     * 判断是否是Steam商品
     */
    @JvmStatic
    fun isSteamProduct(ctx: Context, productCode: String): Boolean {
        // True only when the stored state is exactly "1"; null or any other value gives false.
        return GameAccountStore.getSteamDeckState(productCode) == "1"
    }

    @JvmStatic
    fun buildSteamGameAccount(productCode: String): GameAccountInfo {
        // Existing assistant info for the product is reused when present, and otherwise a new
        // entry is built.
        var bean = GameAccountStore.getAccountAssistantInfo(productCode)
        if (bean == null) {
            bean = GameAccountInfo()
        }
        // These fields are overwritten on both paths, so the result is always a non-official entry
        // with start mode 11 and the fixed Steam title.
        bean.apply {
            this.productCode = productCode
            isOffical = false
            startmode = 11
            gamename = "我的Steam平台"
        }
        return bean
    }

    fun createNoMoreDataView(mContext: Context): View {
        val noMoreDataView = TextView(mContext)
        noMoreDataView.text = mContext.resources.getString(R.string.no_more_data)
        // TextView.textSize is in sp, so this is 12sp text, with 8dp of padding above and 50dp
        // below, centered.
        noMoreDataView.textSize = 12f
        noMoreDataView.setTextColor(mContext.resources.getColor(R.color.cl_c4c4c4))
        noMoreDataView.gravity = Gravity.CENTER
        noMoreDataView.setPadding(0, ScreenUtils.dpToPx(8f), 0, ScreenUtils.dpToPx(50f))
        return noMoreDataView
    }

}
