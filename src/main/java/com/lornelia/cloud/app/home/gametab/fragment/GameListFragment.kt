/*
 * Shows one game category as a six-column sectioned grid with an optional banner header, filled by
 * a presenter through the HomeView callbacks. startRequest asks for game type tags, and
 * showGameTypeTags picks one tag and loads its data. The presenter then answers with showBanners,
 * which builds or refreshes the header, and showSections, which replaces the list and works out
 * which rows the exposure tracker skips. The tracker is built in initViewAndData from the
 * "game_cate" argument and a stored tab height, attached to the recycler in initEvent, and marked
 * visible on resume. Exposure callbacks are turned into Analytics reports, and adapter positions
 * shift by one once the header exists.
 */
package com.lornelia.cloud.app.home.gametab.fragment

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager

import com.lornelia.base.util.GsonHelper
import com.lornelia.cloud.R
import com.lornelia.cloud.home.adapter.HomeSectionAdapter
import com.lornelia.cloud.module.home.event.ExposeEvent
import com.lornelia.cloud.game.contract.HomeContract
import com.lornelia.cloud.home.presenter.HomePresenterImpl
import com.lornelia.cloud.bean.BannerBean
import com.lornelia.cloud.bean.GameTypeTagBean
import com.lornelia.cloud.bean.HomeSectionBean
import com.lornelia.cloud.bean.SectionBean
import com.lornelia.cloud.core.base.BaseListFragment
import com.lornelia.cloud.event.MainEvent
import com.lornelia.cloud.extensions.getDimenPx
import com.lornelia.cloud.extensions.getResFormatted
import com.lornelia.cloud.exposure.Analytics
import com.lornelia.cloud.exposure.ExposureListener
import com.lornelia.cloud.exposure.ExposureTracker
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.BannerNavigator
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.util.ListUtils
import com.lornelia.cloud.util.ScreenUtils
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.wiget.view.RoundAngleFrameLayout
import com.lornelia.cloud.wiget.view.banner.BGABanner

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also serves as the banner's page adapter: addHeadView registers it, so BGABanner calls
 * fillBannerItem for every page.
 */
