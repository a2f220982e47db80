/*
 * Drives the home and mine screens. Each public method starts one backend request through
 * addHttpSubscribe, and its subscriber's onNext passes the answer to mView, stores it in NetCache
 * or posts it on RxBus. initRequest is the home page's entry point, and each successful answer to
 * it also starts the banner, floating banner and hot-search loads. Four fields keep state across
 * calls: bannerShown stops repeat dialog-banner requests, hotSearchIndex rotates the hot word,
 * needRefreshMineInfo limits mine-page caching to the first answer, and timerDisposable holds the
 * pending refresh timer. The pop-up ad and the dialog banner read the same box-banner preference
 * keys, so a no-reminder choice made for one also hides the other.
 */
package com.lornelia.cloud.desktop.connect

import android.graphics.Bitmap
import android.text.TextUtils
import com.lornelia.cloud.bean.BannerBean
import com.lornelia.cloud.bean.BannerList
import com.lornelia.cloud.bean.DailyCheckBeanNew
import com.lornelia.cloud.bean.ExclusiveBean
import com.lornelia.cloud.bean.ExclusiveGameBean
import com.lornelia.cloud.bean.HomeModuleBean
import com.lornelia.cloud.bean.HomeModuleList
import com.lornelia.cloud.bean.HomePopAdBean
import com.lornelia.cloud.bean.HotSearchBean
import com.lornelia.cloud.bean.ListBean
import com.lornelia.cloud.bean.MineInfoBean
import com.lornelia.cloud.bean.MineModuleBean
import com.lornelia.cloud.bean.ProductCodeBeanNew
import com.lornelia.cloud.bean.SystemMessageClassificationBean
import com.lornelia.cloud.event.MessageCountEvent
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.constants.AppSettings
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.data.io.CommonErrRes
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.extensions.isEmpty
import com.lornelia.cloud.core.common.callback.ActionCallback
import com.lornelia.cloud.home.contract.HomeContract
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.DateUtil
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.util.ListUtils
import com.lornelia.cloud.util.MinorsAuthChecker
import com.lornelia.cloud.util.NetCache
import com.lornelia.cloud.util.BannerNavigator
import com.lornelia.cloud.util.HomeSectionUtils
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.RxBus
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.DateUtils
import com.lornelia.cloud.connect.StreamLauncher
import com.lornelia.cloud.R
import com.lornelia.cloud.util.ToastUtils
import com.lornelia.cloud.util.addialog.bean.AdInfo
import com.lornelia.cloud.wiget.dialog.MinorsLimitDialog
import io.reactivex.disposables.Disposable
import java.util.Collections

