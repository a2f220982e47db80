/*
 * Hosts a two-page pager whose first page is a game library list and whose second is a remote
 * computer page, with tab labels styled by hand. initViewAndData moves the top bar below the
 * status bar, then initTabs fills tabTitles and calls setupViewPager, which installs the tab
 * listener and the adapter before each tab gets a TextView custom view. The tab listener shows or
 * hides the settings icon and reports which page is on screen. The settings popup opens the
 * feedback dialog, whose submit action goes to the presenter. While started, the fragment listens
 * on EventBus for ExposeEvent and jumps to the second page for types 101 or 102.
 */
package com.lornelia.cloud.app.home.fragment

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import com.lornelia.base.components.AppInfo
import com.lornelia.cloud.R
import com.lornelia.cloud.app.search.activity.SearchGameActivity
import com.lornelia.cloud.core.base.BaseListFragment
import com.lornelia.cloud.home.contract.GameDetailContract
import com.lornelia.cloud.module.home.event.ExposeEvent
import com.lornelia.cloud.app.home.fragment.GameLibFragment
import com.lornelia.cloud.desktop.connect.FeedbackPresenter
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.ScreenUtils
import com.lornelia.cloud.util.ServerUrls2
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.wiget.VoiceViewPager
import com.lornelia.cloud.wiget.dialog.FeedbackDialog
import com.lornelia.cloud.wiget.popup.GameLibSetPopup
import com.lornelia.dlbaselib.util.CryptoUtil
import com.lornelia.dlbaselib.immersion.ImmersionBar
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CloudComputerTabFragment :
    BaseListFragment<FeedbackPresenter>(),
    GameDetailContract.View2, View.OnClickListener {
    @BindView(R.id.view_pager)
    lateinit var mViewPager: VoiceViewPager

    @BindView(R.id.tab_layout)
    lateinit var mTabLayout: TabLayout

    @BindView(R.id.rl_top)
    lateinit var rlTop: RelativeLayout

    @BindView(com.lornelia.cloud.tv.R.id.game_lib_iv_set)
    lateinit var ivGameLibSet: ImageView

    @BindView(com.lornelia.cloud.tv.R.id.game_lib_iv_search)
    lateinit var ivGameLibSearch: ImageView

    /**
     * Stays null until initViewAndData builds it, which is why onClick checks for null before
     * showing it.
     */
    var menuPopup: GameLibSetPopup? = null

    /**
     * Built on first access with the fragment's context at that moment; initViewAndData touches it
     * first when it sets the listener, so it is created during view setup.
     */
    val dialog by lazy { FeedbackDialog(context) }

    /**
     * Joins the partner id, app key, channel id and platform in that order with no separator and
     * passes the result through CryptoUtil.encrypt; when PartnerHelper returns no partner data the
     * result is an empty string.
     */
    private fun getLoginSign(): String {
        val partnerData = PartnerHelper.getPartnerData(
            AppInfo.getContext()
        )
        var loginSign = ""
        if (partnerData != null) {
            loginSign = CryptoUtil.encrypt(
                partnerData.partnalId + ""
                        + partnerData.appKey + ""
                        + partnerData.channelId + ""
                        + partnerData.app_platform
            )
        }
        return loginSign
    }

    /**
     * The adapter reads this list on every call, so its order fixes the page indexes: 0 is the
     * game library and 1 the remote computer page, and onPageSwitchEvent relies on that.
     */
    var tabTitles: List<String> = mutableListOf()
    /**
     * Keeps the tabs, adapter and listener from being added a second time if initTabs runs again;
     * tabTitles itself is still reassigned on each call.
     */
    private var tabsInitialized = false

    private fun setupViewPager() {
        setupTabListener()

        val token = ServerUrls2.getCloudComputerUrl()
        val loginSign = getLoginSign()
        val url = "$token&loginSign=$loginSign"

        // FragmentStatePagerAdapter creates page fragments through getItem and may destroy and
        // recreate them later, keeping only their saved state.
        mViewPager.adapter = object : androidx.fragment.app.FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val tabTitle = tabTitles[position]
                // Pages are chosen by title, not by position: a title equal to the remote computer
                // string yields RemoteComputerFragment, and any other title yields a game library
                // fragment.
                return if (getString(R.string.cloud_computer_tab_remote_computer) == tabTitle) {
                    RemoteComputerFragment()
                } else createGameLibFragment()
            }

            override fun getCount(): Int = tabTitles.size

            override fun getPageTitle(position: Int): CharSequence {
                return tabTitles[position]
            }
        }
        // setupWithViewPager clears the tabs added in initTabs and rebuilds them from the
        // adapter's page titles, so custom views have to be set after this call.
        mTabLayout.setupWithViewPager(mViewPager)
        // With two titles this is 1, so the page that is off screen is kept alive instead of being
        // torn down on each swipe.
        mViewPager.offscreenPageLimit = tabTitles.size - 1
    }

    private fun setupTabListener() {
        // Selecting a tab moves the pager to that position, shows the settings icon only on the
        // game library page, and restyles the label.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mViewPager.currentItem = tab.position
                // The page type is found by comparing the tab text with the remote computer
                // string, so both places must use the same resource; the remote page reports
                // classify "2" and any other page reports "1".
                if (getString(R.string.cloud_computer_tab_remote_computer) == tab.text.toString()) {
                    ivGameLibSet.visibility = View.GONE
                    StatisticsReporter.reportTabClassify("2")
                } else {
                    ivGameLibSet.visibility = View.VISIBLE
                    StatisticsReporter.reportTabClassify("1")
                }
                updateTabStyle(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
    }

    /**
     * Titles must be set before setupViewPager because the adapter takes its count and titles from
     * tabTitles.
     */
    private fun initTabs() {
        tabTitles = listOf(
            getString(R.string.tab_game_lib),
            getString(R.string.cloud_computer_tab_remote_computer)
        )

        if (!tabsInitialized) {
            tabsInitialized = true
            repeat(tabTitles.size) { i ->
                mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles[i]))
            }
            setupViewPager()
            // Runs after setupViewPager so that it styles the rebuilt tabs; index 0 starts bold
            // and large, and the rest start plain.
            for (i in 0 until mTabLayout.tabCount) {
                styleTab(i)
            }
        }
    }

    private fun styleTab(i: Int) {
        // i always comes from 0 until tabCount, so the tab exists.
        val tab = mTabLayout.getTabAt(i)!!
        val textView = TextView(mContext).apply {
            text = tab.text.toString()
            gravity = android.view.Gravity.CENTER
        }
        tab.customView = textView
        if (i == 0) {
            updateTabStyle(tab, true)
        } else {
            updateTabStyle(tab, false)
        }
    }

    fun showGameDialog() {
        // Skips the call while the dialog is already up, so a second tap does not show it again.
        if (!dialog.isShowing()) {
            dialog.showWithKeyboard()
        }
    }

    fun createGameLibFragment(): Fragment {
        return if (GameLibFragment().isAdded) {
            GameLibFragment()
        } else {
            GameLibFragment()
        }
    }

    /**
     * Called back through GameDetailContract.View2; it shows a success toast.
     */
    override fun showResult() {
        showToast("游戏反馈成功")
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // The status bar is white with dark icons and the layout does not fit system windows, so
        // content draws beneath the bar; initViewAndData makes up for this with a top margin.
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    override fun getLayoutById(): Int = R.layout.fragment_cloud_computer
    override fun immersionBarEnabled(): Boolean = true

    override fun initViewAndData() {
        // Pushes the top bar below the status bar with 10dp of spacing; for example, at 3x density
        // with a 72px status bar the margin is 30 + 72 = 102px.
        val marginTop = ScreenUtils.dpToPx(10f) + ImmersionBar.getStatusBarHeight(mActivity)
        val layoutParams = rlTop.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(0, marginTop, 0, 0)
        rlTop.layoutParams = layoutParams
        initTabs()
        ivGameLibSet!!.setOnClickListener(this)
        ivGameLibSearch!!.setOnClickListener(this)
        menuPopup = GameLibSetPopup(mContext, object : GameLibSetPopup.GameLibSetListener {
            override fun onFeedbackClick() {
                showGameDialog()
            }
        })
        // Every dialog action reapplies the immersion bar settings first; only action 2 submits
        // the phone and game name to the presenter.
        dialog.setListener(object : FeedbackDialog.OnFeedbackListener {
            override fun onAction(action: Int, phone: String, gameName: String) {
                initImmersionBar()
                if (action == 2) {
                    mPresenter.onResult(phone, gameName)
                }
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.lornelia.cloud.tv.R.id.game_lib_iv_set -> {
                // The popup is shown below the icon only when it exists and is not already open,
                // but location 3 is reported on every tap.
                if (menuPopup != null && !menuPopup!!.isShowing) {
                    menuPopup?.showBelow(v)
                }
                StatisticsReporter.reportTabLocation(3)
            }

            com.lornelia.cloud.tv.R.id.game_lib_iv_search -> {
                // Search opens SearchGameActivity with an empty first argument and reports
                // location 2.
                SearchGameActivity.start(mContext, "", "79")
                StatisticsReporter.reportTabLocation(2)
            }

            else -> {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws when an object registers twice, so this check keeps repeated onStart
        // calls from failing; events arrive only between onStart and onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateTabStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        // Tabs without a TextView custom view are skipped, which covers calls made before styleTab
        // has set one.
        val textView = tab.customView as TextView? ?: return

        textView.text = tab.text.toString()
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.cl_33))

        // Only weight and size mark the selection: bold 20sp when selected and normal 14sp
        // otherwise, with the same colour in both states.
        if (isSelected) {
            textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        } else {
            textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
    }

    /**
     * MAIN thread mode runs this on the UI thread, so it can touch the pager even when the event
     * is posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageSwitchEvent(event: ExposeEvent) {
        if (101 == event.type || 102 == event.type) {// 切换到远程电脑标签页
            // Index 1 is the remote computer page, given the order set in initTabs; the switch is
            // animated.
            mViewPager.setCurrentItem(1, true)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): CloudComputerTabFragment = CloudComputerTabFragment()
    }

}