class GameListFragment : BaseListFragment<HomePresenterImpl>(), HomeContract.HomeView,
    BGABanner.Adapter<View, BannerBean> {
    /**
     * Starts from the "id" argument but is replaced in showGameTypeTags by the chosen tag's id, or
     * 0 when no tag matches.
     */
    private var categoryId: Int = 0
    /**
     * Copy of the last non-empty banner list; showBanners compares new lists with it, and
     * position-0 exposure reports it as JSON.
     */
    private var bannerList: MutableList<BannerBean> = mutableListOf()
    /**
     * Adapter-data positions the exposure tracker must ignore, rebuilt by every showSections call.
     */
    var headerPositions: MutableList<Int> = mutableListOf()
    lateinit var mHeadView: View
    private var exposureTracker: ExposureTracker? = null
    /**
     * Becomes true on the first addHeadView call and never resets, after which adapter position 0
     * is the header and data index equals position minus one.
     */
    private var headerAdded: Boolean = false
    private var gameCate: String? = null
    /**
     * Guards the one-time inflation in addHeadView, so later banner updates reuse the same
     * mHeadView.
     */
    var needHeadInit: Boolean = true
    var lastEventTime: Long = 0


    /**
     * 空布局展示
     */
    private fun createEmptyView() = TextView(mContext).apply {
        textSize = 12f
        setTextColor(
            resources.getColor(
                R.color.cl_c4c4c4
            )
        )
        text = getResFormatted(R.string.no_more_data)
        gravity = Gravity.CENTER
        setPadding(0, ScreenUtils.dpToPx(8f), 0, ScreenUtils.dpToPx(50f))
    }

    companion object {
        @JvmStatic
        fun newInstance(categoryId: Int, index: Int, cate: String): GameListFragment {
            val fragment = GameListFragment()
            val bundle = Bundle()
            bundle.putInt("id", categoryId)
            bundle.putInt("index", index)
            bundle.putString("game_cate", cate)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * The first call inflates the header, installs it, sets the click delegate and sizes the
     * container; later calls only re-register the page adapter.
     */
    private fun addHeadView() {
        headerAdded = true
        if (needHeadInit) {
            mHeadView = LayoutInflater.from(mContext)
                .inflate(R.layout.head_fragment_game_list, null)
            mAdapter.setHeaderView(mHeadView)
            mHeadView.findViewById<BGABanner>(R.id.banner_head).setDelegate(object :
                BGABanner.Delegate<View, Any> {
                override fun onBannerItemClick(
                    banner: BGABanner?,
                    itemView: View?,
                    model: Any?,
                    position: Int
                ) {
                    // The cast holds because showBanners is the only caller of setData in this
                    // class and passes BannerBean lists.
                    BannerNavigator.handleBannerClick(mActivity, model as BannerBean, "2", "find_banner")
                }
            })
            mHeadView.findViewById<RoundAngleFrameLayout>(R.id.rfl_banner).let {
                // Height is 3/8 of the screen width minus a margin; with a 1080 px screen and a 60
                // px margin, (1080 - 60) * 3 / 8 = 382.5, truncated to 382.
                it.layoutParams.height =
                    (((ScreenUtils.getScreenWidth().toFloat() - getDimenPx(R.dimen.px62)) * 3 / 8).toInt())
            }
            needHeadInit = false
        }
        mHeadView.findViewById<BGABanner>(R.id.banner_head).setAdapter(this)

    }

    override fun initEvent() {
        // The ?. call attaches nothing if the tracker has not yet been created in initViewAndData.
        exposureTracker?.attach(mBaseRecycler, object : ExposureListener {
            override fun onExpose(
                position: Int,
                tag: String?,
                isAdgercy: Boolean,
                isPrivileged: Boolean
            ) {
                // With the header present, position 0 is the banner and position 3 maps to
                // mAdapter.data[2]; every non-header item is reported as event 12 whatever its
                // type.
                if (headerAdded) {
                    when (position) {
                        0 -> {
                            Analytics.getInstance().report(11, GsonHelper.getGson().toJson(bannerList), "推荐banner", "推荐banner")
                        }
                        else -> {
                            //过滤列表中标题的数据不上报
                            if ((mAdapter.data[position - 1] as SectionBean<HomeSectionBean>).isHeader) {
                                return
                            }
                            Analytics.getInstance().report(
                                12,
                                GsonHelper.getGson().toJson((mAdapter.data[position - 1] as SectionBean<HomeSectionBean>).t),
                                (mAdapter.data[position - 1] as SectionBean<HomeSectionBean>).t.id.toString(),
                                (mAdapter.data[position - 1] as SectionBean<HomeSectionBean>).t.module_name
                            )
                        }
                    }
                } else {
                    //过滤列表中标题的数据不上报
                    if ((mAdapter.data[position] as SectionBean<HomeSectionBean>).isHeader) {
                        return
                    }
                    // Without the header, only types 11 and 18 are reported directly, types 15 and
                    // 17 hand off to their row section's own exposure refresh, and other types
                    // report nothing.
                    when ((mAdapter.data[position] as SectionBean<HomeSectionBean>).t.type) {
                        11 -> {
                            Analytics.getInstance().report(
                                12,
                                GsonHelper.getGson().toJson((mAdapter.data[position] as SectionBean<HomeSectionBean>).t),
                                (mAdapter.data[position] as SectionBean<HomeSectionBean>).t.id.toString(),
                                (mAdapter.data[position] as SectionBean<HomeSectionBean>).t.module_name
                            )
                        }
                        15 -> {
                            (mAdapter as HomeSectionAdapter).row6Section.refreshExposure()
                        }
                        17 -> {
                            (mAdapter as HomeSectionAdapter).row8Section.refreshExposure()
                        }
                        18 -> {
                            Analytics.getInstance().report(
                                12,
                                GsonHelper.getGson().toJson((mAdapter.data[position] as SectionBean<HomeSectionBean>).t),
                                (mAdapter.data[position] as SectionBean<HomeSectionBean>).t.id.toString(),
                                (mAdapter.data[position] as SectionBean<HomeSectionBean>).t.module_name
                            )
                        }
                    }
                }
            }
        })
        (mAdapter as HomeSectionAdapter).bindClickListenerToAll { bean, moduleName ->
            BannerNavigator.handleHomeGameClick(mActivity, bean, moduleName = moduleName)
            //上报游戏点击埋点
            StatisticsReporter.reportTitleGameCate(
                bean.product_name,
                "76",
                moduleName,
                gameCate,
                bean.product_code
            )
        }
    }


    override fun getAdapter(): HomeSectionAdapter = HomeSectionAdapter()

    override fun getLayoutById(): Int = R.layout.fragment_game_list


    /**
     * Six spans per row; a zero change duration makes item change animations finish at once.
     */
    override fun initRecyclerView() {
        mAdapter = HomeSectionAdapter()
        mBaseRecycler.run {
            layoutManager = GridLayoutManager(mContext, 6)
            itemAnimator?.changeDuration = 0
        }
        mAdapter.bindToRecyclerView(mBaseRecycler)
    }

    override fun initViewAndData() {
        // !! throws when the arguments are missing.
        categoryId = arguments?.getInt("id")!!
        val cate = arguments?.getString("game_cate")!!
        gameCate = cate
        val ta = AppPrefs.getPref("GAME_TAB_HEIGHT", 0)
        // The tab height comes from preferences with 0 as the default and is passed to the tracker
        // with the category string.
        exposureTracker = ExposureTracker(cate, ta)
        // Paired with the unregister in onDestroy; registering twice without that unregister would
        // make EventBus throw.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Posting runs setVisible on a later main-thread turn instead of inside onResume itself.
        mBaseRecycler?.post {
            exposureTracker?.setVisible(true)
        }

    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun showBanners(list: MutableList<BannerBean>) {
        // An empty list is ignored entirely, keeping any existing header and the old bannerList.
        if (!ListUtils.isEmpty(list)) {
            if (!mActivity.isDestroyed) {
                // The header is rebuilt only when the content differs; bannerList is still
                // overwritten in both cases. Autoplay is enabled only for two or more banners, and
                // the scroll brings the header into view.
                if (!isSameBannerList(list, bannerList)) {
                    addHeadView()
                    mHeadView.findViewById<BGABanner>(R.id.banner_head).setAutoPlayAble(list.size > 1)
                    mHeadView.findViewById<BGABanner>(R.id.banner_head).setData(list, null)
                    mBaseRecycler.scrollToPosition(0)
                }
                bannerList.clear()
                bannerList.addAll(list)
            }
        }

    }

    /**
     * Counts lists as equal when the sizes match, the first contains every element of the second
     * under BannerBean's equals, and the toString lengths match. For example, [A, B] and [B, A]
     * pass all three checks, so a reordered list does not rebuild the header.
     */
    private fun isSameBannerList(list: List<BannerBean>, list1: List<BannerBean>): Boolean {
        if (list == null && list1 != null) return false
        if (list != null && list1 == null) return false
        if (list.size != list1.size) return false
        if (!list.containsAll(list1)) return false
        return list.toString().length == list1.toString().length
    }

    override fun showSections(list: List<SectionBean<HomeSectionBean>>) {
        mAdapter.setNewData(list)
        headerPositions.clear()
        for (s in list) {
            if (s.isHeader) {
                // indexOf returns the first equal element, so duplicate header beans all record
                // the first one's position.
                headerPositions.add(list.indexOf(s))
            }
        }
        // Appends the adapter's last position. Example: headers at 0 and 4 with itemCount 10 give
        // [0, 4, 9], which becomes [4, 9] once the header exists.
        headerPositions.add(mAdapter.itemCount - 1)
        if (headerAdded) {
            // 移除值为 0 的位置，而不是下标 0
            headerPositions.remove(0)
        }
        exposureTracker?.setIgnoredPositions(headerPositions)
        // Posts to every ExposeEvent subscriber, including onExposeEvent in this class.
        EventBus.getDefault().post(ExposeEvent(66))
    }

    override fun showGameTypeTags(list: List<GameTypeTagBean>) {
        // Takes the first tag whose category_type is 1; when none matches, data is loaded for id
        // 0.
        val tag = list.find { it.category_type == 1 }
        categoryId = tag?.id ?: 0
        mPresenter.loadData(categoryId, 0)
    }

    override fun startRequest() {
        mPresenter.loadGameTypeTags()
    }

    /**
     * Only compares the time since lastEventTime with 500 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: MainEvent) {
        if (System.currentTimeMillis() - lastEventTime > 500) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExposeEvent(exposeEvent: ExposeEvent) {
    }

    /**
     * The image URL is stored in the view's tag, so rebinding a page that already shows the same
     * non-null image skips the Glide load; a null image is always reloaded.
     */
    override fun fillBannerItem(banner: BGABanner?, view: View?, bean: BannerBean?, i: Int) {
        view?.setPadding(0, 0, 0, 0)
        val imageView = view?.findViewById<ImageView>(R.id.iv_banner)
        val raf = view?.findViewById<RoundAngleFrameLayout>(R.id.raf_layout)
        raf?.setRadius(0)
        val tag = imageView?.tag
        if (bean?.banner_image != null && bean.banner_image == tag) {
            return
        }
        imageView?.tag = bean?.banner_image
        GlideUtils.loadAutoPlaceholder(context, bean?.banner_image, imageView)
        imageView?.scaleType = ImageView.ScaleType.FIT_XY
    }
}
