package com.lornelia.cloud.app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.app.splash.SplashActivity;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.BannerBean;
import com.lornelia.cloud.bean.ProductCodeBeanNew;
import com.lornelia.cloud.home.HomeTabPagerAdapter;
import com.lornelia.cloud.home.adapter.BannerAdapter;
import com.lornelia.cloud.home.adapter.RecentGameAdapter;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Phone home tab: on a phone-sized screen the home opens HomeTabPagerAdapter's pages on the tab the
 * splash names; the home tab shows the stand-in's banners and the user's recent games, and its
 * recharge entry opens the recharge page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabFragmentNewTest {

  @Test
  public void theHomeTabShowsBannersAndRecentGamesAndOpensRecharge() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    RuntimeEnvironment.setQualifiers("w411dp-h891dp-port");
    try {
      DetailTests.login();
      Intent intent;
      // the start: the splash names the home tab when its countdown opens home
      try (ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup()) {
        intent = DetailTests.waitFor(() -> shadowOf(splash.get()).getNextStartedActivity());
      }
      try (ActivityController<HomePageActivityNew> controller =
          Robolectric.buildActivity(HomePageActivityNew.class, intent).setup()) {
        HomePageActivityNew home = controller.get();
        ViewPager pager = home.findViewById(R.id.main_view_pager);
        HomeTabFragmentNew tab = (HomeTabFragmentNew) ((HomeTabPagerAdapter) pager.getAdapter())
            .getFragment(pager.getCurrentItem());
        RecyclerView recent = DetailTests.waitFor(() -> {
          RecyclerView rv = tab.getView() == null ? null : tab.getView().findViewById(R.id.rv_recent_games);
          return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 ? rv : null;
        });
        List<String> codes = new ArrayList<>();
        for (Object item : ((RecentGameAdapter) recent.getAdapter()).getData()) {
          codes.add(((ProductCodeBeanNew.ProductBean) item).getProduct_code());
        }
        // user 1001's often-played games in stubs/data/backend.json
        assertEquals(List.of("G1005", "G1001"), codes);
        RecyclerView banners = DetailTests.waitFor(() -> {
          RecyclerView rv = tab.getView().findViewById(R.id.rv_banner);
          return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 ? rv : null;
        });
        List<String> names = new ArrayList<>();
        for (BannerBean banner : ((BannerAdapter) banners.getAdapter()).getData()) {
          names.add(banner.getBanner_name());
        }
        // the home banners (position 1, show type 1) of stubs/data/backend.json
        assertEquals(List.of("幻境剑歌 新版本", "龙骑纪元 开放预约", "星海远征 限时畅玩"), names);

        tab.getView().findViewById(R.id.fl_recharge_with_gifts).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
      }
    } finally {
      backend.stop();
    }
  }
}
