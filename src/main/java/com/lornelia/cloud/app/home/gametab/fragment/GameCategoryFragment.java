/*
 * Shows a two-pane game catalogue: categories in the inherited mBaseRecycler, and the chosen
 * category's products in mRvGame with a "no more data" footer underneath. The presenter fills it
 * through showCategories, which selects the first category and posts an ExposeEvent. This same
 * fragment receives that event in onTabEvent and refreshes exposure tracking. Tapping a category
 * swaps the product list and the current tag; tapping a product either opens its detail screen or
 * starts a connection. Each product the ExposureTracker reports as exposed is sent to Analytics as
 * JSON with the current tag, and a MainEvent carrying this tab's index triggers a fresh request.
 */
package com.lornelia.cloud.app.home.gametab.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.bean.GameCategoryBean;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.cloud.core.base.BaseListFragment;
import com.lornelia.cloud.event.MainEvent;
import com.lornelia.cloud.module.home.event.ExposeEvent;
import com.lornelia.cloud.home.adapter3.CategoryAdapter;
import com.lornelia.cloud.home.adapter3.GameProductAdapter;
import com.lornelia.cloud.game.contract.GameCategoryContract;
import com.lornelia.cloud.home.presenter.GameCategoryPresenter;
import com.lornelia.cloud.exposure.Analytics;
import com.lornelia.cloud.exposure.ExposureListener;
import com.lornelia.cloud.exposure.ExposureTracker;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.ScreenUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NonConstantResourceId")
public class GameCategoryFragment extends BaseListFragment<GameCategoryPresenter> implements GameCategoryContract.View2 {

    /**
     * Product list, assigned by GameCategoryFragment_ViewBinding and set back to null when that
     * binding is unbound, which is why onResume and onTabEvent check it first.
     */
    @BindView(R.id.rv_game)
    RecyclerView mRvGame;
    private CategoryAdapter categoryAdapter;
    private GameProductAdapter productAdapter;
    /**
     * Tab position read from the arguments, 0 when there are none; initRequest compares it with
     * the index of each MainEvent.
     */
    private int index;
    private ExposureTracker exposureHelper;
    /**
     * Tag of the category whose products are shown, null until a non-empty list reaches
     * showCategories; it is attached to every exposure report.
     */
    private String tag;
    private int page;

    /**
     * Builds the end-of-list label placed under the product list: 12sp grey centred text with 8dp
     * top and 50dp bottom padding, converted to pixels by ScreenUtils.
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

    /**
     * The index stored here under "index" is read back in initViewAndData.
     */
    public static GameCategoryFragment newInstance(int index){
        GameCategoryFragment gameCategoryFragment = new GameCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        gameCategoryFragment.setArguments(bundle);
        return gameCategoryFragment;
    }

    @Override
    public void showCategories(List<GameCategoryBean> list) {
        // Selection is reset before the new data goes in, so the highlighted row is the first
        // category, whose products are shown below. For a null or empty list the products and tag
        // keep their previous values.
        categoryAdapter.setSelectedPosition(0);
        categoryAdapter.setNewData(list);
        if(list!=null&&list.size()>0){
            productAdapter.setNewData(list.get(0).getProduct());
            tag = list.get(0).getTag();
            // onTabEvent reacts to every ExposeEvent whatever its code, so this refreshes exposure
            // for the newly shown products.
            EventBus.getDefault().post(new ExposeEvent(55));
        }
    }

