/*
 * Robolectric tests of the phone layout of home against BackendStandIn. openPhoneHome sets
 * phone-sized qualifiers, logs user 1001 in, runs SplashActivity until it starts its next
 * activity, and builds HomePageActivityNew from that intent, so home opens on the tab the splash
 * chose. homeTab then takes the fragment of the ViewPager's current page. Most checks wait through
 * DetailTests.waitFor for views that fill in asynchronously. The last three tests skip the backend
 * and bind adapters by hand, checking that a row holder bound a second time shows the new item's
 * tags or queue state. firstPager searches a dialog's views for its picture pager.
 */
package com.lornelia.cloud.app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.activity.MoreGameActivity;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.app.splash.SplashActivity;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.BannerBean;
import com.lornelia.cloud.bean.ExclusiveBean;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.bean.ProductCodeBeanNew;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.components.image.FrescoLoader;
import com.lornelia.cloud.home.HomeTabPagerAdapter;
import com.lornelia.cloud.home.adapter.BannerAdapter;
import com.lornelia.cloud.home.adapter.ExclusiveGameAdapter;
import com.lornelia.cloud.home.adapter.MoreGameAdapter;
import com.lornelia.cloud.home.adapter.OftenUseAdapter;
import com.lornelia.cloud.home.adapter.RecentGameAdapter;
import com.lornelia.cloud.home.adapter2.HomeGameTagsAdapter;
import com.lornelia.cloud.home.event.HomeOrderEvent;
import com.lornelia.cloud.home.page.adapter.HomeModuleAdapter;
import com.lornelia.cloud.util.adbanner.AdBannerDialog;
import com.lornelia.cloud.wiget.dialog.OrderNotificationDialog;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Phone home tab: on a phone-sized screen the home opens HomeTabPagerAdapter's pages on the tab the
 * splash names; the home tab shows the stand-in's banners and the user's recent games, and its
 * recharge entry opens the recharge page; it shows the modules it keeps (ids 156 and 233), and a module's
 * "more" entry lists all its games; the pop-up
 * ad shows and a tap opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabFragmentNewTest {

  /**
   * Reads the recent-games and banner lists of the home tab, then clicks the recharge entry and
   * expects a WebViewActivity.
   */
  @Test
  public void theHomeTabShowsBannersAndRecentGamesAndOpensRecharge() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller = openPhoneHome()) {
      HomePageActivityNew home = controller.get();
      HomeTabFragmentNew tab = homeTab(home);
      // The tab's view is null until the fragment creates it, so the lambda returns null both then
      // and while the list is still empty.
      RecyclerView recent = DetailTests.waitFor(() -> {
        RecyclerView rv = tab.getView() == null ? null : tab.getView().findViewById(R.id.rv_recent_games);
        return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 ? rv : null;
      });
      List<String> codes = new ArrayList<>();
      // The adapter's items are read as Object and cast to ProductCodeBeanNew.ProductBean, the
      // type its data holds.
      for (Object item : ((RecentGameAdapter) recent.getAdapter()).getData()) {
        codes.add(((ProductCodeBeanNew.ProductBean) item).getProduct_code());
      }
      // user 1001's often-played games in stubs/data/backend.json
      assertEquals(List.of("G1005", "G1001"), codes);
      // Banners get their own wait because having recent games loaded does not mean the banner
      // list has filled yet.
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

      // The click is made on the tab's own view, and the resulting intent is read from the
      // activity's shadow.
      tab.getView().findViewById(R.id.fl_recharge_with_gifts).performClick();
      Intent next = shadowOf(home).getNextStartedActivity();
      assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aRecentGameNobodyStreamsOrFollowsShowsNoLiveBadge() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller = openPhoneHome()) {
      HomeTabFragmentNew tab = homeTab(controller.get());
      // Waits for a laid-out row, not just adapter items, because the badge check needs the row's
      // views.
      View row = DetailTests.waitFor(() -> {
        RecyclerView rv = tab.getView() == null ? null : tab.getView().findViewById(R.id.rv_recent_games);
        return rv != null && rv.getChildCount() > 0 ? rv.getChildAt(0) : null;
      });
      // user 1001's recent games have no live rooms and no followers
      assertEquals(View.GONE, row.findViewById(R.id.ll_game_live_container).getVisibility());
    } finally {
      backend.stop();
    }
  }

  /** User 1001 starts the app on a phone-sized screen: the splash's countdown opens home on the home tab. */
  private static ActivityController<HomePageActivityNew> openPhoneHome() throws Exception {
    // A 411dp by 891dp portrait configuration makes resource lookups pick the phone-sized layouts
    // for the activities built after this.
    RuntimeEnvironment.setQualifiers("w411dp-h891dp-port");
    // Logging in before the splash is built lets the splash and the home it opens both start with
    // user 1001's session.
    DetailTests.login();
    Intent intent;
    // waitFor polls until the splash's countdown starts an activity; try-with-resources then
    // closes the splash, and only its captured intent is kept.
    try (ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup()) {
      intent = DetailTests.waitFor(() -> shadowOf(splash.get()).getNextStartedActivity());
    }
    // Passing the splash's intent carries its extras, including the chosen tab, into home.
    return Robolectric.buildActivity(HomePageActivityNew.class, intent).setup();
  }

  /**
   * Returns the fragment of the page showing now; the cast fails if that page is not a
   * HomeTabFragmentNew.
   */
  private static HomeTabFragmentNew homeTab(HomePageActivityNew home) {
    ViewPager pager = home.findViewById(R.id.main_view_pager);
    return (HomeTabFragmentNew) ((HomeTabPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
  }

  /**
   * Checks which modules the phone home keeps, then opens the "more" entry of the type-17 module
   * and lists every game on the page it starts.
   */
  @Test
  public void theKeptModulesShowAndTheIntelligentModulesMoreEntryListsAllItsGames() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller = openPhoneHome()) {
      HomePageActivityNew home = controller.get();
      HomeTabFragmentNew tab = homeTab(home);
      // module 156 of stubs/data/backend.json: 猜你喜欢, type 17, seven games (the row shows six)
      RecyclerView modules = DetailTests.waitFor(() -> tab.getView() == null ? null : tab.getView().findViewById(R.id.base_recycler));
      HomeModuleAdapter adapter = (HomeModuleAdapter) modules.getAdapter();
      // findViewHolderForAdapterPosition counts header views, so the data index is shifted by the
      // header count; for example, one header and the type-17 module at index 1 give position 2.
      // Returning null keeps the wait going until such a module has arrived.
      int position = DetailTests.waitFor(() -> {
        for (int i = 0; i < adapter.getData().size(); i++) {
          if (adapter.getData().get(i).getWeb_service_type() == 17) {
            return adapter.getHeaderLayoutCount() + i;
          }
        }
        return null;
      });
      // modules 233 and 156 of the home's modules in stubs/data/backend.json, the ones the phone home keeps
      List<String> names = new ArrayList<>();
      // Safe to read the whole list here because the wait above only finished once the modules had
      // loaded.
      adapter.getData().forEach(m -> names.add(m.getService_name()));
      assertEquals(List.of("热门推荐", "猜你喜欢"), names);
      // A holder exists only for laid-out positions, so the list is scrolled to the module before
      // its holder is looked up.
      modules.scrollToPosition(position);
      View more = DetailTests.waitFor(() -> {
        RecyclerView.ViewHolder holder = modules.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.rl_more);
      });
      more.performClick();
      Intent next = shadowOf(home).getNextStartedActivity();
      assertEquals(MoreGameActivity.class.getName(), next.getComponent().getClassName());
      // Builds the started page from the captured intent, so only that intent's extras feed it; it
      // is expected to list all seven games, though the row shows six.
      try (ActivityController<MoreGameActivity> page = Robolectric.buildActivity(MoreGameActivity.class, next).setup()) {
        RecyclerView list = page.get().findViewById(R.id.recycler_view);
        List<String> codes = new ArrayList<>();
        for (HomeGameBean game : ((MoreGameAdapter) list.getAdapter()).getData()) {
          codes.add(game.getProduct_code());
        }
        assertEquals(List.of("G1001", "G1002", "G1003", "G1004", "G1005", "G1006", "G1007"), codes);
      }
    } finally {
      backend.stop();
    }
  }

  @Test
  public void thePopAdShowsTheStandInsPopupAndATapOpensItsPage() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller = openPhoneHome()) {
      HomePageActivityNew home = controller.get();
      // Waits until the latest dialog is a showing AdBannerDialog and returns it cast; any other
      // latest dialog keeps the wait going.
      AdBannerDialog dialog = DetailTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdBannerDialog
          && ShadowDialog.getLatestDialog().isShowing() ? (AdBannerDialog) ShadowDialog.getLatestDialog() : null);
      // The picture pager is located by searching the dialog's decor view, not by id.
      ViewPager pictures = DetailTests.waitFor(() -> firstPager(dialog.getWindow().getDecorView()));
      // one picture: the stand-in's pop-up 新人礼包
      assertEquals(1, pictures.getAdapter().getCount());
      View picture = DetailTests.waitFor(() -> pictures.getChildCount() > 0 ? pictures.getChildAt(0) : null);
      picture.performClick();
      Intent next = shadowOf(home).getNextStartedActivity();
      assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
      // Only the prefix is compared, so any query part the page adds to the address does not
      // matter.
      assertTrue(next.getStringExtra("key_url").startsWith("http://h5.appsvc.example/newbie"));
      // The tap is expected to dismiss the dialog as well as open the page.
      assertFalse(dialog.isShowing());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aReservationWithNotificationsOffAsksToTurnThemOn() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller = openPhoneHome()) {
      HomePageActivityNew home = controller.get();
      HomeTabFragmentNew tab = homeTab(home);
      DetailTests.waitFor(() -> tab.getView() == null ? null : tab.getView().findViewById(R.id.base_recycler));
      // Turns notifications off through the NotificationManager shadow before the reservation is
      // posted, which is what makes the dialog appear.
      shadowOf(home.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
      // what a game row's 预约 button posts (Home14Adapter)
      EventBus.getDefault().post(new HomeOrderEvent("1", "G1001", "G1001"));
      // the home's pop-up ad may come after it and be the latest dialog
      OrderNotificationDialog dialog = DetailTests.waitFor(() -> ShadowDialog.getShownDialogs().stream()
          .filter(d -> d instanceof OrderNotificationDialog && d.isShowing()).map(d -> (OrderNotificationDialog) d)
          .findFirst().orElse(null));
      // backend.hits counts the requests made to that path; one means the reservation was sent
      // once, even with notifications off.
      assertEquals(1, backend.hits("v1/common/product/game/bespoke"));
      dialog.findViewById(R.id.tv_confirm).performClick();
      Intent next;
      // Other activities may have been started earlier, so started intents are taken in turn until
      // the notification-settings one; if none is found, next ends as null and the next line
      // fails.
      do {
        next = shadowOf(home).getNextStartedActivity();
      } while (next != null && !Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(next.getAction()));
      // The settings intent names the app by package through Settings.EXTRA_APP_PACKAGE.
      assertEquals(home.getPackageName(), next.getStringExtra(Settings.EXTRA_APP_PACKAGE));
      assertFalse(dialog.isShowing());
    } finally {
      backend.stop();
    }
  }

  /**
   * No backend is needed: the adapter is given data directly and one holder is bound twice, as a
   * RecyclerView does when it recycles a row.
   */
  @Test
  public void anExclusiveRowReusedForAGameWithoutTagsShowsNoTags() {
    ExclusiveGameAdapter adapter = new ExclusiveGameAdapter();
    adapter.setNewData(List.of(new ExclusiveBean("", "星海远征", 1, "G1001", List.of("动作", "冒险"))));
    // Creates one holder for the first item's view type, with a bare FrameLayout as parent, and
    // reuses it for both binds.
    BaseViewHolder2 row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
    adapter.bindViewHolder(row, 0);
    ViewGroup tags = row.itemView.findViewById(R.id.ll_tags);
    assertEquals(2, tags.getChildCount());
    // Rebinding the same holder with an empty tag list must clear the two tag views left from the
    // first bind.
    adapter.setNewData(List.of(new ExclusiveBean("", "龙骑纪元", 2, "G1002", List.of())));
    adapter.bindViewHolder(row, 0);
    assertEquals(0, tags.getChildCount());
  }

  @Test
  public void aTaggedGameRowReusedForAGameWithoutTagsShowsNoTags() {
    FrescoLoader.getInstance().init(RuntimeEnvironment.getApplication()); // as the splash does at the start
    // Gson builds each HomeGameBean from JSON holding only a product code and tags, so every other
    // field keeps its default value.
    HomeGameTagsAdapter adapter = new HomeGameTagsAdapter(List.of(
        new Gson().fromJson("{\"product_code\":\"G1001\",\"tags\":[\"动作\",\"冒险\"]}", HomeGameBean.class)));
    BaseViewHolder2 row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
    adapter.bindViewHolder(row, 0);
    ViewGroup tags = row.itemView.findViewById(R.id.ll_tags);
    assertEquals(2, tags.getChildCount());
    adapter.setNewData(List.of(new Gson().fromJson("{\"product_code\":\"G1002\",\"tags\":[]}", HomeGameBean.class)));
    adapter.bindViewHolder(row, 0);
    assertEquals(0, tags.getChildCount());
  }

  @Test
  public void anOftenUsedGameWaitingInTheQueueShowsItsQueueingBadge() {
    // Only the name and the in-queue flag are set; the row is expected to show the queue label
    // from that flag.
    Products queued = new Products();
    queued.setName("星海远征");
    queued.setInQueue(true);
    OftenUseAdapter adapter = new OftenUseAdapter();
    adapter.setNewData(List.of(queued));
    BaseViewHolder2 row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
    adapter.bindViewHolder(row, 0);
    TextView status = row.itemView.findViewById(R.id.item_oftenuse_status);
    assertEquals(View.VISIBLE, status.getVisibility());
    assertEquals("排队中", status.getText().toString());
  }

  /**
   * Depth-first, in child-index order: returns the view itself if it is a ViewPager, else the
   * first ViewPager found under it, or null when there is none.
   */
  private static ViewPager firstPager(View view) {
    if (view instanceof ViewPager) {
      return (ViewPager) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        ViewPager found = firstPager(((ViewGroup) view).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
