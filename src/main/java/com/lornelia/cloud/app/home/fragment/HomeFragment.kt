/*
 * Hosts a vertical ViewPager2 of up to two home pages, the number depending on the home modules
 * the server returns. initViewAndData registers with EventBus and requests the modules. The
 * response filters them, caches them and builds the pager: two pages for two or more modules, one
 * page for exactly one, and none for an empty list. IndexState events refresh the target page and
 * switch to it, and selecting the second page posts a NameState event. The two page fragments are
 * created with this object and reused by the pager adapter.
 */
package com.lornelia.cloud.app.home.fragment

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.HomeModuleBean
import com.lornelia.cloud.bean.HomeModuleList
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.constants.AppSettings
import com.lornelia.cloud.core.base.BaseFragment2
import com.lornelia.cloud.event.IndexState
import com.lornelia.cloud.event.NameState
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.HomeSectionUtils
import com.lornelia.cloud.util.NetCache
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.RxUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment2() {

    var viewPager: ViewPager2? = null
    val firstPage: Home1Fragment = Home1Fragment.FACTORY.newInstance()
    val secondPage: Home2Fragment = Home2Fragment.FACTORY.newInstance()
    /**
     * Empty until the module response arrives, and HomePagerAdapter reads it by position.
     */
    val fragments = arrayListOf<Fragment>()

    fun refreshFirstPage() {
        firstPage.refresh()
    }

    override fun getLayoutById(): Int {
        return R.layout.fragment_home
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageSwitchEvent(dataBean: IndexState) {
        // Ignored while the pager has no adapter or only one page, so a single-module home never
        // switches pages.
        if ((viewPager?.adapter?.itemCount ?: 0) > 1) {
            // A value of 0 refreshes firstPage, and any other value, such as 1, refreshes
            // secondPage before the animated move to that index.
            if (dataBean.value == 0) {
                firstPage.refresh()
            } else {
                secondPage.refresh()
            }
            viewPager?.setCurrentItem(dataBean.value, true)
        }
    }

    override fun initViewAndData() {
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this)
        viewPager = mView.findViewById<View>(R.id.fragment_home_vp) as ViewPager2
        RxUtils.subscribeResponse(
            ApiHolder.businessCenterApi.getHomePageInfo(
                "7",
                1,
                PartnerHelper.getChannelId(),
                "1",
                "1.0.1",
                0,
                if (TextUtils.equals(
                        "a",
                        AppSettings.instance.group
                    )
                ) "1" else "2"
            ),
            object : CommonSubscriber<ResponseResult<HomeModuleList>>() {
                override fun onNext(t: ResponseResult<HomeModuleList>) {
                    val list =
                        HomeSectionUtils.filterModules(t.valueOrNull?.list as MutableList<HomeModuleBean>?)
                    // The filtered list is saved even when it is null or empty, since saving comes
                    // before the early return.
                    NetCache.saveHomeModules(list)
                    if (list.isNullOrEmpty()) return
                    // For example, three modules give two pages and one module gives one page, so
                    // extra modules never add pages.
                    if (list.size > 1) {
                        fragments.add(firstPage)
                        fragments.add(secondPage)
                    } else if ((list.size == 1)) {
                        fragments.add(firstPage)
                    }
                    viewPager?.orientation = ViewPager2.ORIENTATION_VERTICAL
                    val pagerAdapter = HomePagerAdapter(this@HomeFragment, fragments)
                    viewPager?.adapter = pagerAdapter
                    // The callback is registered only after the adapter is set, so an empty result
                    // reports no page selection.
                    viewPager?.registerOnPageChangeCallback(HomePageChangeCallback())
                }
            }
        )
    }

    class HomePageChangeCallback : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Only selecting the second page hands NameState("HOME2ADAPTER") to EventBus.getDefault().post; the
            // first page sends nothing.
            if (position == 1) EventBus.getDefault().post(NameState("HOME2ADAPTER"))
        }
    }

    class HomePagerAdapter(fragment: Fragment, private val fragments: ArrayList<Fragment>) :
        FragmentStateAdapter(fragment) {
        /**
         * Returns the stored instances rather than new ones, so the fragments shown are the same
         * firstPage and secondPage that receive refresh calls.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }
    }

    override fun initEvent() {}
    override fun initViewClick() {}

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
