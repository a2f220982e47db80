/*
 * Robolectric test that hosts GameRankFragment in a bare activity with three rank categories,
 * clicks the second tab of its indicator, and reads the list the matching child fragment shows.
 * collectTabs walks the view tree for the indicator's title views. The test then polls the child
 * fragment manager until a resumed GameRankListFragment named for the clicked ranking has data,
 * and checks the pager position and the first five jump links.
 */
package com.lornelia.cloud.app.home.gametab.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.GameRankBeanNew;
import com.lornelia.cloud.bean.RankCategory;
import com.lornelia.cloud.module.home.gametab.adapter.GameRankAdapter;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Game tab rankings (nothing in the program opens GameTabFragmentNew's pages yet, so the rank
 * fragment is hosted as its pager would host it): a tap on the 新游榜 tab shows that ranking of the
 * stand-in, newest release first.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRankFragmentTest {

  @Test
  public void theNewGamesTabShowsTheNewestGamesFirst() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      // the rank categories of stubs/data/backend.json, as v1/service/category hands them out
      ArrayList<RankCategory> ranks = new ArrayList<>();
      // The names given here become the key_rank_name argument that the list fragment is later
      // found by, rather than its position.
      ranks.add(new RankCategory("1", "热门榜"));
      ranks.add(new RankCategory("2", "新游榜"));
      ranks.add(new RankCategory("3", "好评榜"));
      AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
      GameRankFragment rank = GameRankFragment.newInstance(ranks, 1);
      host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();
      // Drains the main looper so the indicator has created its tab views before they are
      // collected.
      shadowOf(Looper.getMainLooper()).idle();
      List<CommonPagerTitleView> tabs = new ArrayList<>();
      collectTabs(rank.mTabLayout, tabs);
      // One title view per category: three categories give three tabs.
      assertEquals(3, tabs.size());
      // Index 1 is the second category, so the pager should move to item 1.
      tabs.get(1).performClick();
      List<String> shown = new ArrayList<>();
      // Polls for up to 8000 ms; the sleep sits in the update clause, so the first pass runs at
      // once and each later pass follows a 50 ms pause.
      for (long end = System.currentTimeMillis() + 8000; shown.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50)) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : rank.getChildFragmentManager().getFragments()) {
          // Only a resumed fragment whose key_rank_name names the clicked ranking counts, so pages
          // the pager keeps for the other tabs are ignored.
          if (f instanceof GameRankListFragment && f.isResumed() && "新游榜".equals(f.getArguments().getString("key_rank_name"))) {
            RecyclerView list = f.getView().findViewById(R.id.rv);
            // The data of every matching fragment is appended, and the loop stops once anything
            // has been found.
            for (GameRankBeanNew.GameInfo game : ((GameRankAdapter) list.getAdapter()).getData()) {
              shown.add(game.getJump_link());
            }
          }
        }
      }
      // Checks that the pager followed the click; shown must hold at least five links, or subList
      // throws.
      assertEquals(1, rank.mViewPager.getCurrentItem());
      // on-shelf games by release_time, newest first
      assertEquals(List.of("G1015", "G1013", "G1008", "G1005", "G1001"), shown.subList(0, 5));
    } finally {
      backend.stop();
    }
  }

  /**
   * Adds every CommonPagerTitleView found depth-first under view, in child order, without looking
   * inside a title view's own children.
   */
  private static void collectTabs(View view, List<CommonPagerTitleView> tabs) {
    if (view instanceof CommonPagerTitleView) {
      tabs.add((CommonPagerTitleView) view);
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTabs(((ViewGroup) view).getChildAt(i), tabs);
      }
    }
  }
}
