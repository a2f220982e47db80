/*
 * Shows a TV game library screen: a row of category tabs in a leanback HorizontalGridView above a
 * TabViewPager with one page per category. initViewAndData wires the tab adapter and listeners,
 * then loadCategories fetches the categories and showCategories fills both the tabs and the pager.
 * Tab selection and page selection drive each other, and selectedPage stops them from looping. The
 * tab text style (white and bold, or white_8_percent and not bold) is set by the global focus
 * listener and, for pager-driven changes only, by the grid selection listener. EventBus events
 * move the pager left or right, and postCurrentIndex reports the current category id.
 */
package com.lornelia.cloud.app.home.fragment

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.TextView
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lornelia.cloud.R
import com.lornelia.cloud.base.GameLibPagerAdapter
import com.lornelia.cloud.bean.GameCategoryBeanNew
import com.lornelia.cloud.bean.ListBean
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.core.base.BaseFragment2
import com.lornelia.cloud.error.ApiException2
import com.lornelia.cloud.event.FocusMoveEvent
import com.lornelia.cloud.event.OffsetState
import com.lornelia.cloud.event.SelectionState
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.dlbaselib.util.DensityUtil
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.RxUtils
import com.lornelia.cloud.util.ToastUtils
import com.lornelia.cloud.wiget.widgets.TabViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GameLibFragment : BaseFragment2(), ViewTreeObserver.OnGlobalFocusChangeListener {

    lateinit var tabLayout: HorizontalGridView
    lateinit var viewPager: TabViewPager

    /**
     * Label of the tab the selection listener last highlighted; stays null until a tab view
     * exists, then gets dimmed when the next pager-driven change highlights another tab.
     */
    var tabTextView: TextView? = null
    lateinit var progressBar: ProgressBar

    /**
     * Lets the first onPageSelected call pass without setting tabFocusPending.
     */
    private var firstLoad = true
    // 在 onPageSelected 中置位，表示下一次 Tab 选中时需要同步 Tab 高亮（Tab 选中后重置）
    private var tabFocusPending = false
    /**
     * Position last applied through setCurrentPage, starting at 0 like the pager; both listeners
     * compare against it so a change coming from one side is not pushed back again.
     */
    private var selectedPage = 0

    private var tabObjectAdapter: ArrayObjectAdapter? = null
    lateinit var itemBridgeAdapter: ItemBridgeAdapter

    /**
     * Pager-driven example: the pager moves from 0 to 1, onPageSelected sets tabFocusPending and
     * selects tab 1; here 1 != 0, so the old label is dimmed, the new one is made white and bold,
     * and setCurrentPage(1) records the page.
     */
    private val tabScrollListener: OnChildViewHolderSelectedListener = object:OnChildViewHolderSelectedListener(){
        override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
            super.onChildViewHolderSelected(parent, child, position, subposition)
            val s = "$position=p---------s=$subposition"
            if(child != null && position != selectedPage){
                val textView = child.itemView?.findViewById<TextView>(R.id.item_gamelib_tab_tv)
                // 只有页码由 ViewPager 切换引起时才同步 Tab 的颜色高亮
                if (tabFocusPending) {
                    tabTextView?.let {
                        it.setTextColor(resources.getColor(R.color.white_8_percent))
                        it.paint?.let { p ->
                            p.isFakeBoldText = false
                            it.invalidate()
                        }
                    }
                    textView?.setTextColor(resources.getColor(R.color.white))
                    textView?.paint?.let {
                        it.isFakeBoldText = true
                        textView.invalidate()
                    }
                }
                tabTextView = textView
            }
            // Cleared even when the position is unchanged, so a pending flag never outlives one
            // selection.
            tabFocusPending = false
            setCurrentPage(position)
        }
    }

    private val logTag = "GameLibF"
    var currentIndex = -1

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageSwitchEvent(e: FocusMoveEvent){
        // Direction 0 means left and any other value means right. On page 0 the pager stays put
        // and OffsetState(1) is posted; on the last page nothing happens. The right branch reads
        // the page count from the GameLibPagerAdapter that showCategories installs.
        if(e.direction == 0){
            //向左切换
            if(viewPager.currentItem == 0){
                viewPager.currentItem = 0
                EventBus.getDefault().post(OffsetState(1))
            }else{
                viewPager.currentItem = viewPager.currentItem - 1
            }
        }else{
            //向右切换
            if(viewPager.currentItem == (viewPager.adapter as GameLibPagerAdapter).count - 1){
                viewPager.currentItem = (viewPager.adapter as GameLibPagerAdapter).count - 1
            }else{
                viewPager.currentItem = viewPager.currentItem + 1
            }
        }
    }

    /**
     * Does nothing when page equals selectedPage, so selecting the already-shown tab leaves the
     * pager alone.
     */
    private fun setCurrentPage(page: Int){
        if(page != selectedPage){
            selectedPage = page
            viewPager.currentItem = page
        }
    }

    /**
     * Runs once for each successful load. Tabs are inserted at index 0 of the tab adapter, and the
     * pager adapter gets the same list, so tab N and page N share one category.
     */
    private fun showCategories(list: List<GameCategoryBeanNew>){
        progressBar.visibility = View.GONE
        tabObjectAdapter?.addAll(0, list)
        val adapter = GameLibPagerAdapter(childFragmentManager, tabLayout)
        adapter.setCategories(list)
        viewPager.adapter = adapter

        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Every page must be a GameLibItemFragment. A null adapter or another fragment
                // type makes this cast throw.
                // The pager adapter keeps no fragment list; page N shows category list[N]
                // (GameLibItemFragment.newInstance(list[N].id)).
                currentIndex = list[position].id
                currentIndex.toString()
                // 首次加载时不同步 Tab 高亮
                if (firstLoad) {
                    firstLoad = false
                } else {
                    // ViewPager 切换引起的页码变化，标记下一次 Tab 选中时同步高亮
                    tabFocusPending = true
                }
                selectedPage.toString()
                // Equal only when setCurrentPage already moved the pager from a tab selection, so
                // the grid is driven only for pager-initiated changes.
                if(selectedPage != position){
                    tabLayout.setSelectedPosition(position)
                }
            }


        })

        // Seeds currentIndex with the first category so postCurrentIndex has an id before any page
        // is selected.
        if(!list.isNullOrEmpty()){
            currentIndex = list[0].id
            currentIndex.toString()
            // The first tab may not be laid out yet; then this is null and tabTextView stays
            // unset.
            val firstTab = tabLayout.getChildAt(0)
            if (firstTab != null) {
                tabTextView = firstTab.findViewById(R.id.item_gamelib_tab_tv)
                tabTextView!!.text.toString()
            }
        }
    }

    /**
     * Results arrive after mView may be gone, so onNext returns early then. An empty flag, a
     * missing value or list, or a code other than 200 shows the server message instead of tabs.
     */
    fun loadCategories(){
        RxUtils.subscribeResponse(ApiHolder.businessCenterApi.getGameCategory("7",
            PartnerHelper.getChannelId()), object : CommonSubscriber<ResponseResult<ListBean<GameCategoryBeanNew>>>(){
            override fun onNext(respResult: ResponseResult<ListBean<GameCategoryBeanNew>>) {
                if (mView == null) {
                    return
                }
                val resultObject = respResult.value
                val list = resultObject?.list
                if (respResult.isEmpty || resultObject == null || 200 != respResult.code || list == null){
                    ToastUtils.showToast(respResult.msg)
                    return
                }
                if(list.isNotEmpty()){
                    // Entries with id 76 are dropped: ids [76, 3, 9] give tabs [3, 9].
                    showCategories(list.filterNot { it.id == 76 })
                }else{
                    ToastUtils.showToast(respResult.msg)
                    return
                }
            }

            override fun handHttpExceptionResponse(e: ApiException2) {
                super.handHttpExceptionResponse(e)
                ToastUtils.showToast(e.message)
            }
        })
    }

    /**
     * Posts -1 while no categories have loaded.
     */
    fun postCurrentIndex(){
        EventBus.getDefault().post(SelectionState(currentIndex))
    }

    /**
     * Selecting position 0 also runs the grid selection listener, which moves the pager to page 0
     * if it is on another page.
     */
    fun requestTabFocus() {
        tabLayout.setSelectedPosition(0)
        tabLayout.requestFocus()
    }

    /**
     * The adapters are set before loadCategories so the response has a tab adapter to fill.
     * Listeners are added here and removed in onDestroyView.
     */
    override fun initViewAndData() {
        EventBus.getDefault().register(this)
        progressBar = mView.findViewById(R.id.gamelib_pb)
        tabLayout = mView.findViewById(R.id.gamelib_tablayout)
        viewPager = mView.findViewById(R.id.gamelib_vp)
        // 保留左右各一个相邻页面
        viewPager.setOffscreenPageLimit(1)
        tabLayout.setHorizontalSpacing(DensityUtil.dpToPx(mContext, 10f))
        tabObjectAdapter = ArrayObjectAdapter(GameCategoryPresenter())
        itemBridgeAdapter = ItemBridgeAdapter(tabObjectAdapter)
        tabLayout.adapter = itemBridgeAdapter
        FocusHighlightHelper.setupBrowseItemFocusHighlight(itemBridgeAdapter, 4, false)
        loadCategories()
        mView.viewTreeObserver.addOnGlobalFocusChangeListener(this)
        tabLayout.addOnChildViewHolderSelectedListener(tabScrollListener)
    }




    override fun initEvent() {

    }

    override fun initViewClick() {

    }

    override fun getLayoutById(): Int {
        return R.layout.fragment_gamelib
    }

    companion object {

        fun newInstance(): GameLibFragment {
            val fragment = GameLibFragment()
            return fragment
        }
    }

    /**
     * Unregistering here ends the EventBus subscription made in initViewAndData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Listeners are removed before super so they no longer fire on views being torn down.
     */
    override fun onDestroyView() {
        tabLayout.removeOnChildViewHolderSelectedListener(tabScrollListener)
        mView.viewTreeObserver.removeOnGlobalFocusChangeListener(this)
        super.onDestroyView()
    }

    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        val s = "onGlobalFocusChanged newFocus: $newFocus"
        val s2 = "onGlobalFocusChanged oldFocus: $oldFocus"
        // Transitions with a null side are ignored, for example the first focus in the window,
        // which has no oldFocus.
        if (newFocus != null && oldFocus != null){
            // Moving between two tabs: the new label turns white and bold and the old one is
            // dimmed.
            if(newFocus.id == R.id.item_gamelib_tab_tv && oldFocus.id == R.id.item_gamelib_tab_tv){
                val newTv = newFocus as TextView
                newTv.setTextColor(resources.getColor(R.color.white))
                val paint1 = newTv.paint
                paint1.isFakeBoldText = true

                val oldTv = oldFocus as TextView
                oldTv.setTextColor(resources.getColor(R.color.white_8_percent))
                val paint2 = oldTv.paint
                paint2.isFakeBoldText = false
            }else if(newFocus.id == R.id.item_gamelib_tab_tv && oldFocus.id != R.id.item_gamelib_tab_tv){
                // 本次焦点从 Tab 以外的控件移动到 Tab
                val newTv = newFocus as TextView
                newTv.setTextColor(resources.getColor(R.color.white))
                val paint1 = newTv.paint
                paint1.isFakeBoldText = true
            }else if(newFocus.id != R.id.item_gamelib_tab_tv && oldFocus.id == R.id.item_gamelib_tab_tv){
                // 本次焦点从 Tab 移走，保持该 Tab 高亮
                val oldTv = oldFocus as TextView
                oldTv.setTextColor(resources.getColor(R.color.white))
                val paint2 = oldTv.paint
                paint2.isFakeBoldText = true
            }
        }
    }
}
