/*
 * Shows a category list beside a paged game list that sits in a SmartRefreshLayout inside a
 * NestedScrollView. initRequest asks only for categories. showNewCategories picks the first
 * category and requests its page; a category tap restarts at page 1, and pulling up requests the
 * next page. Every page comes back through showGames, which appends when loadingMore is set and
 * otherwise replaces the list and scrolls to the top, then sets load-more and the end footer from
 * the total page count. A MainEvent with this fragment's index reloads page 1 of the current
 * category, and exposed games are reported to Analytics with the current tag.
 */
package com.lornelia.cloud.app.home.gametab.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.bean.CategoryGameBean;
import com.lornelia.cloud.bean.GameCategoryBeanNew;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.cloud.core.base.BaseListFragment;
import com.lornelia.cloud.event.MainEvent;
import com.lornelia.cloud.module.home.event.ExposeEvent;
import com.lornelia.cloud.home.adapter3.GameCategoryAdapter;
import com.lornelia.cloud.home.adapter3.GameListAdapter;
import com.lornelia.cloud.game.contract.CategoryGameContract;
import com.lornelia.cloud.home.presenter.GameCategoryNewPresenter;
import com.lornelia.cloud.exposure.Analytics;
import com.lornelia.cloud.exposure.ExposureListener;
import com.lornelia.cloud.exposure.ExposureTracker;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.ScreenUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NonConstantResourceId")
public class GameCategoryFragmentNew extends BaseListFragment<GameCategoryNewPresenter> implements CategoryGameContract.View2 {

