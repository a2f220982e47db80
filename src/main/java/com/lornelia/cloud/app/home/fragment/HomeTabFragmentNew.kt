/*
 * Runs the home tab: a pull-to-refresh list of module rows whose header holds a banner carousel, a
 * second horizontal banner list, recent games and exclusive games. The presenter pushes data back
 * through the HomeView callbacks (showModules, onBannerLoaded, showRecentGames, showExclusive,
 * onGameLiveLoaded), and RxBus and EventBus events ask it to reload. Scroll distance is turned
 * into a 0–1 fade ratio that restyles the top bar and the status-bar font. Exposure callbacks
 * gather banner, recent-game, voice-room and module entries into one ordered snapshot, and
 * Analytics reports it only when it differs from the last one. initRecyclerView creates
 * mHomeAdapter and mHeadView, which initViewAndData and initEvent both read, so it has to run
 * before them.
 */
package com.lornelia.cloud.app.home.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.OnClick

import com.lornelia.base.communication.websocket.WebSocketClientWrapper
import com.lornelia.base.util.GsonHelper
import com.lornelia.cloud.R
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew
import com.lornelia.cloud.app.search.activity.SearchGameActivity
import com.lornelia.cloud.app.serviceinfo.newserviceinfo.model.ServiceInfoSummary
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.bean.BannerBean
import com.lornelia.cloud.bean.DailyCheckBeanNew
import com.lornelia.cloud.bean.ExclusiveBean
import com.lornelia.cloud.bean.GameLiveBean
import com.lornelia.cloud.bean.HomeGameBean
import com.lornelia.cloud.bean.HomeModuleBean
import com.lornelia.cloud.bean.MineInfoBean
import com.lornelia.cloud.bean.MinorsCheckBean
import com.lornelia.cloud.bean.ProductCodeBeanNew
import com.lornelia.cloud.components.DalongApplication
import com.lornelia.cloud.components.ServiceHelper
import com.lornelia.cloud.core.base.BaseListFragment
import com.lornelia.cloud.event.DailyCheckDismissEvent
import com.lornelia.cloud.event.HomeReloadEvent
import com.lornelia.cloud.event.MessageCountEvent
import com.lornelia.cloud.event.MsgNumEvent
import com.lornelia.cloud.event.RealNameDialogDismissEvent
import com.lornelia.cloud.event.RecentGamesChangedEvent
import com.lornelia.cloud.event.RecentGamesRefreshEvent
import com.lornelia.cloud.event.RefreshSteamAccountEevent
import com.lornelia.cloud.event.ResumeDataRefreshEvent
import com.lornelia.cloud.event.SelectionState
import com.lornelia.cloud.event.YouthModelCheckEvent
import com.lornelia.cloud.exposure.Analytics
import com.lornelia.cloud.exposure.ExposeHelper
import com.lornelia.cloud.exposure.ExposeListener
import com.lornelia.cloud.exposure.ExposureListener
import com.lornelia.cloud.exposure.ExposureTracker
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.extensions.blendColor
import com.lornelia.cloud.extensions.getDimenPx
import com.lornelia.cloud.extensions.getResColor
import com.lornelia.cloud.extensions.getResString
import com.lornelia.cloud.home.adapter.BannerAdapter
import com.lornelia.cloud.home.adapter.ExclusiveGameAdapter
import com.lornelia.cloud.home.page.adapter.HomeModuleAdapter
import com.lornelia.cloud.home.adapter.RecentGameAdapter
import com.lornelia.cloud.home.contract.HomeContract
import com.lornelia.cloud.module.home.event.ExposeEvent
import com.lornelia.cloud.home.event.HomeOrderEvent
import com.lornelia.cloud.module.home.event.RefreshHomeEvent
import com.lornelia.cloud.desktop.connect.HomePresenter
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.util.AppConstants
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.BannerNavigator
import com.lornelia.cloud.util.ChannelUtils
import com.lornelia.cloud.util.ConnectEventReporter
import com.lornelia.cloud.util.DateUtils
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.util.ListUtils
import com.lornelia.cloud.log.Logger
import com.lornelia.cloud.util.NetCache
import com.lornelia.cloud.util.NotificationPermissionUtils
import com.lornelia.cloud.util.ParseUtils2
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.ScreenUtils
import com.lornelia.cloud.util.SessionManager
import com.lornelia.cloud.util.ToastUtils
import com.lornelia.cloud.util.ViewUtils2
import com.lornelia.cloud.util.adbanner.AdBannerDialog
import com.lornelia.cloud.util.addialog.bean.AdInfo
import com.lornelia.cloud.util.tools.RoundedDrawables
import com.lornelia.cloud.wiget.dialog.DLLoadingDialog
import com.lornelia.cloud.wiget.dialog.DailyCheckDialog
import com.lornelia.cloud.wiget.dialog.OrderNotificationDialog
import com.lornelia.cloud.wiget.dialog.RealNameAuthDialog
import com.lornelia.cloud.wiget.view.banner.BGABanner
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.dlbaselib.immersion.ImmersionBar
import com.meituan.android.walle.WalleChannelReader

