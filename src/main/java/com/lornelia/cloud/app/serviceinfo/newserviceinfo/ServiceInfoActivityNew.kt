package com.lornelia.cloud.app.serviceinfo.newserviceinfo

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.OnClick
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.ServiceInfo
import com.lornelia.cloud.bean.ServiceInfoBean
import com.lornelia.cloud.core.base.BaseAcitivity
import com.lornelia.cloud.core.base.TabFragmentPagerAdapter
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.wiget.EnhanceTabLayout
import com.lornelia.cloud.wiget.popup.ServiceSettingGuidePopup
import com.lornelia.cloud.wiget.view.NestedScrollingScaleParent2Layout
import com.lornelia.cloud.wiget.view.banner.BGABanner
import com.opensource.svgaplayer.SVGAImageView

/**
 * Host of the second game-detail form, started with extra "product_code" (as the fragment's
 * maybe-like entries start it). The head (icon, name) comes from ServiceInfoPresenter2's product
 * info, which also fills ServiceInfoFragmentNew's detail; the fragment, in the pager, holds the
 * start buttons and tells the host the server state, the start mode and the reported positions.
 */
class ServiceInfoActivityNew : BaseAcitivity<ServiceInfoPresenter2>(), ServiceInfoContract.View2 {

    @BindView(R.id.ll_suspend_view)
    lateinit var mLLSuspendView: LinearLayout
    @BindView(R.id.iv_suspend_view)
    lateinit var mIvSuspendView: SVGAImageView
    @BindView(R.id.serviceInfoAct_guide)
    lateinit var mGuideLayout: RelativeLayout
    @BindView(com.lornelia.cloud.tv.R.id.vp_fragment)
    lateinit var mVpFragment: ViewPager
    @BindView(R.id.tl_tabs)
    lateinit var mTlTabs: EnhanceTabLayout
    @BindView(com.lornelia.cloud.tv.R.id.banner_head)
    lateinit var mBannerHead: BGABanner
    @BindView(R.id.nested_parent)
    lateinit var mNestedParent: NestedScrollingScaleParent2Layout
    @BindView(R.id.iv_game_icon)
    lateinit var mIvGameIcon: ImageView
    @BindView(R.id.tv_service_name)
    lateinit var mTvServiceName: TextView
    @BindView(R.id.rl_tag)
    lateinit var mRlTag: RelativeLayout
    @BindView(R.id.rv_tag)
    lateinit var mRvTag: RecyclerView
    @BindView(R.id.rl_tag_fun)
    lateinit var mRlTagFun: RelativeLayout
    @BindView(R.id.rv_tag_fun)
    lateinit var mRvTagFun: RecyclerView
    @BindView(R.id.iv_share)
    lateinit var mIvShare: ImageView
    @BindView(R.id.tv_share_tip)
    lateinit var mTvShareTip: TextView

    private var productCode: String? = null
    private lateinit var pagerAdapter: TabFragmentPagerAdapter
    private var serviceInfoBean: ServiceInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_service_info_new
    }

    override fun initViews(savedInstanceState: Bundle?) {
        productCode = intent.getStringExtra(KEY_PRODUCT_CODE)
        pagerAdapter = TabFragmentPagerAdapter(
            supportFragmentManager,
            listOf(getString(R.string.service_info_tab_detail))
        ) { ServiceInfoFragmentNew.newInstance(productCode, null) }
        mVpFragment.adapter = pagerAdapter
        // The pager makes the fragment after the first layout: the info that came before is handed
        // over once it is up.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f is ServiceInfoFragmentNew) showDetailInFragment()
            }
        }, false)
        mTlTabs.setupWithViewPager(mVpFragment)
    }

    override fun initRequest() {
        mPresenter.loadServiceInfo(productCode)
    }

    /**
     * Positions of the page's entries (4 server test, 6 start, 7 account assistant), reported with
     * the product as the first form does.
     */
    fun reportTabSelected(position: Int) {
        StatisticsReporter.reportProductPosition(productCode, position)
    }

    /**
     * The start mode of the game's first label (-1 without one) and its archive flag, kept where
     * ServiceSettingGuidePopup reads them to show the expansion and game-save rows.
     */
    fun applyStartMode(startMode: Int, label: ServiceInfo.GameLabel?) {
        AppPrefs.putPrefApp("STARTMODE", startMode)
        AppPrefs.putPrefApp("IS_ARCHIVE", label?.is_archive ?: 0)
    }

    override fun showServiceInfo(info: ServiceInfoBean?) {
        if (info == null) return
        GlideUtils.loadAutoPlaceholder(this, info.getProduct_info_icon(), mIvGameIcon)
        mTvServiceName.text = info.getProduct_info_name()
        serviceInfoBean = info
        showDetailInFragment()
    }

    private fun showDetailInFragment() {
        val fragment = pagerAdapter.getCachedFragment(0) as ServiceInfoFragmentNew?
        val info = serviceInfoBean
        if (info != null && fragment != null && fragment.isResumed) {
            fragment.showServiceDetail(info)
        }
    }

    override fun onGameOffShelf() {
        finish()
    }

    /** iv_cygf, iv_game_save and iv_service are bound here too; nothing in the tree says what they open. */
    @OnClick(
        R.id.serviceInfoAct_guide,
        R.id.iv_share,
        com.lornelia.cloud.tv.R.id.iv_cygf,
        com.lornelia.cloud.tv.R.id.iv_game_save,
        R.id.iv_service,
        R.id.serviceiInfoAct_guide_entry,
        R.id.iv_close_suspend,
        com.lornelia.cloud.tv.R.id.iv_back
    )
    fun onClick(v: View) {
        when (v.id) {
            R.id.serviceInfoAct_guide -> mGuideLayout.visibility = View.GONE
            R.id.iv_share -> mPresenter.shareTask()
            R.id.serviceiInfoAct_guide_entry -> ServiceSettingGuidePopup(this).showAtAnchor(v) { action ->
                if (action == ServiceSettingGuidePopup.ITEM_SHARE) onClick(mIvShare)
            }
            R.id.iv_close_suspend -> mLLSuspendView.visibility = View.GONE
            com.lornelia.cloud.tv.R.id.iv_back -> finish()
        }
    }

    companion object {
        private const val KEY_PRODUCT_CODE = "product_code"
    }
}
