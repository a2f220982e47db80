/*
 * Shows one game ranking as a list, chosen by a rank id and a tab index passed through fragment
 * arguments. newInstance writes the arguments, initRequest reads them and asks the presenter to
 * load that rank, and the presenter answers through showRankList, which replaces the adapter data
 * and posts an ExposeEvent. initViewAndData sets up the list, footer, tap handling and an exposure
 * tracker that reports each shown item. From initViewAndData until onDestroy the fragment listens
 * on EventBus, rechecking exposure on every ExposeEvent, including its own, and reloading when a
 * MainEvent carries its tab index.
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
import com.lornelia.cloud.bean.GameRankBeanNew;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.cloud.core.base.BaseListFragment;
import com.lornelia.cloud.event.MainEvent;
import com.lornelia.cloud.module.home.event.ExposeEvent;
import com.lornelia.cloud.module.home.gametab.adapter.GameRankAdapter;
import com.lornelia.cloud.game.contract.GameRankContract;
import com.lornelia.cloud.home.presenter.GameRankPresenter;
import com.lornelia.cloud.exposure.Analytics;
import com.lornelia.cloud.exposure.ExposureListener;
import com.lornelia.cloud.exposure.ExposureTracker;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NonConstantResourceId")
public class GameRankListFragment extends BaseListFragment<GameRankPresenter>
    implements GameRankContract.View2 {

  /**
   * Keys shared by newInstance and initRequest; the tab index uses the literal "index" in both
   * places, so the two must stay in step.
   */
  private static final String RANK_ID_KEY = "key_rank_id";
  private static final String RANK_NAME_KEY = "key_rank_name";

  private String rankId;

  private String rankName;

  private GameRankAdapter adapter;

  private int index;

  private ExposureTracker exposureHelper;

  @BindView(R.id.rv)
  RecyclerView mRecyclerView;

  /**
   * Footer shown under the list: 12sp grey centred text with 8dp top and 50dp bottom padding.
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

  @Override
  public void showRankList(List<GameRankBeanNew.GameInfo> list) {
    // Results that arrive while the adapter is still null are dropped; otherwise the rows are
    // replaced and the posted event makes onRefreshEvent recheck which new rows are visible.
    if (null != adapter) {
      adapter.setNewData(list);
      EventBus.getDefault().post(new ExposeEvent(55));
    }
  }

  @Override
  public void initRequest() {
    super.initRequest();
    // Without arguments nothing is loaded and rankId, rankName and index keep their defaults.
    if (getArguments() != null) {
      rankId = getArguments().getString(RANK_ID_KEY);
      rankName = getArguments().getString(RANK_NAME_KEY);
      index = getArguments().getInt("index");
      mPresenter.loadRank(rankId);
    }
  }

  @Override
  protected void initViewAndData() {
    // Registered here and unregistered in onDestroy, so the subscribers below only fire between
    // the two.
    EventBus.getDefault().register(this);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    mRecyclerView.setNestedScrollingEnabled(false);
    adapter = new GameRankAdapter(null);
    // Zero change duration makes row updates from setNewData appear without the default change
    // animation.
    mRecyclerView.getItemAnimator().setChangeDuration(0L);
    adapter.bindToRecyclerView(mRecyclerView);
    adapter.setFooterView(createFooterView());
    adapter.setOnItemChildClickListener(
        (quickAdapter, view, position) -> {
          final GameRankBeanNew.GameInfo gameInfo = adapter.getItem(position);
          // Taps on a missing item, or taps that ActionThrottle judges too frequent, are ignored.
          if (gameInfo == null || ActionThrottle.isTapTooFrequent()) {
            return;
          }
          switch (view.getId()) {
            case R.id.ll_root:
              NewServiceInfoActivity.start(mContext, gameInfo.getJump_link());
              Map<String, Object> data = new HashMap<>();
              data.put("service_mode", rankName);
              data.put("title", gameInfo.getGame_name());
              data.put("game_cate", ResourceUtils.getFormattedString(R.string.rank));
              data.put("trigger_number", "76");
              data.put("productcode", gameInfo.getJump_link());
              break;
            case R.id.tv_play:
              // Stores the game icon under KEY_FLOATING_IMG_URL before connecting; the cast means
              // the hosting context must be an AppCompatActivity or this throws
              // ClassCastException.
              AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", gameInfo.getGame_icon());
              ServiceHelper.getInstance()
                  .connect((AppCompatActivity) mContext, gameInfo.getJump_link());
              Map<String, Object> map = new HashMap<>();
              map.put("$pagename", gameInfo.getGame_name());
              map.put("connect_event_type", "1");
              map.put("title_type", ResourceUtils.getFormattedString(R.string.icon));
              map.put("productcode", gameInfo.getJump_link());
              break;
          }
        });
    // The tracker takes a label and the stored GAME_TAB_HEIGHT preference, 0 when unset.
    exposureHelper = new ExposureTracker("游戏排行榜", AppPrefs.getPref("GAME_TAB_HEIGHT", 0));
    exposureHelper.attach(
        mRecyclerView,
        new ExposureListener() {
          @Override
          public void onExpose(
              int position, String changeType, boolean isExits, boolean isVisibleToUser) {
            // Each exposed position is looked up directly in the adapter data and reported as that
            // item's JSON, tagged with this fragment's rank name.
            Analytics.getInstance()
                .report(
                    12,
                    GsonHelper.getGson().toJson(adapter.getData().get(position)),
                    "游戏库-排行榜",
                    rankName);
          }
        });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Resuming rechecks exposure so rows visible again after returning are reported; the check
    // skips a fragment whose view is not bound.
    if (mRecyclerView != null) {
      exposureHelper.refresh(true);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshEvent(ExposeEvent someEvent) {
    if (mRecyclerView != null) {
      exposureHelper.refresh(true);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRankChangedEvent(MainEvent someEvent) {
    // Every live instance gets each MainEvent; only the one whose index matches reloads.
    if (index == someEvent.getIndex()) {
      mPresenter.loadRank(rankId);
    }
  }

  @Override
  public int getLayoutById() {
    return R.layout.fragment_game_rank_list;
  }

  /**
   * Arguments set here are kept by the fragment across recreation and read back in initRequest.
   */
  public static GameRankListFragment newInstance(String rankId, String rankName, int index) {
    GameRankListFragment fragment = new GameRankListFragment();
    Bundle args = new Bundle();
    args.putString(RANK_ID_KEY, rankId);
    args.putString(RANK_NAME_KEY, rankName);
    args.putInt("index", index);
    fragment.setArguments(args);
    return fragment;
  }
}