import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeTabFragmentNew : BaseListFragment<HomePresenter>(), HomeContract.HomeView,
        BGABanner.Adapter<View, BannerBean> {
    /**
     * Gift label whose measured width is captured once after layout; updateTopBarAlpha then
     * shrinks the width, margin and text alpha as the list scrolls.
     */
    @BindView(R.id.tv_gift_2)
    lateinit var mTvGift: TextView

    /**
     * Inner search box; its rounded background colour is blended by updateTopBarAlpha.
     */
    @BindView(com.lornelia.cloud.tv.R.id.fl_search_bar)
    lateinit var mFlSearchBar: LinearLayout

    /**
     * Shows the presenter's hot word, and that text is passed on as the initial query when the
     * search bar is tapped.
     */
    @BindView(com.lornelia.cloud.tv.R.id.tv_hot_word)
    lateinit var mTvHotWord: TextView

    @BindView(R.id.iv_search)
    lateinit var mIvSearch: ImageView

    @BindView(R.id.iv_message)
    lateinit var mIvMessage: ImageView

    /**
     * Recharge container; tapping it opens the charge page, and its background is blended by the
     * scroll ratio.
     */
    @BindView(R.id.fl_recharge_with_gifts)
    lateinit var mLlGift: LinearLayout

    /**
     * Top search bar. Its height is the top inset that exposure checks use, so items hidden behind
     * it do not count as seen.
     */
    @BindView(R.id.ll_search_bar)
    lateinit var mLlSearchBar: LinearLayout

    /**
     * Placeholder sized to the status bar by ImmersionBar in initHeadView.
     */
    @BindView(R.id.view_status_bar)
    lateinit var mViewStatusBar: View

    /**
     * Module list adapter. Its header is mHeadView, so list position 0 is the header and position
     * i maps to data[i - 1].
     */
    private lateinit var mHomeAdapter: HomeModuleAdapter
    private var mRecentGamesAdapter: RecentGameAdapter? = null
    /**
     * Header view inflated in initHeadView; every header widget lookup in this class goes through
     * it.
     */
    lateinit var mHeadView: View
    /**
     * Stored from the presenter; it is not read anywhere else in this class.
     */
    private var currentBanner: BannerBean? = null
    /**
     * Banners currently in the carousel (at most five, plus an optional channel banner). It stays
     * null until the first banner load, and the page listener and banner exposure both read it.
     */
    private var homeBannerList: MutableList<BannerBean>? = null
    /**
     * Superscript banners held until the fragment is visible; setUserVisibleCompat replays them
     * and showSuperscriptBanners clears the field once the dialog is queued.
     */
    private var pendingBannerList: MutableList<BannerBean>? = null
    /**
     * Last order request, kept so that hideLoading can report the product name and code after the
     * purchase succeeds.
     */
    private var homeOrderEvent: HomeOrderEvent? = null
    private var mExposeHelper: ExposeHelper? = null
    private var mRecentExposeHelper: ExposureTracker? = null
    /**
     * Copy of the last reported exposure snapshot; handleExposeData compares each new snapshot
     * with it.
     */
    private lateinit var oldMap: MutableMap<String, MutableList<String>>
    /**
     * Snapshot under assembly. Its insertion order is banner, recent games, voice room, then the
     * module keys.
     */
    private lateinit var newExposeData: MutableMap<String, MutableList<String>>
    /**
     * Recent-game, banner and voice-room buffers are filled between reports and cleared after each
     * snapshot. A lone "1" stands in when one is empty, and reportExposeData skips such a list.
     */
    private lateinit var homeRecentGameList: MutableList<String>
    private lateinit var homeBannerDataList: MutableList<String>
    private lateinit var voiceDataList: MutableList<String>
    /**
     * When true, the next handleExposeData reports unconditionally. Resume and ExposeEvent types
     * 99, 11 and 77 set it.
     */
    private var isFirstLoad = false

    //根据滚动状态变化sb的样式进行调整
    private var isSearchBarDark = false
    /**
     * Whether the adapter's playing item was fully visible at the last idle scroll; showModules
     * passes it to the adapter before replacing data.
     */
    private var isNeedRefresh = false
    private var mBannerAdapter: BannerAdapter? = null
    /**
     * Backing list of mBannerAdapter. It is refilled on each load and compared with the next load
     * to decide whether the carousel needs new data.
     */
    private val bannerList = mutableListOf<BannerBean>()
    /**
     * Play position reported by the adapter at the last idle scroll; -1 means nothing is playing.
     */
    private var lastVisibleIndex = -1
    // Track whether we still need to perform the unread message refresh once the list is ready
    private var needUnreadRefresh = true

    // 独家游戏组件
    private var mExclusiveAdapter: ExclusiveGameAdapter? = null
    /**
     * Full list of exclusive games. Only two are shown at once, and the change-group button
     * shuffles this list to pick another two.
     */
    private var exclusiveGames = mutableListOf<ExclusiveBean>()

    /**
     * Natural width of the gift label, captured once; updateTopBarAlpha scales it by 1 - ratio.
     */
    private var giftWidth = 0
    /**
     * The gift label's own layout params object, changed in place and set back on each fade
     * update.
     */
    private var giftLayoutParams: ViewGroup.MarginLayoutParams? = null
    /**
     * Real-name dialog; it is dismissed when user info reports real-name done or when the dismiss
     * event arrives.
     */
    private var mDialog: RealNameAuthDialog? = null

    // 列表滚动距离及对应的顶部栏渐变比例
    private var heightToTop = 0
    /**
     * Fade ratio heightToTop / scrollRange, clamped to 0..1 by the scroll listener.
     */
    private var scale = 0f

    companion object {
        /**
         * The entry name given as the analytics channel of the connect-cloud button.
         * DLLoadingDialog.loadConnectCloud does not report it, so it is only a label.
         */
        private const val CHANNEL_FOR_MESSAGE_PAGE = "message_page"

        @JvmStatic
        fun newInstance(): HomeTabFragmentNew {
            return HomeTabFragmentNew()
        }

    }

    override fun setHotWord(word: String) {
        mTvHotWord.text = word
    }

    override fun getLayoutById(): Int = R.layout.fragment_home_tab

    /**
     * Disabled because the fragment drives the status bar itself, in setUserVisibleHint and in the
     * scroll listener.
     */
    override fun immersionBarEnabled(): Boolean = false

    override fun initImmersionBar() {}

    /**
     * Sets up the module list with no item animator, pull-to-refresh on and load-more off, then
     * adds the header. The touch listener returns false, so it never consumes touches.
     */
    override fun initRecyclerView() {
        mHomeAdapter = HomeModuleAdapter(null)
        mBaseRecycler.layoutManager = LinearLayoutManager(mContext)
        mBaseRecycler.itemAnimator = null
        mHomeAdapter.run {
            bindToRecyclerView(mBaseRecycler)

        }
        mSmartRefresh.setEnableLoadMore(false)
        mSmartRefresh.setEnableRefresh(true)
        mSmartRefresh.setEnableOverScrollDrag(true)
        initHeadView()
        mBaseRecycler.setOnTouchListener { _, _ -> false }
    }

    /**
     * The header is inflated without a parent and handed to the adapter, which attaches it as list
     * position 0.
     */
    private fun initHeadView() {
        mHeadView =
                LayoutInflater.from(mContext).inflate(R.layout.head_home_tab, null)
        mHomeAdapter.setHeaderView(mHeadView)
        ImmersionBar.setStatusBarView(this.mActivity, mViewStatusBar)
    }

    override fun initViewAndData() {
        //最近游戏
        initRecentRecycler()
        //独家游戏
        initExclusiveRecycler()
        // Cached modules and banners are shown first, so the screen has content before the network
        // replies; null entries from the cache are dropped.
        NetCache.getHomeModules()?.let {
            mPresenter.refreshModules(it.filterNotNull())
        }
        NetCache.getHomeBanners()?.let {
            onBannerLoaded(it.filterNotNull().toMutableList())
        }

        // The global layout listener removes itself on its first call. Only the natural width is
        // kept, and later width changes made by updateTopBarAlpha do not overwrite giftWidth.
        giftLayoutParams = (mTvGift.layoutParams as ViewGroup.MarginLayoutParams?)
        mTvGift.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mTvGift.let {
                    it.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    giftWidth = it.width
                }
            }

        })

        // The exposure buffers and the snapshot map are created here, before initEvent attaches
        // the exposure listeners that fill them.
        homeRecentGameList = ArrayList()
        homeBannerDataList = ArrayList()
        voiceDataList = ArrayList()
        oldMap = LinkedHashMap()
        // Both helpers get the search-bar height as their top inset. showModules passes the
        // measured height to the recent-game tracker again later.
        mRecentExposeHelper = ExposureTracker("首页菜单最近游戏", mLlSearchBar.height)
        mExposeHelper = ExposeHelper(mLlSearchBar.height, true)
        // Registers for the @Subscribe handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    /**
     * Horizontal recent-games row inside the header. Nested scrolling is off so the outer list
     * scrolls the whole header.
     */
    private fun initRecentRecycler() {
        val recent = mHeadView.findViewById<RecyclerView>(R.id.rv_recent_games)
        recent.layoutManager = LinearLayoutManager(
                mContext, LinearLayoutManager.HORIZONTAL, false)
        (mHeadView.findViewById<RecyclerView>(R.id.rv_recent_games)).isNestedScrollingEnabled = false
        recent.itemAnimator = null
        mRecentGamesAdapter = RecentGameAdapter()
        mHeadView.findViewById<RecyclerView>(R.id.rv_recent_games).itemAnimator?.changeDuration = 0
        recent.adapter = mRecentGamesAdapter
    }

    /**
     * Vertical exclusive-games list inside the header. The change-group button shuffles the full
     * list and shows its first two. showExclusive only makes the button visible when there are
     * more than two distinct games, so subList(0, 2) has enough items.
     */
    private fun initExclusiveRecycler() {
        val exclusive = mHeadView.findViewById<RecyclerView>(R.id.rv_exclusive_games)
        exclusive.layoutManager = LinearLayoutManager(
                mContext, LinearLayoutManager.VERTICAL, false)
        exclusive.isNestedScrollingEnabled = false
        exclusive.itemAnimator = null
        mExclusiveAdapter = ExclusiveGameAdapter()
        mHeadView.findViewById<RecyclerView>(R.id.rv_exclusive_games).itemAnimator?.changeDuration = 0
        exclusive.adapter = mExclusiveAdapter
        //换一批
        mHeadView.findViewById<TextView>(R.id.tv_change_group).setOnClickListener {
            Collections.shuffle(exclusiveGames)
            mExclusiveAdapter?.setNewData(exclusiveGames.subList(0, 2))
        }
    }

    /**
     * Builds a centered gray "no more data" label with 8dp top padding and 20dp bottom padding.
     */
    private fun createNoMoreDataView(): View {
        val view = TextView(mContext)
        view.textSize = 12f
        view.setTextColor(resources.getColor(R.color.cl_c4c4c4))
        view.text = getResString(R.string.no_more_data)
        view.gravity = Gravity.CENTER
        view.setPadding(0, ScreenUtils.dpToPx(8f), 0, ScreenUtils.dpToPx(20f))
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Flushes pending analytics, stops inline playback and leaves recent-games edit mode before
     * the tab goes to the background.
     */
    override fun onPause() {
        super.onPause()
        Analytics.getInstance().upload()
        mHomeAdapter.stopPlay()
        mRecentGamesAdapter?.exitEditMode()
    }

    /**
     * The idle handler returns false, so it runs once, only when the main queue is idle, and the
     * recent-games and data requests wait until resume rendering is done. The posted block runs
     * after layout, marks a first load and recomputes exposure, so the next snapshot is reported
     * whatever oldMap holds.
     */
    override fun onResume() {
        super.onResume()
        Looper.myQueue().addIdleHandler {
            mPresenter.requestRecentGames()
            mPresenter.refreshData()
            false
        }
        mBaseRecycler?.post {
            isFirstLoad = true
            mExposeHelper?.refreshExpose()
        }
    }

    /**
     * When the tab becomes visible, banners queued while it was hidden are shown; when it is
     * hidden, inline playback stops.
     */
    override fun setUserVisibleCompat(userVisibleCompat: Boolean) {
        if (userVisibleCompat && !ListUtils.isEmpty(pendingBannerList)) {
            showSuperscriptBanners(pendingBannerList!!)
        }
        if (!userVisibleCompat) {
            mHomeAdapter.stopPlay()
        }
    }

    /**
     * Restores the status-bar font that matches the current fade: dark once the top bar is fully
     * opaque, light at the top.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mFragment?.let { frag ->
                if (isSearchBarDark) {
                    ImmersionBar.with(frag)
                            .fitsSystemWindows(false).statusBarDarkFont(true).statusBarColor(R.color.transparent).init()
                } else {
                    ImmersionBar.with(frag)
                            .fitsSystemWindows(false).statusBarDarkFont(false).statusBarColor(R.color.transparent).init()
                }
            }
        }
    }

    /**
     * Opens the session socket if it is down, then starts the first data request and the home
     * popup-ad request.
     */
    override fun startRequest() {
        if (!WebSocketClientWrapper.getInstance().isConnected) {
            SessionManager.getInstance().connect()
        }
        mPresenter.initRequest()
        mPresenter.loadHomePopAd()
        Logger.debug(DateUtils.getNowDateTimeString() + " HomeTabFragmentNew startRequest connect")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initEvent() {
        mHeadView.findViewById<TextView>(R.id.tv_connect_cloud_computer).setOnClickListener {
            DLLoadingDialog.loadConnectCloud(it.context, "", true, null, CHANNEL_FOR_MESSAGE_PAGE)
        }
        // Carousel clicks go to BannerNavigator with the source values "3" and "home_banner" as
        // they stand.
        mHeadView.findViewById<BGABanner>(R.id.banner_head).setDelegate { banner, view1, model, position ->
            //打点数据
            BannerNavigator.handleBannerClick(mActivity, model as BannerBean, "3", "home_banner")

        }
        //最新的bannerAdapter
        val layoutManager = LinearLayoutManager(mContext)
        // Second, horizontal banner list, backed by bannerList.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mHeadView.findViewById<RecyclerView>(R.id.rv_banner).let {
            it.layoutManager = layoutManager
        }
        mBannerAdapter = BannerAdapter(bannerList)
        mHeadView.findViewById<RecyclerView>(R.id.rv_banner).adapter = mBannerAdapter
        // While the carousel is dragged, picks the page that covers more than half of the view and
        // loads a blurred copy of its image (radius 20) as the header background. Example: with 3
        // banners, position 2 at offset 0.6 gives i = 3, which equals the size and wraps to 0, the
        // first banner. lastPosition skips reloading the same image on every scroll frame.
        mHeadView.findViewById<BGABanner>(R.id.banner_head).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var lastPosition = -1
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (homeBannerList == null) return
                var i = position
                if (positionOffset > 0.5) {
                    i = position + 1
                }

                if (i == (homeBannerList?.size ?: 0)) {
                    i = 0
                }

                if (lastPosition != i && i < (homeBannerList?.size ?: 0)) {
                    lastPosition = i
                    GlideUtils.loadBlurredWithRadius(
                            mContext,
                            homeBannerList!![lastPosition].banner_image, 20f,
                            object : GlideUtils.BitmapCallback {
                                override fun onBitmapReady(resource: Bitmap?) {
                                    // The callback can arrive after the fragment has detached,
                                    // when resources throws; the catch only logs it.
                                    try {
                                        mHeadView.findViewById<FrameLayout>(R.id.fl_banner)
                                                .background = BitmapDrawable(resources, resource)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            })
                }

            }

            override fun onPageSelected(position: Int) {
            }

        })
        // The fragment is its own carousel adapter; BGABanner calls fillBannerItem for each page.
        mHeadView.findViewById<BGABanner>(R.id.banner_head).setAdapter(this)

        // Scroll distance over which the top bar goes from its start style to its end style.
        val scrollRange = getDimenPx(R.dimen.px160)

        // Recent-game exposures from the first pass are buffered into homeRecentGameList for the
        // batched snapshot. Later passes are reported straight away with type 4.
        mRecentExposeHelper?.attach(mHeadView.findViewById<RecyclerView>(R.id.rv_recent_games), object : ExposureListener {
            override fun onExpose(i: Int, rvName: String, isFirst: Boolean, isReName: Boolean) {
                if (!isFirst) {
                    Analytics.getInstance().addExpose(4, GsonHelper.getGson().toJson(mRecentGamesAdapter?.data?.get(i)
                    ), "首页菜单最近游戏", "首页菜单最近游戏")
                } else {
                    homeRecentGameList.add(GsonHelper.getGson().toJson(mRecentGamesAdapter?.data?.get(i)))
                }
            }
        })

        // i is the list adapter position: 0 is the header, and module rows start at 1.
        mExposeHelper?.bindRecyclerView(mBaseRecycler, object : ExposeListener {
            @SuppressLint("ResourceType")
            override fun onExpose(isFirst: Boolean, i: Int, isReName: Boolean) {
                if (i == 0) {
                    // Header exposure counts the carousel as seen only when it shows below the
                    // search bar.
                    if (ExposeHelper.isViewExposed(mHeadView.findViewById<BGABanner>(R.id.banner_head), mLlSearchBar.height)) {
                        // All banners are recorded at once when the carousel is exposed, not only
                        // the page on screen (none while the banners have not come yet).
                        homeBannerList?.forEach {
                            homeBannerDataList.add(GsonHelper.getGson().toJson(it))
                        }
                    } else {//banner不在可见范围内时检查最近游戏
                        ExposeHelper.isViewExposed(mHeadView.findViewById<RecyclerView>(R.id.rv_recent_games), mLlSearchBar.height)
                    }
                    // Re-checks the recent-games row each time the header is evaluated.
                    mRecentExposeHelper?.refresh(true, true)
                } else {
                    // Subtracts 1 because the header occupies position 0. Voice-room modules
                    // (web_service_type 1) are buffered separately; all other modules are recorded
                    // by the adapter into dataMap.
                    if (mHomeAdapter.data[i - 1].web_service_type == 1) {
                        // A voice item hidden behind the search bar returns early, so it is
                        // neither recorded nor allowed to trigger a snapshot.
                        if (!mHomeAdapter.isVoiceItemVisible(mLlSearchBar.height)) {
                            return
                        }
                        voiceDataList.add(GsonHelper.getGson().toJson(mHomeAdapter.data[i - 1]))
                    } else {
                        mHomeAdapter.addExposeItem(i, mHomeAdapter.data[i - 1].service_name)
                    }
                    // isReName closes a pass: the buffers and dataMap are gathered into one
                    // ordered snapshot. Empty buffers get the "1" placeholder so each fixed key
                    // always has an entry. handleExposeData copies the lists before the clears
                    // below empty them.
                    if (isReName) {
                        newExposeData = LinkedHashMap()//map 是无序的，所以使用linkmap，保证有序
                        if (homeBannerDataList.size == 0) {
                            homeBannerDataList.add("1")
                        }
                        if (homeRecentGameList.size == 0) {
                            homeRecentGameList.add("1")
                        }
                        if (voiceDataList.size == 0) {
                            voiceDataList.add("1")
                        }
                        newExposeData["首页菜单banner"] = homeBannerDataList
                        newExposeData["首页最近游戏"] = homeRecentGameList
                        newExposeData["开黑语音房"] = voiceDataList
                        // Each module list is copied into its own ArrayList, so later changes to
                        // dataMap do not change this snapshot.
                        for ((key, value) in mHomeAdapter.dataMap) {
                            newExposeData[key] = ArrayList()
                            newExposeData[key]!!.addAll(value)
                        }
                        handleExposeData(newExposeData)
                        homeRecentGameList.clear()
                        homeBannerDataList.clear()
                        voiceDataList.clear()
                    }
                }
            }
        })

        // Posted so the scroll listener is attached after the first layout pass.
        mBaseRecycler.post {
            (mBaseRecycler)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // heightToTop is the running sum of dy deltas, not a measured offset. Example:
                    // scrollRange 160 and 80px scrolled gives scale 0.5, a half-faded bar. 200px
                    // gives 1.25, which is clamped to 1 and switches to the dark icons and dark
                    // status-bar font.
                    heightToTop += dy
                    scale = heightToTop.toFloat() / scrollRange
                    val heightLog = "================heightToTop:$heightToTop"
                    val scaleLog = "================scale:$scale"
                    if (scale > 1) {
                        scale = 1f
                        mIvMessage.setImageResource(R.mipmap.ic_gametab_message)
                        mIvSearch.setImageResource(R.mipmap.ic_gametab_search)
                        ImmersionBar.with(mFragment)
                                .fitsSystemWindows(false).statusBarDarkFont(true).statusBarColor(R.color.transparent).init()
                        isSearchBarDark = true
                    } else if (scale == 0f) {
                        mIvMessage.setImageResource(R.mipmap.ic_hometab_message)
                        mIvSearch.setImageResource(R.mipmap.ic_hometab_search_nor)
                        ImmersionBar.with(mFragment)
                                .fitsSystemWindows(false).statusBarDarkFont(false).statusBarColor(R.color.transparent).init()
                        isSearchBarDark = false
                    } else if (scale < 0) {
                        scale = 0f
                    }
                    // Applies the clamped ratio on every scroll frame, including the frames
                    // between the two end states.
                    updateTopBarAlpha(scale)
                }

                // Dragging calls onRefreshStateChanged(false). Every other state restarts the
                // presenter timer at 1000 ms. At idle, playback continues only if the adapter's
                // play position lies between the first and last completely visible items. Example:
                // play position 3 with items 2..4 fully visible starts play; with items 4..6 it
                // stops.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> onRefreshStateChanged(false)
                        else -> {
                            mPresenter.startTimer(1000L)
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                lastVisibleIndex = mHomeAdapter.getPlayPosition()

                                val startIndex = mLayoutManager.findFirstCompletelyVisibleItemPosition()
                                val endIndex = mLayoutManager.findLastCompletelyVisibleItemPosition()
                                if (lastVisibleIndex >= 0 && startIndex <= lastVisibleIndex && endIndex >= lastVisibleIndex) {
                                    isNeedRefresh = true
                                    mHomeAdapter.startPlay()
                                } else {
                                    isNeedRefresh = false
                                    mHomeAdapter.stopPlay()
                                }
                            }
                        }
                    }
                }

            })
        }

        // Each RxBus event below maps to one presenter request: full reload, data refresh, daily
        // check, message count, minors check or youth-mode check.
        mPresenter.addRxBusSubscribe(HomeReloadEvent::class.java) {
            mPresenter.initRequest()
        }

        mPresenter.addRxBusSubscribe(ResumeDataRefreshEvent::class.java) {
            mPresenter.refreshData()
        }

        // Cases are checked in order. If real-name is done, any open real-name dialog is
        // dismissed. In the first two cases the youth-mode check runs unless limit_youth_btn is 1
        // and the dialog date stored under key_youth_model_dialog_showed_time is today. Otherwise
        // the check runs only when that date is not today.
        mPresenter.addRxBusSubscribe(MineInfoBean::class.java) { mineInfoBean: MineInfoBean ->
            when {
                1 == mineInfoBean.is_real_name -> {
                    if (mDialog != null && mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                    }
                    if (1 != mineInfoBean.limit_youth_btn || isNotToday(AppPrefs.getPref("key_youth_model_dialog_showed_time", ""))) {
                        mPresenter.checkYouthModel()
                    }
                }
                2 == mineInfoBean.identity_auth_btn -> {
                    if (1 != mineInfoBean.limit_youth_btn || isNotToday(AppPrefs.getPref("key_youth_model_dialog_showed_time", ""))) {
                        mPresenter.checkYouthModel()
                    }
                }
                isNotToday(AppPrefs.getPref("key_youth_model_dialog_showed_time", "")) -> {
                    mPresenter.checkYouthModel()
                }
            }
        }

        mPresenter.addRxBusSubscribe(DailyCheckDismissEvent::class.java) {
            mPresenter.requestDailyCheck()
        }

        mPresenter.addRxBusSubscribe(MsgNumEvent::class.java) {
            mPresenter.requestMsgNum()
        }

        mPresenter.addRxBusSubscribe(MinorsCheckBean::class.java) {
            mPresenter.checkMinors()
        }

        mPresenter.addRxBusSubscribe(YouthModelCheckEvent::class.java) {
            mPresenter.checkYouthModel()
        }

        mPresenter.addRxBusSubscribe(RealNameDialogDismissEvent::class.java) {
            if (mDialog != null && mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        }

        // Jumps the list to the top and resets the fade. heightToTop has to be zeroed by hand
        // because the scroll listener only adds up deltas.
        mPresenter.addRxBusSubscribe(SelectionState::class.java) {
            mBaseRecycler.run {
                scrollToPosition(0)
            }
            heightToTop = 0
            scale = 0f
            updateTopBarAlpha(0f)
            mBaseRecycler.run {
                scrollToPosition(0)
            }
        }

        // The unread count arrives as an event and goes to updateMsgCount.
        mPresenter.addRxBusSubscribe(MessageCountEvent::class.java) { event: MessageCountEvent ->
            updateMsgCount(event.count)
        }

        // A long press puts the recent-games row into edit mode. Returning false means the long
        // click is not reported as consumed.
        mRecentGamesAdapter?.setOnItemLongClickListener(object : BaseQuickAdapter2.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter2<*, BaseViewHolder2>, view: View, position: Int): Boolean {
                mRecentGamesAdapter?.enterEditMode()
                return false
            }

        })
        //独家游戏点击事件
        mExclusiveAdapter?.setOnItemClickListener(object : BaseQuickAdapter2.OnItemClickListener {
            // An exclusive game tap opens its detail page by product_code.
            override fun onItemClick(adapter: BaseQuickAdapter2<*, BaseViewHolder2>, view: View, position: Int) {
                val product_code = mExclusiveAdapter?.data?.get(position)?.product_code
                NewServiceInfoActivity.start(mContext, product_code)
            }
        })

        // Recent games with click_type 3 open their detail page and report the tap. Any other game
        // connects straight away when the context is an AppCompatActivity, after saving its icon
        // under KEY_FLOATING_IMG_URL.
        mRecentGamesAdapter?.setOnItemClickListener(object : BaseQuickAdapter2.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter2<*, BaseViewHolder2>, view: View, position: Int) {
                val mProductOrderBean = mRecentGamesAdapter?.data?.get(position) as ProductCodeBeanNew.ProductBean?
                if (mProductOrderBean != null && 3 == mProductOrderBean.click_type) {
                    NewServiceInfoActivity.start(mContext, mProductOrderBean.product_code)
                    StatisticsReporter.reportTitleGameCate(mProductOrderBean.game_name, "71", mContext.getString(R.string.recent_games), "", mProductOrderBean.product_code)
                } else if (mContext is AppCompatActivity) {
                    AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", mProductOrderBean?.game_icon)
                    ServiceHelper.getInstance().connect(mContext as AppCompatActivity, mProductOrderBean?.product_code)
                    ConnectEventReporter.reportPageConnect(mProductOrderBean?.game_name, "1", "图标", mProductOrderBean?.product_code)
                }
            }
        })
        // Deleting a game in edit mode asks the presenter to remove it; the three events below
        // then ask for the recent games again.
        mRecentGamesAdapter?.setDeleteListener(object : RecentGameAdapter.OnItemDeleteListener {
            override fun onItemDelete(productCode: String) {
                mPresenter.removeFrequentGame(productCode)
            }
        })
        mPresenter.addRxBusSubscribe(RecentGamesRefreshEvent::class.java) {
            mPresenter.requestRecentGames()
        }
        mPresenter.addRxBusSubscribe(RecentGamesChangedEvent::class.java) {
            mPresenter.requestRecentGames()
        }
        mPresenter.addRxBusSubscribe(ServiceInfoSummary::class.java) {
            mPresenter.requestRecentGames()
        }

    }

    /**
     * 与上次曝光数据对比，有变化时上报并记录本次数据
     */
    private fun handleExposeData(map: MutableMap<String, MutableList<String>>) {
        // Reports the snapshot and copies it into oldMap when any of these holds: it is the first
        // load, oldMap is empty, the key counts differ, a key is new, an old list is empty, or a
        // list's string form differs. The first two key-independent checks decide on the first
        // iteration. Lists are compared by toString, so order counts: [a, b] and [b, a] differ. If
        // nothing differs, nothing is sent and oldMap is kept; an empty map skips the loop.
        if (isFirstLoad) {
            isFirstLoad = false
            reportExposeData(map)
            oldMap = LinkedHashMap()
            for ((k, v) in map) {
                oldMap[k] = ArrayList()
                oldMap[k]!!.addAll(v)
            }
            return
        }
        // The loop stops after the first report, so one snapshot is sent at most once per call.
        map@ for ((key, value) in map) {
            if (oldMap.isEmpty()) {
                reportExposeData(map)
                oldMap = LinkedHashMap()
                for ((k, v) in map) {
                    oldMap[k] = ArrayList()
                    oldMap[k]!!.addAll(v)
                }
                break@map
            } else if (oldMap.keys.size != map.keys.size) {
                reportExposeData(map)
                oldMap = LinkedHashMap()
                for ((k, v) in map) {
                    oldMap[k] = ArrayList()
                    oldMap[k]!!.addAll(v)
                }
                break@map
            } else {
                if (!oldMap.containsKey(key)) {
                    reportExposeData(map)
                    oldMap = LinkedHashMap()
                    for ((k, v) in map) {
                        oldMap[k] = ArrayList()
                        oldMap[k]!!.addAll(v)
                    }
                    break@map
                } else {
                    // Example: an old list [x] and a new list [x, y] produce different strings, so
                    // the snapshot is reported.
                    if (oldMap[key]!!.size == 0 || value.toString() != oldMap[key].toString()) {
                        reportExposeData(map)
                        oldMap = LinkedHashMap()
                        for ((k, v) in map) {
                            oldMap[k] = ArrayList()
                            oldMap[k]!!.addAll(v)
                        }
                        break@map
                    }
                }
            }
        }
    }

    /**
     * Uploads whatever Analytics still holds and clears it before adding this snapshot. Module
     * keys are added as type 2, recent games as type 4, banners as type 1 and voice rooms as type
     * 2. A fixed key whose first entry is the "1" placeholder is skipped. get(0) relies on
     * onExpose having given each fixed list at least one entry.
     */
    private fun reportExposeData(newExposeData: Map<String, List<String>>) {
        Analytics.getInstance().upload()
        Analytics.getInstance().clear()
        for ((key, _) in newExposeData) {
            if ("首页菜单banner" != key && "首页最近游戏" != key && "开黑语音房" != key) {
                for (i in newExposeData[key]!!) {
                    Analytics.getInstance().addExpose(2, i, key, key)
                }
            }
            if ("首页最近游戏" == key && newExposeData[key]?.get(0) != "1") {
                for (i in newExposeData[key]!!) {
                    Analytics.getInstance().addExpose(4, i, "首页最近游戏", key)
                }
            }
            if ("首页菜单banner" == key && newExposeData[key]?.get(0) != "1") {
                for (i in newExposeData[key]!!) {
                    Analytics.getInstance().addExpose(1, i, "首页菜单banner", key)
                }
            }
            if ("开黑语音房" == key && newExposeData[key]?.get(0) != "1") {
                for (i in newExposeData[key]!!) {
                    Analytics.getInstance().addExpose(2, i, "开黑语音房", "开黑语音房")
                }
            }
        }
    }

    /**
     * Used only to redraw the module list.
     */
    override fun showLoading() {
        mHomeAdapter.notifyDataSetChanged()
    }

    /**
     * Runs after a purchase succeeds: reloads the data, shows a toast, and offers the
     * notification-settings dialog unless notifications are on or the
     * show_order_notification_setting flag is set. The report reads homeOrderEvent, so
     * onHomeOrderEvent must have stored it first.
     */
    override fun hideLoading() {
        mPresenter.initRequest()
        ToastUtils.show(resources.getString(R.string.home_ordered_sucess))
        if (!NotificationPermissionUtils.isNotificationEnabled(mContext) && !AppPrefs.getPref("show_order_notification_setting", false)) {
            OrderNotificationDialog(mContext).show()
        }
        StatisticsReporter.reportGameProduct(homeOrderEvent!!.product_name, homeOrderEvent!!.product_code, "详情页外")
    }

    override fun showModules(list1: MutableList<HomeModuleBean>) {
        var list = list1
        // Outside one channel value, only modules with id 156 or 233 are kept, in their original
        // order.
        if (ChannelUtils.getChannel(DalongApplication.getInstance()) != "dalong_android_carpoc2") {
            val list2 = mutableListOf<HomeModuleBean>()
            list.forEach {
                if (it.id == 156 || it.id == 233) {
                    list2.add(it)
                }
            }
            list = list2
        }


        // The search bar is laid out by now, so its height is saved and passed to the recent-game
        // tracker as its top inset.
        AppPrefs.putPrefApp("searchBarHeight", mLlSearchBar.height)
        mRecentExposeHelper?.setSearchBarHeight(mLlSearchBar.height)

        if (mHomeAdapter != null) {
            // addSteamBindItems changes the product lists in place before they reach the adapter.
            addSteamBindItems(list)
            // If the playing item was visible at the last idle scroll, the adapter keeps its play
            // flag but stops the current playback before the data is replaced.
            if (isNeedRefresh) {
                mHomeAdapter.setNeedPlay(isNeedRefresh)
                if (lastVisibleIndex >= 0) {
                    mHomeAdapter.stopPlay()
                }
            }
            mHomeAdapter.setNewData(list)
            // The host's unread count is refreshed only once, on the first module load. The cast
            // requires the host activity to be HomePageActivityNew.
            if (needUnreadRefresh) {
                (activity as HomePageActivityNew).refreshUnReadCount()
                needUnreadRefresh = false
            }
            // ExposeEvent(11) comes back to onExposeEvent, which recomputes exposure for the new
            // rows and sets the last exposure position.
            EventBus.getDefault().post(ExposeEvent(11))
        }
    }

    /**
     * 未绑定steam时在头部插入绑定入口和占位项，已绑定1~5个时在对应位置插入占位项
     * @param list 模块数据list
     */
    private fun addSteamBindItems(list: List<HomeModuleBean>) {
        // Works only on the first module with web_service_type 18; lists without one are left as
        // they are.
        val steamBean = list.firstOrNull { it.web_service_type == 18 }

        steamBean?.run {

            //steam游戏排序
            if (!product.isNullOrEmpty() && product!!.size > 1) {
                // Games are sorted by position and then by product_code before any entries are
                // inserted, so the inserted entries keep their fixed indexes.
                product?.sortWith(GameTypeComparator())
            }
            //steam游戏指定类型
            product?.forEach { //指定类型为3
                // Every game in this module is given click_type 3.
                it.click_type = 3
            }

            // When unbound, a bind entry (type 1) goes at index 0 and a type 2 placeholder at
            // index 1. When bound with 1 to 5 games, a placeholder goes at index steam_count.
            // Example: steam_count 3 puts it after the third game.
            if (is_bind_steam == 0) {
                product?.add(0, HomeGameBean(type = 1, game_name = "绑定steam账户", game_tag = "获取-我的游戏"))
                product?.add(1, HomeGameBean(type = 2))
            } else {
                if (1 <= steam_count && 5 >= steam_count) {
                    product?.add(steam_count, HomeGameBean(type = 2))
                }
            }
        }
    }

    @OnClick(R.id.fl_recharge_with_gifts)
    fun enterCharge() {
        // Opens the charge web page with the same source values; PartnerHelper.isEnabled() decides
        // which of two page addresses is used.
        if (PartnerHelper.isEnabled()) {
            WebViewActivity.startActivity(mContext, getResString(R.string.charge), WebViewActivity.getFinalUrl("首页充值", "1", "71",
                    "https://cloud-game.example/activity/durationPkg"))
        } else {
            WebViewActivity.startActivity(mContext, getResString(R.string.charge), WebViewActivity.getFinalUrl("首页充值", "1", "71",
                    AppConstants.rechargeRestructionUrlB))
        }
        val map = HashMap<String, String>(1)
        map["CE_event_position"] = "1"
    }

    @OnClick(R.id.ll_search_bar)
    fun enterSearchAct() {
        // Opens search with the hot word as the initial text and "71" as the source value.
        SearchGameActivity.start(mContext, mTvHotWord.text.toString(), "71")
    }

    @OnClick(R.id.iv_message)
    fun enterMessageAct() {

    }

    override fun showDailyCheck(bean: DailyCheckBeanNew) {
        DailyCheckDialog(mContext, bean).show()
    }

    override fun setCurrentBanner(bannerInfo: BannerBean) {
        currentBanner = bannerInfo
    }

    /**
     * An empty list hides the whole recent-games section; otherwise duplicates (by equals) are
     * removed before display.
     */
    override fun showRecentGames(list: List<ProductCodeBeanNew.ProductBean>) {
        if (isNotEmpty(list)) {
            mHeadView.findViewById<View>(R.id.layout_recent_games).visibility = View.VISIBLE
            mRecentGamesAdapter!!.setNewData(list.distinct())
        } else {
            mHeadView.findViewById<View>(R.id.layout_recent_games).visibility = View.GONE
        }
    }

    override fun showExclusive(list: MutableList<ExclusiveBean>) {
        if (isNotEmpty(list)) {
            mHeadView.findViewById<View>(R.id.layout_exclusive_games).visibility = View.VISIBLE

            if (list.distinct().size > 2) {
                list.distinct().subList(0, 2)
            }
            // The full list is kept for shuffling, but at most the first two distinct games are
            // shown, and the change-group button appears only when there are more than two
            // distinct games. Example: 5 games with one duplicate gives 4 distinct, 2 shown and
            // the button visible.
            exclusiveGames.clear()
            exclusiveGames.addAll(list)

            mExclusiveAdapter!!.setNewData(if (list.distinct().size > 2) list.distinct().subList(0, 2) else list.distinct())
            mHeadView.findViewById<TextView>(R.id.tv_change_group).visibility =
                    if (list.distinct().size > 2) View.VISIBLE else View.GONE
        } else {
            mHeadView.findViewById<View>(R.id.layout_exclusive_games).visibility = View.GONE
        }

    }

    /**
     * A null list leaves the carousel empty and adds no channel banner. A longer list is cut to
     * its first five entries. click_type 5 turns on isShowMw.
     */
    override fun onBannerLoaded(banners: MutableList<BannerBean>?) {
        //首页banner
        val showBanners = if (banners == null) mutableListOf() else if (banners.size > 5) banners.subList(0, 5) else banners

        if (banners != null) {
            addChannelBanner(showBanners)
        }

        showBanners.forEach {
            it.isShowMw = it.click_type?.equals(5) == true
        }
        homeBannerList = showBanners
        // The carousel gets new data only when the banner set changed, so an identical refresh
        // does not rebuild its pages.
        if (!isSameBannerList(showBanners, bannerList)) {
            mHeadView.findViewById<BGABanner>(R.id.banner_head).setData(showBanners, null)
        }
        // bannerList is refilled and a new BannerAdapter is attached on every load, whether or not
        // the banners changed.
        bannerList.clear()
        bannerList.addAll(showBanners)
        mBannerAdapter = BannerAdapter(bannerList)
        mHeadView.findViewById<RecyclerView>(R.id.rv_banner).adapter = mBannerAdapter
    }

    /**
     * Only an immediate refresh reloads recent games and leaves edit mode.
     */
    override fun onVisibilityRefresh(immediately: Boolean) {
        if (immediately) {
            mPresenter.requestRecentGames()
            mRecentGamesAdapter?.exitEditMode()
        }
    }

    /**
     * The list is saved first. When the tab is hidden the method returns and the list stays
     * pending for setUserVisibleCompat. Each AdInfo carries its list index as activityImgId, so a
     * click can be mapped back to its BannerBean.
     */
    override fun showSuperscriptBanners(bannerList: MutableList<BannerBean>) {
        pendingBannerList = bannerList
        if (!userVisibleHint) return
        val dialog = AdBannerDialog(mActivity, bannerList.mapIndexed { index, bean ->
            AdInfo(bean.banner_name, bean.jump_link, bean.banner_image).apply {
                setActivityImgId(index)
            }
        })
        dialog.setOnAdClickListener(object : AdBannerDialog.OnAdClickListener {
            override fun onAdClick(view: View?, adInfo: AdInfo?) {

                // Visitors are sent to log in and the dialog stays open. Otherwise the banner
                // opens, the dialog closes, analytics upload, ExposeEvent(77) recomputes exposure
                // and the host moves to its next queued action.
                if ((mActivity as HomePageActivityNew).loginIfVisitor()) return
                BannerNavigator.handleBannerClick(mContext, bannerList[adInfo?.activityImgId ?: 0])
                dialog.closeDialog()
                Analytics.getInstance().upload()
                EventBus.getDefault().post(ExposeEvent(77))
                (mActivity as HomePageActivityNew).exeNextAction()

                val map = HashMap<String, String>()
                map["ad_position"] = "1"
                if (adInfo != null) {
                    if (adInfo.title.isNotEmpty()) {
                        map["ad_title"] = adInfo.title
                    }
                }
                map["ad_type"] = "2"

            }
        })
        // Closing also triggers exposure and the next action. "Do not remind" stores today's date
        // under key_home_box_banner_no_reminder_time.
        dialog.setOnAdCloseListener(object : AdBannerDialog.OnAdCloseListener {
            override fun onClose(isNotRemind: Boolean) {
                StatisticsReporter.reportAdPopupOff(isNotRemind, "3", false)
                Analytics.getInstance().upload()
                EventBus.getDefault().post(ExposeEvent(77))
                (mActivity as HomePageActivityNew).exeNextAction()
                if (isNotRemind) {
                    AppPrefs.putPrefApp("key_home_box_banner_no_reminder_time", DateUtils.getTodayDate())
                }
            }
        })
        (mActivity as HomePageActivityNew).addActionQueue { dialog.show() }
        // The dialog is queued on the host instead of being shown at once, so popups appear one
        // after another; the pending list is then cleared.
        pendingBannerList = null
    }

    override fun onRefreshStateChanged(refresh: Boolean) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExposeEvent(exposeEvent: ExposeEvent) {
        // Types 99, 11 and 77 recompute exposure after layout as a first load, so the next
        // snapshot is always reported.
        if (mBaseRecycler != null && (99 == exposeEvent.type || 11 == exposeEvent.type || 77 == exposeEvent.type)) {
            mBaseRecycler.post {
                isFirstLoad = true
                mExposeHelper?.refreshExpose()
            }
        }
        // Type 11 comes from showModules; the last position is the final list index, header
        // included.
        if (11 == exposeEvent.type) {
            mExposeHelper?.setLastPosition(mHomeAdapter.itemCount - 1)
        }
    }

    /**
     * Reloads the home data after the account-refresh event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSteamAccount(event: RefreshSteamAccountEevent) {
        //绑定steam账号后，发起刷新
        mPresenter.initRequest()
    }

    /**
     * The event is kept for hideLoading's report; a null product code is sent as an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeOrderEvent(homeOrderEvent: HomeOrderEvent) {
        this.homeOrderEvent = homeOrderEvent
        mPresenter.purchaseGame(homeOrderEvent.product_code ?: "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshHomeEvent(refreshHomeEvent: RefreshHomeEvent) {
        mPresenter.initRequest()
    }

    /**
     * banner列表是否相同
     */
    private fun isSameBannerList(newList: MutableList<BannerBean>?, oldList: MutableList<BannerBean>?): Boolean {
        // Lists count as the same when the sizes match, the new list contains every old entry and
        // both string forms have the same length. Example: [A, B] against [B, A] counts as the
        // same, so a reorder alone does not reset the carousel.
        if (newList == null && oldList != null) return false
        if (newList != null && oldList == null) return false
        if (newList!!.size != oldList!!.size) return false
        if (!newList.containsAll(oldList)) return false
        if (newList.toString().length != oldList.toString().length) return false
        return true
    }

    /**
     * 更新顶部搜索栏及礼包的位置的透明度
     * [alpha]
     */
    private fun updateTopBarAlpha(alpha: Float) {
        // Each background colour is blended between a start and end resource with ratio 1 - alpha,
        // so alpha 0 (list at top) and alpha 1 (fully scrolled) give the two end styles. The
        // search bar drawable gets radii only for its bottom corners.
        val startColor = getResColor(R.color.white)
        val endColor = getResColor(R.color.transparent_white)
        val blend = blendColor(startColor, 1 - alpha, endColor)
        val searchRound = getDimenPx(R.dimen.px24)

        val searchDrawable = RoundedDrawables.createRoundedColorDrawable(blend,
                bottomLeft = getDimenPx(R.dimen.px24).toFloat(), bottomRight = searchRound.toFloat())
        mLlSearchBar.background = searchDrawable

        val sbStart = getResColor(R.color.cl_f4f6f8)
        val sbEnd = getResColor(R.color.cl_19ff)
        val sbBlend = blendColor(sbStart, 1 - alpha, sbEnd)
        val sbRound = getDimenPx(R.dimen.px32)
        val fr_search_bar = RoundedDrawables.createRoundedColorDrawable(sbBlend, sbRound.toFloat())
        mFlSearchBar.background = fr_search_bar


        val giftStart = getResColor(R.color.cl_33_ffd54b)
        val giftEnd = getResColor(R.color.cl_19ff)
        val giftBlend = blendColor(giftStart, 1 - alpha, giftEnd)
        val giftRound = getDimenPx(R.dimen.px32)

        val giftDrawable = RoundedDrawables.createRoundedColorDrawable(giftBlend, giftRound.toFloat())
        mLlGift.background = giftDrawable

        val otherStart = getResColor(R.color.cl_f4f6f8)
        val otherEnd = getResColor(R.color.cl_19ff)
        val otherBlend = blendColor(otherStart, 1 - alpha, otherEnd)
        val otherRound = getDimenPx(R.dimen.px32)
        val otherDrawable = RoundedDrawables.createRoundedColorDrawable(otherBlend, otherRound.toFloat())
        mIvMessage.background = otherDrawable

        // The gift label shrinks to nothing as the ratio rises. Example: giftWidth 120 and alpha
        // 0.25 give width 90, three quarters of the px16 right margin, and text alpha (0.75 × 255)
        // = 191. At alpha 1 the width is 0 and the text is fully transparent.
        giftLayoutParams?.run {
            width = ((giftWidth) * (1 - alpha)).toInt()
        }
        giftLayoutParams?.rightMargin = (getDimenPx(R.dimen.px16) * (1 - alpha)).toInt()
        mTvGift.layoutParams = giftLayoutParams
        mTvGift.setTextColor(mTvGift.textColors.withAlpha(((1 - alpha) * 255).toInt()))

        val sbTextStart = getResColor(R.color.cl_99)
        val sbTextEnd = getResColor(R.color.white)
        val sbTextColor = blendColor(sbTextStart, 1 - alpha, sbTextEnd)
        mTvHotWord.setTextColor(sbTextColor)
    }

    /**
     * Fills one carousel page. Banners with click_type 5 show a game overlay with icon, name and
     * description. The arrow opens the link with code 13 and the overlay with code 12. Every other
     * banner hides the overlay.
     */
    override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: BannerBean?, position: Int) {
        val imageView = itemView?.findViewById<ImageView>(R.id.iv_banner)
        imageView?.scaleType = ImageView.ScaleType.FIT_XY
        GlideUtils.loadAutoPlaceholder(context, model?.banner_image, imageView)
        if (itemView != null) {
            if (model?.click_type == 5) {
                itemView.findViewById<FrameLayout>(R.id.baner_head_fr_game_guide).visibility = View.VISIBLE
                GlideUtils.loadAutoPlaceholder(this, model.game_icon, itemView.findViewById<ImageView>(R.id.banner_head_iv_game_img))
                itemView.findViewById<TextView>(R.id.banner_head_tv_game_name)?.text = model.game_name
                itemView.findViewById<TextView>(R.id.banner_head_tv_game_describe).text = model.game_desc
                itemView.findViewById<ImageView>(R.id.banner_head_iv_run_into).setOnClickListener {
                    BannerNavigator.dispatchOpen(mActivity, 13, model.jump_link, null)
                }
                itemView.findViewById<FrameLayout>(R.id.baner_head_fr_game_guide).setOnClickListener {
                    BannerNavigator.dispatchOpen(mActivity, 12, model.jump_link, null)
                }
            } else {
                itemView.findViewById<FrameLayout>(R.id.baner_head_fr_game_guide).visibility = View.GONE
            }
        }
    }

    /**
     * 指定渠道时追加专属banner
     */
    private fun addChannelBanner(showBanners: MutableList<BannerBean>?) {
        // WalleChannelReader's channel is used, falling back to ChannelUtils when it is null. For
        // one channel value, one fixed partner banner is added after the capped list.
        val chn = WalleChannelReader.getChannel(DalongApplication.getInstance())
        if ((chn ?: ChannelUtils.getChannel(DalongApplication.getInstance())) == "dalong_android_liantongquanyi") {
            showBanners?.add(BannerBean(0, "合作伙伴用户专享", 2, "https://at.umtrack.com/j0H9Hb",
                    "http://apk.cloud-game.example/apk/picture/partner.png",
                    "#ff0000", 0, "", "", "", 1, 0))
        }
    }


    /**
     * 云游戏直播人数和关注数
     */
    override fun onGameLiveLoaded(gameLiveBean: GameLiveBean) {
        // The recent-games row is updated first. Then each module at list position
        // headerLayoutCount + index has its games marked: attention = 1 when the user-count map
        // has a non-empty entry for the product code, and liveCount from the room map, parsed with
        // parseIntOrZero.
        val data = mHomeAdapter.data
        val gameRoomNum = gameLiveBean.gameRoomNum
        val gameUserNum = gameLiveBean.gameUserNum
        updateRecentLiveFlags(gameUserNum, gameRoomNum)
        var headerPosition = mHomeAdapter.headerLayoutCount
        for (bean in data) {
            // Only rows whose rv_game view is a ViewGroup get their labels changed; for other rows
            // only the bean fields are set.
            val vgRoot = mHomeAdapter.getViewByPosition(headerPosition, R.id.rv_game)
            val product = bean.product
            if (product != null) {
                var i = 0
                var serviceHasData: Boolean
                for (homeGameBean in product) {
                    serviceHasData = false
                    if (!TextUtils.isEmpty(gameUserNum[homeGameBean.product_code])) {
                        homeGameBean.attention = 1
                        serviceHasData = true
                    }
                    val roomNumStr = gameRoomNum[homeGameBean.product_code]
                    if (!TextUtils.isEmpty(roomNumStr)) {
                        homeGameBean.liveCount = ParseUtils2.parseIntOrZero(roomNumStr)
                        serviceHasData = true
                    }
                    if (serviceHasData && vgRoot is ViewGroup) {
                        // The item view at adapter position i of the row's game list is taken as the view for product i.
                        val tagView = if (vgRoot is RecyclerView) vgRoot.layoutManager?.findViewByPosition(i) else vgRoot.getChildAt(i)
                        if (tagView != null) {
                            val llContainer = tagView.findViewById<LinearLayout>(R.id.ll_game_live_container)
                            val ivLiveFlag = tagView.findViewById<ImageView>(R.id.iv_game_live_flag)
                            val tvLiveFlag = tagView.findViewById<TextView>(R.id.tv_game_live_flag)
                            // The attention label wins over the live count. Example: room entry
                            // "7" with no user entry shows the live-count text with 7. With
                            // neither value the container is hidden.
                            if (homeGameBean.attention == 1) {
                                ViewUtils2.setGone(false, llContainer)
                                tvLiveFlag?.setText(R.string.live_flag_attention)
                                ViewUtils2.show(ivLiveFlag)

                            } else if (homeGameBean.liveCount != 0) {
                                ViewUtils2.setGone(false, llContainer)
                                tvLiveFlag?.text = mContext.getString(R.string.live_flag_live_count, homeGameBean.liveCount)
                                ViewUtils2.show(ivLiveFlag)
                            } else {
                                ViewUtils2.setGone(true, llContainer)
                            }
                        }
                    }
                    i++
                }
            }
            headerPosition++
        }
    }

    /**
     * Same marking as onGameLiveLoaded, for the recent-games row. It does nothing unless the
     * section is visible and its adapter is a RecentGameAdapter, and either map may be null.
     */
    private fun updateRecentLiveFlags(gameUserNum: MutableMap<String, String>?, gameRoomNum: MutableMap<String, String>?) {
        val layoutRecent = mHeadView.findViewById<View>(R.id.layout_recent_games)
        if (layoutRecent.visibility != View.VISIBLE) return
        val recyclerView = mHeadView.findViewById<RecyclerView>(R.id.rv_recent_games)
        val adapter = recyclerView.adapter
        if (adapter !is RecentGameAdapter) return
        val data = adapter.data
        var i = 0
        val len = data.size
        while (i < len) {
            var serviceHasData = false
            val homeGameBean = data[i] as ProductCodeBeanNew.ProductBean
            val code = homeGameBean.product_code
            if (gameUserNum != null && !TextUtils.isEmpty(gameUserNum[code])) {
                homeGameBean.attention = 1
                serviceHasData = true
            }
            if (gameRoomNum != null) {
                val roomNumStr = gameRoomNum[code]
                if (!TextUtils.isEmpty(roomNumStr)) {
                    homeGameBean.liveCount = ParseUtils2.parseIntOrZero(roomNumStr)
                    serviceHasData = true
                }
            }
            if (serviceHasData) {
                // Only item views currently laid out by the row's layout manager are changed.
                val tagView = mHeadView.findViewById<RecyclerView>(R.id.rv_recent_games).layoutManager?.findViewByPosition(i)
                if (tagView != null) {
                    val llContainer = tagView.findViewById<LinearLayout>(R.id.ll_game_live_container)
                    val ivLiveFlag = tagView.findViewById<ImageView>(R.id.iv_game_live_flag)
                    val tvLiveFlag = tagView.findViewById<TextView>(R.id.tv_game_live_flag)
                    if (homeGameBean.attention == 1) {
                        ViewUtils2.setGone(false, llContainer)
                        tvLiveFlag?.setText(R.string.live_flag_attention)
                        ViewUtils2.show(ivLiveFlag)
                    } else if (homeGameBean.liveCount != 0) {
                        ViewUtils2.setGone(false, llContainer)
                        tvLiveFlag?.text = mContext.getString(R.string.live_flag_live_count, homeGameBean.liveCount)
                        ViewUtils2.show(ivLiveFlag)
                    } else {
                        ViewUtils2.setGone(true, llContainer)
                    }
                }
            }
            i++
        }
    }

    /**
     * Sorts ascending by position, then by product_code in string order, with null treated as an
     * empty string.
     */
    private class GameTypeComparator : Comparator<HomeGameBean> {
        override fun compare(lhs: HomeGameBean, rhs: HomeGameBean): Int {
            return when {
                lhs.position > rhs.position -> {
                    1
                }
                lhs.position < rhs.position -> {
                    -1
                }
                (lhs.product_code ?: "") > (rhs.product_code ?: "") -> {
                    1
                }
                else -> {
                    -1
                }
            }
        }
    }

    /**
     * Returns early when the fragment has no context.
     */
    private fun updateMessageBadge(unread: Boolean) {
        if (context == null) return
        val isHomePage = context is HomePageActivityNew
    }

    /**
     * Counts above 99 show "99+", so 150 shows "99+" and 5 shows "5". A count of zero or less
     * hides the label. requireView means this may only run while the fragment's view exists.
     */
    private fun updateMsgCount(unreadCount: Int) {
        if (unreadCount > 99) {
            requireView().findViewById<TextView>(R.id.tv_msg_num).text = "99+"
        } else {
            requireView().findViewById<TextView>(R.id.tv_msg_num).text = unreadCount.toString()
        }
        ViewUtils2.setGone(unreadCount <= 0, requireView().findViewById<TextView>(R.id.tv_msg_num))
        updateMessageBadge(unreadCount > 0)
    }



    /**
     * Whether the stored day (written as DateUtils.getTodayDate(), yyyy-MM-dd) is not today; an
     * empty or missing value counts as not today.
     */
    private fun isNotToday(day: String?): Boolean = day != DateUtils.getTodayDate()
}