    /**
     * Set in onCreateView and used in onDestroyView; unbinding sets rvGame, srlGame and nsvGame to
     * null.
     */
    Unbinder unbinder;
    @BindView(R.id.rv_game)
    RecyclerView rvGame;
    @BindView(R.id.srl_game)
    SmartRefreshLayout srlGame;
    @BindView(R.id.nsv_game)
    NestedScrollView nsvGame;
    private GameCategoryAdapter categoryAdapter;
    private GameListAdapter gameAdapter;
    private ExposureTracker exposureHelper;
    /**
     * Tab position; stays 1 when there are no arguments or no "index" key. onRefreshEvent compares
     * it with each MainEvent.
     */
    private int index = 1;
    private String tag;
    /**
     * Id of the selected category, used by load-more and refresh requests; 0 before any categories
     * arrive.
     */
    private int categoryId;
    /**
     * Tells showGames to append rather than replace. Set in onLoadMore, cleared on a category
     * click and at the end of every showGames call.
     */
    private boolean loadingMore = false;
    /**
     * Last page requested, counting from 1.
     */
    private int page = 1;
    /**
     * End-of-list label, which showGames adds only once the last page has been loaded.
     */
    private View createFooterView() {
        TextView textView = new TextView(mContext);
        textView.setText(getResources().getString(R.string.no_more_data));
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.cl_c4c4c4));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, ScreenUtils.dpToPx(8), 0, ScreenUtils.dpToPx(50));
        return textView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initRecyclerView() {
        mBaseRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mBaseRecycler.setNestedScrollingEnabled(false);
        categoryAdapter = new GameCategoryAdapter();
        categoryAdapter.bindToRecyclerView(mBaseRecycler);
        rvGame.setLayoutManager(new LinearLayoutManager(mContext));
        rvGame.setNestedScrollingEnabled(false);
        gameAdapter = new GameListAdapter();
        // A zero change duration makes changed items redraw without the default fade.
        rvGame.getItemAnimator().setChangeDuration(0);
        gameAdapter.bindToRecyclerView(rvGame);
        // Only the footer side is used: pull-to-refresh is off, and the BallPulseFooter shows
        // while the next page loads.
        srlGame.setEnableRefresh(false);
        srlGame.setEnableLoadMore(true);
        srlGame.setRefreshFooter(new BallPulseFooter(mContext));
        // The list itself consumes all touches; scrolling is left to the enclosing scroll view
        rvGame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });
        srlGame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The flag is raised before the request so the reply is appended. Example: with
                // page 1 shown, pulling up sets page to 2 and requests it, and showGames adds
                // those games below the first ones.
                loadingMore = true;

                page++;
                String log = "onLoadMore: "+page;
                mPresenter.loadGames(categoryId, page);
            }
        });
        categoryAdapter.setOnCategoryClickListener(new GameCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position) {
                // A category tap starts over: replace mode, page 1, and the new id and tag, all
                // set before the request.
                loadingMore = false;
                page = 1;
                categoryId = categoryAdapter.getData().get(position).getId();
                tag = categoryAdapter.getData().get(position).getTag_name();
                mPresenter.loadGames(categoryId,page);
                // Runs straight away; showGames refreshes again once the new games have replaced
                // the list.
                exposureHelper.refresh(true);
            }
        });

        // Taps that ActionThrottle.isTapTooFrequent flags are ignored, so a quick double tap does not
        // repeat the action.
        gameAdapter.setOnItemChildClickListener((BaseQuickAdapter2.OnItemChildClickListener) (adapter, view, position) -> {
            CategoryGameBean.ListBean item = gameAdapter.getItem(position);
            // A position with no item does nothing.
            if (item != null) {
                if (!ActionThrottle.isTapTooFrequent()) {
                    switch (view.getId()) {
                        case R.id.ll_root:
                            // Opens the detail screen for this product code.
                            NewServiceInfoActivity.start(mContext, item.getProduct_code());

                            Map<String, Object> map = new HashMap<>();
                            map.put("service_mode", tag);
                            map.put("title", item.getGame_name());
                            map.put("game_cate", ResourceUtils.getString(R.string.category));
                            map.put("trigger_number","76");
                            map.put("productcode",item.getProduct_code());
                            break;
                        case R.id.tv_play:
                            // The icon preference is written first so it is already set when
                            // connect starts.
                            AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", item.getGame_icon());
                            // Requires the host to be an AppCompatActivity; otherwise the cast
                            // throws ClassCastException.
                            ServiceHelper.getInstance().connect((AppCompatActivity) mContext, item.getProduct_code());

                            Map<String, Object> sensorsData = new HashMap<>();
                            sensorsData.put("$pagename", item.getGame_name());
                            sensorsData.put("connect_event_type", "1");
                            sensorsData.put("title_type", ResourceUtils.getString(R.string.icon));
                            sensorsData.put("productcode",item.getProduct_code());

                            break;
                    }
                }
            }

        });
        // Uses the same fixed label and GAME_TAB_HEIGHT preference (default 0) as
        // GameCategoryFragment.
        exposureHelper =new ExposureTracker("游戏分类", AppPrefs.getPref("GAME_TAB_HEIGHT", 0));
        exposureHelper.attach(rvGame, new ExposureListener() {
            @Override
            public void onExpose(int position, String channelCode, boolean first, boolean isProgram) {
                // position indexes gameAdapter's data; the item is sent as JSON with code 12 and
                // the tag that is current when it is reported.
                Analytics.getInstance().report(12,GsonHelper.getGson().toJson(gameAdapter.getData().get(position)),"游戏库-分类",tag);
            }
        });
    }

    @Override
    public int getLayoutById() {
        return R.layout.fragment_game_category_new;
    }

    @Override
    public void initRequest() {
        // Games are not requested here; they follow once showNewCategories receives a list.
        mPresenter.loadCategories();
    }

    @Override
    protected void initViewAndData() {
        if(getArguments()!=null){
            index = getArguments().getInt("index",1);
        }
        // Unregistered in onDestroy, not onDestroyView, so events can arrive while the views are
        // unbound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void showNewCategories(List<GameCategoryBeanNew> list) {
        // A null or empty list changes nothing and requests no games. Otherwise the first category
        // becomes current and its games are requested with page as it stands (1 on first load),
        // before the category list is filled.
        if(list!=null&&list.size()>0){
            categoryId = list.get(0).getId();
            tag = list.get(0).getTag_name();
            mPresenter.loadGames(categoryId,page);
            categoryAdapter.setNewData(list);
            // Posted to the default bus; this fragment's own onTabEvent receives it and refreshes
            // exposure.
            EventBus.getDefault().post(new ExposeEvent(55));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view, then ButterKnife binds this class's fields to it; the
        // Unbinder is kept for onDestroyView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which is why showGames, the posted scroll and the exposure
        // handlers check for null.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // rvGame is null after onDestroyView until views are bound again.
        if(rvGame!=null) {
            exposureHelper.refresh(true);
        }
    }

    public static GameCategoryFragmentNew newInstance(int index){
        GameCategoryFragmentNew gameCategoryFragment = new GameCategoryFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        gameCategoryFragment.setArguments(bundle);
        return gameCategoryFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(ExposeEvent event){
        if(rvGame!=null) {
            exposureHelper.refresh(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MainEvent event){
        // Reload the first page when this tab is the one being refreshed
        if(index == event.getIndex()) {
            // categoryId is the category selected last, or 0 if categories have not arrived yet.
            page =1;
            mPresenter.loadGames(categoryId, page);
        }
    }

    @Override
    public void showGames(CategoryGameBean result) {
        // The views are already unbound, so the result is dropped, but loadingMore is cleared so
        // the next reply is treated as a fresh list.
        if (srlGame == null || nsvGame == null) {
            loadingMore = false;
            return;
        }
        // Stops the footer's loading animation whether or not more pages remain.
        srlGame.closeHeaderOrFooter();
        if(loadingMore){
            // Load-more reply: the games are added after the ones already shown.
            gameAdapter.addData(result.getList());
        }else {
            gameAdapter.setNewData(result.getList());
            // The scroll is posted to run on a later pass of the main thread; nsvGame may be
            // unbound by then, hence the check inside.
            nsvGame.post(new Runnable() {
                @Override
                public void run() {
                    if (nsvGame == null) {
                        return;
                    }

                    nsvGame.fullScroll(View.FOCUS_UP);
                }
            });

            // Exposure is refreshed only when the list is replaced, not for appended pages.
            exposureHelper.refresh(true);

        }
        // Load-more and the footer follow the same test. Example: with total_page 3 and page 2,
        // load-more stays on and the footer is removed; with page 3, load-more turns off and the
        // no-more-data label is set.
        srlGame.setEnableLoadMore(result.getPage().getTotal_page()>page);
        if(result.getPage().getTotal_page()>page){
            gameAdapter.removeAllFooterView();
        }else {
            gameAdapter.setFooterView(createFooterView());
        }
        //下一次进入判断是否上拉加载更多用的
        loadingMore = false;
    }
}