class HomePresenter :
    BasePresenter<HomeContract.HomeView>(),
    HomeContract.HomePresenter {
    /**
     * Holds the timer started by startTimer. Each new timer replaces it only after the old one is
     * disposed, so at most one refresh timer is pending through this field.
     */
    var timerDisposable: Disposable? = null
    /**
     * Set once a dialog banner batch has been handed to the view. After that, loadHomeDialogBanner
     * returns without a request for the rest of this presenter's life, because nothing here resets
     * it.
     */
    private var bannerShown = false
    /**
     * Position of the next hot word. It survives between hot-search answers, so each successful
     * initRequest shows the word after the previous one.
     */
    private var hotSearchIndex = 0

    override fun requestData() {
    }

    override fun refreshData() {
    }

    /**
     * 获取首页弹窗广告
     */
    override fun loadHomePopAd() {
        // The last argument follows the A/B group: group "a" sends "1", and every other group code
        // sends "2". Several requests below repeat the same mapping.
        val observable = businessCenterApi.getHomePopAd(
            "7", PartnerHelper.getChannelId(),
            1, if (AppSettings.AbTestGroup.groupCode() == "a") "1" else "2"
        )
        addHttpSubscribe(observable, HomePopAdSubscriber())
    }

    override fun initRequest() {
        val observable = businessCenterApi.getHomePageInfo(
            "7",
            1,
            PartnerHelper.getChannelId(),
            "1",
            "1.0.1",
            0,
            if (TextUtils.equals("a", AppSettings.AbTestGroup.groupCode())) "1" else "2"
        )
        addHttpSubscribe(observable, object : CommonSubscriber<ResponseResult<HomeModuleList>>() {
            // The three dependent loads start before the module list is read, so they run even
            // when the answer carries no list.
            override fun onNext(t: ResponseResult<HomeModuleList>) {
                loadHomeBanner()
                loadHomeSuspendBanner()
                loadHotSearch()
                // A null list returns here, before anything is filtered, cached or shown. The
                // filtered result is stored in NetCache first and then reaches the view only when
                // it is not null.
                val list = HomeSectionUtils.filterModules((t.includeNull?.list ?: return) as MutableList<HomeModuleBean>)
                NetCache.saveHomeModules(list)
                list?.let { mView?.showModules(it) }
            }
        })
    }

    /**
     * 最近常玩: the view gets the list, empty when the answer has none.
     */
    override fun requestRecentGames() {
        val observable = businessCenterApi.getOftenPlayGame("7", PartnerHelper.getChannelId())
        addHttpSubscribe(observable, object : CommonSubscriber<ResponseResult<ProductCodeBeanNew>>() {
            override fun onNext(t: ResponseResult<ProductCodeBeanNew>) {
                mView?.showRecentGames(t.valueOrNull?.list ?: emptyList())
            }
        })
    }

    /**
     * 未读消息数: the unread notices and activity messages together, posted as MessageCountEvent.
     */
    override fun requestMsgNum() {
        val params = hashMapOf("platform_id" to "7", "channel" to PartnerHelper.getChannelId())
        val observable = businessCenterApi.getSystemMessageClassification(params)
        addHttpSubscribe(observable, object : CommonSubscriber<ResponseResult<SystemMessageClassificationBean>>() {
            override fun onNext(t: ResponseResult<SystemMessageClassificationBean>) {
                val bean = t.valueOrNull ?: return
                // An answer with no value posts nothing, so listeners keep their last count.
                // Example: 2 unread notices and 3 unread activity messages post a count of 5.
                RxBus.getInstance().post(MessageCountEvent(bean.notice.not_read + bean.activity.not_read))
            }
        })
    }

    /**
     * 每日登录送、7日签到
     */
    override fun requestDailyCheck() {
        val observable = businessCenterApi.getDailyCheckNew(
            "7",
            if (AppSettings.AbTestGroup.groupCode() == "a") "1" else "2",
            PartnerHelper.getChannelId()
        )
        addHttpSubscribe(observable, object : CommonSubscriber<ResponseResult<DailyCheckBeanNew>>() {
            override fun onNext(t: ResponseResult<DailyCheckBeanNew>) {
                // Nothing reaches the view when the answer carries no value, so the previous
                // check-in state stays on screen.
                t.valueOrNull?.let { mView?.showDailyCheck(it) }
            }
        })
    }

    /**
     * 获取banner
     */
    override fun loadHomeBanner() {
        val observable = businessCenterApi.getHomeBanner(
            1,
            1,
            AppSettings.AbTestGroup.groupCode(),
            PartnerHelper.getChannelId(),
            if (AppSettings.AbTestGroup.groupCode() == "a") "1" else "2"
        )
        addHttpSubscribe(observable, object : CommonSubscriber<ResponseResult<BannerList>>() {
            override fun onNext(t: ResponseResult<BannerList>) {
                // The list is cached and forwarded as it is, so the view receives null when the
                // answer has no banner list.
                NetCache.saveHomeBanners(t.includeNull?.list)
                mView.onBannerLoaded(t.includeNull?.list)
            }
        })
    }

    /**
     * 获取首页悬浮横幅
     */
    override fun loadHomeSuspendBanner() {
        val observable = businessCenterApi.getHomeSuspendBanner(
            PartnerHelper.getChannelId(),
            if (AppSettings.AbTestGroup.groupCode() == "a") "1" else "2"
        )
        addHttpSubscribe(observable, object : CommonSubscriber<ResponseResult<BannerList>>() {
            override fun onNext(t: ResponseResult<BannerList>) {
                if (ListUtils.isEmpty(t.includeNull?.list)) {
                    return
                }
                val list = t.value!!.list!!
                // Only the first banner of the answer is considered and the rest are ignored. It
                // is set on the view only when BannerNavigator allows it by the showed-time and
                // close-time keys; otherwise the view is left unchanged.
                val bannerBean = list[0]
                if (BannerNavigator.shouldShowBanner(
                        bannerBean,
                        "key_home_suspend_showed_time",
                        "key_home_suspend_close_time"
                    )
                ) {
                    mView.setCurrentBanner(bannerBean)
                }
            }
        })
    }

    /**
     * 获取首页弹窗横幅
     */
    override fun loadHomeDialogBanner() {
        if (bannerShown) {
            return
        }
        val observable = businessCenterApi.getHomeDialogBanner(
            PartnerHelper.getChannelId(),
            AppSettings.AbTestGroup.groupCode(),
            if (AppSettings.AbTestGroup.groupCode() == "a") "1" else "2"
        )
        addHttpSubscribe(observable, object : CommonSubscriber<ResponseResult<BannerList>>() {
            override fun onNext(t: ResponseResult<BannerList>) {
                val bannerList: BannerList? = t.includeNull
                if (ListUtils.isEmpty(bannerList?.list)) {
                    return
                }
                // If DateUtil.isNotAfterToday accepts the stored no-reminder value, every dialog
                // banner is suppressed at once, before the per-banner filter below runs.
                if (DateUtil.isNotAfterToday(AppPrefs.getPref("key_home_box_banner_no_reminder_time", ""))) {
                    return
                }
                val list: List<BannerBean> = t.value!!.list!!
                // Each banner is checked on its own against the shared showed-time, no-reminder
                // and showed-count keys. For example, three banners of which one fails leave two
                // to show.
                val filterList = list.filter {
                    BannerNavigator.shouldShowBanner(
                        it,
                        "key_home_box_banner_showed_time",
                        "key_home_box_banner_no_reminder_time",
                        "key_home_box_banner_showed_count"
                    )
                }
                val adInfos: MutableList<AdInfo?> = ArrayList()
                var index = 0
                for (bannerBean in filterList) {
                    val adInfo = AdInfo(bannerBean.banner_name, bannerBean.jump_link, bannerBean.banner_image)
                    adInfo.setActivityImgId(index++)
                    adInfos.add(adInfo)
                }

                // bannerShown is set only when something is actually shown, so an answer whose
                // banners are all filtered out lets a later call try again.
                if (filterList.isNotEmpty()) {
                    bannerShown = true
                    mView.showSuperscriptBanners(filterList.toMutableList())
                }
            }
        })
    }

    /**
     * 获取热搜内容
     */
    private fun loadHotSearch() {
        addHttpSubscribe(businessCenterApi.hotSearch, object : CommonSubscriber<ResponseResult<HotSearchBean?>>() {
            override fun onNext(t: ResponseResult<HotSearchBean?>) {
                if (isNotEmpty(t.includeNull?.names)) {
                    val list: List<String> = t.value!!.names!!
                    mView.setHotWord(pickHotSearchName(list))
                }
            }
        })
    }

    // 轮流取热搜词，越界时从头开始
    private fun pickHotSearchName(list: List<String>): String {
        // Example with three words: calls return indexes 0, 1 and 2, then the stored 3 is reset
        // and index 0 comes back. The reset also covers a newer list that is shorter than the
        // stored index. An empty list would make list[0] throw, and loadHotSearch calls this only
        // after its isNotEmpty check.
        if (hotSearchIndex >= list.size) {
            hotSearchIndex = 0
        }
        val index: Int = hotSearchIndex
        hotSearchIndex++
        return list[index]
    }

    /**
     * 获取我的页面数据
     */
    override fun loadMineInfo() {
        addHttpSubscribe(
            businessCenterApi.getMinePageInfo(
                PartnerHelper.getChannelId()
            ),
            object : CommonSubscriber<ResponseResult<MineInfoBean>>() {
                override fun onNext(t: ResponseResult<MineInfoBean>) {
                    // Empty answers are dropped, and so is every answer after the first accepted
                    // one. The request itself still runs on each call.
                    if (t.isEmpty) {
                        return
                    }
                    if (!needRefreshMineInfo) {
                        return
                    }
                    NetCache.saveMineModule(t.value)
                    // loadMinePageModule starts before the flag is cleared, so it captures true
                    // and caches its answer. Swapping these two lines would make it discard the
                    // module list.
                    loadMinePageModule(t.value?.vip_status.toString())
                    RxBus.getInstance().post(t.value)
                    needRefreshMineInfo = false
                }
            })
    }

    fun loadMinePageModule(isVip: String) {
        // The flag is captured when the request starts, not when it ends. The answer is therefore
        // cached only if this call came while mine info was still awaited.
        val cacheModules = needRefreshMineInfo
        addHttpSubscribe(
            businessCenterApi.getMinePageModule(
              PartnerHelper.getChannelId(),
                isVip,
                if (AppSettings.AbTestGroup.groupCode() == "a") "1" else "2",
            ),
            object : CommonSubscriber<ResponseResult<ListBean<MineModuleBean>>>() {
                override fun onNext(t: ResponseResult<ListBean<MineModuleBean>>) {
                    if (t.isEmpty) {
                        return
                    }
                    if (!cacheModules) {
                        return
                    }
                    NetCache.saveSingleMineModule(t)
                }
            })
    }

    /**
     * Also read by loadMinePageModule when it starts a request, to decide whether to cache modules.
     */
    private var needRefreshMineInfo = true


    override fun checkYouthModel() {
        // Without an activity, nothing is stored or shown. Today's date is saved before the
        // teenage-mode dialog appears, which records that it was shown today.
        val activity = mActivity ?: return
        AppPrefs.putPrefApp("key_youth_model_dialog_showed_time", DateUtils.getTodayDate())
        StreamLauncher.showTeenageModeDialog(activity, activity.getString(R.string.msg_teenage_mode_content))
    }

    override fun checkMinors() {
        MinorsAuthChecker.checkAuth(
            0,
            object : MinorsAuthChecker.AuthCallback {
                override fun onAuthResult(
                    isSuccess: Boolean,
                    isAdult: Boolean,
                    isMinor: Boolean,
                    authResultMsg: String,
                    shouldShowLimitedDialog: Boolean
                ) {
                    // The dialog appears only when the check succeeded and asks for the limit
                    // dialog; any other result shows nothing. The dialog is shown first and then
                    // given its title, text, button and options.
                    if (isSuccess && shouldShowLimitedDialog) {
                        val dialog =
                            MinorsLimitDialog(mActivity!!)
                        dialog.show()
                        dialog.setTitle("实名认证")
                        dialog.setContent("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，未实名账户无法进行游戏和充值。请尽快完成实名登记，拥有完整的游戏体验。")
                        dialog.showGetMoneyButton()
                        dialog.setType(0)
                        dialog.setNeedCheck(true)
                        dialog.setCancelOptions(
                            false,
                            true
                        )
                    }
                }
            })
    }

    override fun loadExclusiveGame() {
        addHttpSubscribe(businessCenterApi.exclusiveGame, object : CommonSubscriber<ResponseResult<ExclusiveGameBean>>() {
            override fun onNext(t: ResponseResult<ExclusiveGameBean>) {
                if (mView == null) {
                    return
                }
                // A missing list becomes an empty one, so whenever the view exists it receives a
                // list, possibly empty.
                val result: List<ExclusiveBean> = t.includeNull?.list ?: Collections.emptyList()
                mView.showExclusive(result.toMutableList())
            }
        })
    }

    /**
     * 删除常玩游戏后刷新列表
     */
    override fun removeFrequentGame(product_code: String) {
        // The platform id and product code go into the body map, while the platform id and channel
        // are also passed as separate arguments. On success, the view is only asked to refresh
        // with true.
        val map: MutableMap<String?, String?> = LinkedHashMap()
        map["platform_id"] = "7"
        map["product_code"] = product_code
        val observable = businessCenterApi.deleteOftenGame(
            "7", PartnerHelper.getChannelId(), map
        )
        addHttpSubscribe(observable, object : CommonSubscriber<ResponseResult<Any>>() {
            override fun onNext(t: ResponseResult<Any>) {
                mView.onVisibilityRefresh(true)
            }
        })
    }

    override fun purchaseGame(product_info_id: String) {
        val map: MutableMap<String?, String?> = HashMap(1)
        map["product_code"] = product_info_id
        addHttpSubscribe(
            businessCenterApi.orderGame(map), object : CommonSubscriber<ResponseResult<Any>>() {
                override fun onNext(respResult: ResponseResult<Any>) {
                    if (mView == null) {
                        return
                    }
                    // Only code 200 hides the loading state. Any other code shows the server
                    // message as a toast and leaves the loading state as it is.
                    if (200 == respResult.code) {
                        mView?.hideLoading()
                    } else {
                        ToastUtils.showToast(respResult.msg)
                    }
                }

                // HTTP errors keep the base handling and add a toast with the error message.
                override fun handleHttpExceptionResponse(commonErrRes: CommonErrRes) {
                    super.handleHttpExceptionResponse(commonErrRes)
                    ToastUtils.showToast(commonErrRes.msg)
                }
            })
    }

    override fun startTimer(delay: Long) {
        // Disposing first means a second call within the delay cancels the earlier timer, so only
        // the latest one reaches onRefreshStateChanged(true).
        timerDisposable?.dispose()
        timerDisposable = timer(delay, object : ActionCallback {
            override fun callback() {
                mView.onRefreshStateChanged(true)
            }
        })
    }

    override fun refreshModules(list: List<HomeModuleBean>?) {
        // A null list is ignored. Otherwise a mutable copy goes to the view, because showModules
        // takes a mutable list.
        if (list != null) {
            mView.showModules(list.toMutableList())
        }
    }

    /**
     * Shows the pop-up ad's first and second banners in order. The first image is loaded, and only
     * when its bitmap is ready is the first banner shown and the second image requested. Each
     * banner reaches the view in its own showSuperscriptBanners call with a one-item list.
     */
    inner class HomePopAdSubscriber : CommonSubscriber<ResponseResult<HomePopAdBean>>() {
        override fun onNext(t: ResponseResult<HomePopAdBean>) {
            if (isEmpty(t.value)) {
                return
            }
            // This is the same no-reminder key that loadHomeDialogBanner checks, so a value
            // DateUtil accepts suppresses both kinds of box banner.
            if (DateUtil.isNotAfterToday(AppPrefs.getPref("key_home_box_banner_no_reminder_time", ""))) {
                return
            }
            // The first banner needs an image and must pass BannerNavigator with the shared
            // box-banner keys. Otherwise neither banner is shown, since the second is reached only
            // from the first image callback.
            if (isNotEmpty(t.value?.first)
                && isNotEmpty(t.value?.first?.banner_image)
                && t.value?.first?.let {
                    BannerNavigator.shouldShowBanner(
                        it, "key_home_box_banner_showed_time",
                        "key_home_box_banner_no_reminder_time", "key_home_box_banner_showed_count"
                    )
                } == true
            ) {
                val list: MutableList<BannerBean> = ArrayList()
                mActivity?.let {
                    // A destroyed activity skips the image load, and that also drops the second
                    // banner.
                    if (it.isDestroyed==false) {
                        GlideUtils.loadBitmapCallback(
                            it,
                            t.includeNull.first.banner_image, null,
                            FirstPopAdImageCallback(list, t)
                        )
                    }
                }
            }
        }

        inner class FirstPopAdImageCallback(
            private val list: MutableList<BannerBean>,
            private val t: ResponseResult<HomePopAdBean>
        ) : GlideUtils.BitmapCallback {
            override fun onBitmapReady(bitmap: Bitmap?) {
                if (mView != null) {
                    // The list arrives empty, so the view gets only the first banner here. The
                    // bitmap is not used; its arrival only signals that the image has loaded.
                    list.add(t.includeNull.first)
                    mView.showSuperscriptBanners(list)
                    if (isNotEmpty(t.value?.second)
                        && isNotEmpty(t.value?.second?.banner_image)
                        && t.value?.second?.let {
                            BannerNavigator.shouldShowBanner(
                                it, "key_home_box_banner_showed_time",
                                "key_home_box_banner_no_reminder_time",
                                "key_home_box_banner_showed_count"
                            )
                        } == true
                    ) {
                        // A fresh list keeps the second banner apart from the list already handed
                        // to the view for the first one.
                        val list: MutableList<BannerBean> = ArrayList()
                        GlideUtils.loadBitmapCallback(
                            mActivity, t.includeNull.second.banner_image, null,
                            SecondPopAdImageCallback(list)
                        )
                    }
                }
            }

            inner class SecondPopAdImageCallback(private val list: MutableList<BannerBean>) :
                GlideUtils.BitmapCallback {
                override fun onBitmapReady(bitmap: Bitmap?) {
                    // t is the enclosing callback's answer, so this reads the same pop-up ad that
                    // supplied the first banner. The banner is added before the view check but
                    // reaches the view only when one exists.
                    list.add(t.includeNull.second)
                    if (mView != null) {
                        mView.showSuperscriptBanners(list)
                    }
                }
            }
        }
    }
}