    @Override
    protected void initRecyclerView() {
        mBaseRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mBaseRecycler.setNestedScrollingEnabled(false);
        // Both adapters start empty; content arrives only through showCategories and category
        // clicks.
        categoryAdapter = new CategoryAdapter(null);
        categoryAdapter.bindToRecyclerView(mBaseRecycler);
        mRvGame.setLayoutManager(new LinearLayoutManager(mContext));
        mRvGame.setNestedScrollingEnabled(false);
        productAdapter = new GameProductAdapter(null);
        productAdapter.bindToRecyclerView(mRvGame);
        productAdapter.setFooterView(createFooterView());
        // position indexes the category adapter's data. The product list is scrolled to its top
        // and refilled, and exposure is refreshed only after tag is updated, so reports for the
        // new items carry the new tag.
        categoryAdapter.setOnCategoryClickListener(position -> {
            if(productAdapter!=null) {
                mRvGame.scrollToPosition(0);
                productAdapter.setNewData(categoryAdapter.getData().get(position).getProduct());
                tag = categoryAdapter.getData().get(position).getTag();
                exposureHelper.refresh(true);

            }

        });

        // Taps that ActionThrottle.isTapTooFrequent flags are ignored, so a quick double tap does not
        // repeat the action.
        productAdapter.setOnItemChildClickListener((BaseQuickAdapter2.OnItemChildClickListener) (adapter, view, position) -> {
            GameCategoryBean.GameInfo item = productAdapter.getItem(position);
            // A position with no item does nothing.
            if (item != null) {
                if (!ActionThrottle.isTapTooFrequent()) {
                    switch (view.getId()) {
                        case R.id.ll_root:
                            // Opens the detail screen for this product code.
                            NewServiceInfoActivity.start(mContext, item.getProduct_code());

                            Map<String, Object> map = new HashMap<>();
                            map.put("service_mode", tag);
                            map.put("title", item.getProduct_info_name());
                            map.put("game_cate", ResourceUtils.getString(R.string.category));
                            map.put("trigger_number","76");
                            map.put("productcode",item.getProduct_code());
                            break;
                        case R.id.tv_play:
                            // Written before connect is called, so the preference already holds
                            // this game's icon when the launch begins.
                            AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", item.getProduct_info_icon());
                            // mContext is cast to AppCompatActivity, so this only works when the
                            // host is one; otherwise the cast throws ClassCastException.
                            ServiceHelper.getInstance().connect((AppCompatActivity) mContext, item.getProduct_code());

                            Map<String, Object> sensorsData = new HashMap<>();
                            sensorsData.put("$pagename", item.getProduct_info_name());
                            sensorsData.put("connect_event_type", "1");
                            sensorsData.put("title_type", ResourceUtils.getString(R.string.icon));
                            sensorsData.put("productcode",item.getProduct_code());

                            break;
                    }
                }
            }

        });
        // Called only after both adapters exist, because showCategories writes into them.
        mPresenter.loadCache();
        // The tracker takes a fixed page label and the stored GAME_TAB_HEIGHT preference, 0 when
        // unset.
        exposureHelper =new ExposureTracker("游戏分类", AppPrefs.getPref("GAME_TAB_HEIGHT", 0));
        exposureHelper.attach(mRvGame, new ExposureListener() {
            @Override
            public void onExpose(int position, String channelCode, boolean first,boolean isProgram) {

                // position is a product adapter position; the whole item is serialized with Gson
                // and reported with code 12 and the tag current at that moment, so after a
                // category switch later reports carry the new tag.
                Analytics.getInstance().report(12,GsonHelper.getGson().toJson(productAdapter.getData().get(position)),"游戏库-分类",tag);

            }
        });
    }

    @Override
    public int getLayoutById() {
        return R.layout.fragment_game_category;
    }

    @Override
    public void initRequest() {
        mPresenter.initRequest();
        // Example: a fragment created with index 2 requests again on a MainEvent with index 2 and
        // ignores every other index.
        mPresenter.addRxBusSubscribe(MainEvent.class, event -> {
            if(index == event.getIndex()){
                mPresenter.initRequest();
            }
        });
    }

    @Override
    protected void initViewAndData() {
        // Registered here and unregistered in onDestroy, so events arrive for the whole fragment
        // lifetime, including while its views are gone.
        EventBus.getDefault().register(this);
        if(getArguments()!=null){
            index = getArguments().getInt("index");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mRvGame!=null) {
            exposureHelper.refresh(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(ExposeEvent event){
        // Reacts to every ExposeEvent on the default bus, including codes 50 to 52 posted when
        // GameRankFragment's pager settles.
        if(mRvGame!=null) {
            exposureHelper.refresh(true);
        }
    }
}
