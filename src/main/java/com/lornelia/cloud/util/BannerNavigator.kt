package com.lornelia.cloud.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.bean.BannerBean
import com.lornelia.cloud.bean.HomeGameBean
import com.lornelia.cloud.components.ServiceHelper

/**
 * Where a banner or a home game card leads. Banner click_type (as BannerClickHandler's): 1 a web page
 * (jump_link), 2 an activity by class name (jump_link), 3 and 5 a game (its detail page; 5 cards also
 * carry the run-into / guide buttons, see [dispatchOpen]).
 */
object BannerNavigator {

    const val CLICK_WEB = 1
    const val CLICK_ACTIVITY = 2
    const val CLICK_GAME_DETAIL = 3
    const val CLICK_GAME = 5

    /** The guide button of a game banner: opens the game's detail page. */
    const val OPEN_GAME_GUIDE = 12
    /** The run-into button of a game banner: connects to the game. */
    const val OPEN_GAME_RUN = 13

    /**
     * Opens what the banner leads to. position and trigger are the report codes added to web URLs
     * (WebViewActivity.getFinalUrl).
     */
    @JvmStatic
    @JvmOverloads
    fun handleBannerClick(context: Context?, bean: BannerBean?, position: String = "", trigger: String = "") {
        if (context == null || bean == null || ActionThrottle.isTapTooFrequent()) {
            return
        }
        val title = bean.banner_name ?: ""
        when (bean.click_type) {
            CLICK_WEB -> if (!TextUtils.isEmpty(bean.jump_link)) {
                WebViewActivity.startActivity(
                    context, title,
                    WebViewActivity.getFinalUrl(title, position, trigger, bean.jump_link),
                    bean.is_share == 1
                )
            }
            CLICK_ACTIVITY -> if (!TextUtils.isEmpty(bean.jump_link)) {
                IntentUtils.startActivityByName(context, bean.jump_link)
            }
            CLICK_GAME_DETAIL, CLICK_GAME -> {
                val code = if (!TextUtils.isEmpty(bean.product_code)) bean.product_code else bean.jump_link
                if (!TextUtils.isEmpty(code)) {
                    NewServiceInfoActivity.start(context, code)
                }
            }
        }
    }

    /**
     * At most once a day: false when the banner was closed ("no reminder") today or already shown
     * today; otherwise records today (and one more showing under showedCountKey) and returns true.
     */
    @JvmStatic
    @JvmOverloads
    fun shouldShowBanner(
        bean: BannerBean?, showedTimeKey: String, closeTimeKey: String, showedCountKey: String? = null
    ): Boolean {
        if (bean == null) {
            return false
        }
        val today = DateUtil.today()
        if (today == AppPrefs.getPref(closeTimeKey, "") || today == AppPrefs.getPref(showedTimeKey, "")) {
            return false
        }
        AppPrefs.putPrefApp(showedTimeKey, today)
        if (showedCountKey != null) {
            AppPrefs.putPrefApp(showedCountKey, AppPrefs.getPref(showedCountKey, 0) + 1)
        }
        return true
    }

    /**
     * The buttons of a game banner: [OPEN_GAME_RUN] connects to the game (jump_link is its product
     * code), [OPEN_GAME_GUIDE] opens its detail page.
     */
    @JvmStatic
    fun dispatchOpen(activity: Activity?, type: Int, link: String?, extra: Any?) {
        if (activity == null || TextUtils.isEmpty(link) || ActionThrottle.isTapTooFrequent()) {
            return
        }
        when (type) {
            OPEN_GAME_RUN -> ServiceHelper.getInstance().connect(activity, link)
            OPEN_GAME_GUIDE -> NewServiceInfoActivity.start(activity, link)
        }
    }

    /** Same as [dispatchOpen]; the share arguments of the web variant are not used by these types. */
    @JvmStatic
    fun navigate(
        activity: Activity?, type: Int, link: String?, extra: Any?,
        title: String?, isShare: Int, shareIcon: String?, shareTitle: String?, shareDesc: String?
    ) {
        dispatchOpen(activity, type, link, extra)
    }

    /** A game card of a home module: opens the game (see [ProductJumper]). */
    @JvmStatic
    @JvmOverloads
    fun handleHomeGameClick(activity: Activity?, bean: HomeGameBean?, moduleName: String = "") {
        if (activity == null || bean == null) {
            return
        }
        ProductJumper.jumpToGame(activity, bean, moduleName)
    }

    /** Opens a game from a home module card: its detail page, with the card's data. */
    object ProductJumper {
        @JvmStatic
        fun jumpToGame(context: Context?, bean: HomeGameBean?, moduleName: String?) {
            if (context == null || bean == null || TextUtils.isEmpty(bean.product_code)) {
                return
            }
            NewServiceInfoActivity.start(context, bean.product_code, bean)
        }
    }
}
