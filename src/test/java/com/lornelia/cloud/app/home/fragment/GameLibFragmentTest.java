/*
 * Robolectric tests of the game-library tab. Each test starts BackendStandIn from
 * stubs/data/backend.json and stops it in finally, so a failing assertion still shuts it down. The
 * first test focuses the tab on HomePageActivityNew and polls the main looper until the category-1
 * child page has games. The second logs out and sends a D-pad down key to the focused tab. The
 * third hosts a GameLibItemFragment alone in a plain FragmentActivity, so the home screen plays no
 * part.
 */
package com.lornelia.cloud.app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.home.adapter.GameLibAdapter;
import com.lornelia.cloud.util.UserSessionHelper;
import com.lornelia.dlbaselib.dialog.HintDialog2;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Game library tab: one page per category of the stand-in; the first page shows that category's
 * games. A visitor pressing down on the tab is asked to log in and stays on the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLibFragmentTest {

  /**
   * Finds the tab's fragment by its tag "gamelib_menu", then looks among its child fragments for
   * the page whose category id is 1, and asserts on that page's adapter.
   */
  @Test
  public void theFirstCategoryPageShowsItsGames() throws Exception {
    // Started before the activity so the home's first requests reach it; the finally block below
    // stops it even when setup or an assertion throws.
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller =
        Robolectric.buildActivity(HomePageActivityNew.class).setup()) {
      HomePageActivityNew home = controller.get();
      // Runs the work setup() posted to the main looper, so the menu views are laid out before one
      // of them takes focus.
      shadowOf(Looper.getMainLooper()).idle();
      // Focus alone is what this test relies on to bring in the fragment tagged "gamelib_menu"; no
      // click is made.
      home.findViewById(R.id.item_main_menu_tv_gamelib).requestFocus();
      GameLibFragment lib = null;
      GameLibAdapter games = null;
      // Polls for up to 8000 ms, every 50 ms, idling the main looper each pass so posted replies
      // and fragment transactions run. The loop ends once games is set; if time runs out, games
      // and possibly lib stay null and the test fails at their first use below.
      for (long end = System.currentTimeMillis() + 8000; games == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
        shadowOf(Looper.getMainLooper()).idle();
        lib = (GameLibFragment) home.getSupportFragmentManager().findFragmentByTag("gamelib_menu");
        // lib is null until the tab's fragment is added, so an empty list keeps the loop going
        // instead of throwing.
        for (Fragment f : lib == null ? List.<Fragment>of() : lib.getChildFragmentManager().getFragments()) {
          if (f instanceof GameLibItemFragment && ((GameLibItemFragment) f).getCategoryId() == 1) {
            GameLibAdapter a = ((GameLibItemFragment) f).getAdapter();
            // An adapter with no data yet counts as not loaded, so the loop keeps waiting rather
            // than asserting on an empty page.
            games = a != null && !a.getData().isEmpty() ? a : null;
          }
        }
      }
      // the six categories of stubs/data/backend.json, and the on-shelf games of category 1 (动作)
      assertEquals(6, lib.viewPager.getAdapter().getCount());
      // Collecting into a set makes the check below ignore the order the adapter lists games in;
      // Set.equals compares contents only.
      Set<String> codes = new TreeSet<>();
      for (int i = 0; i < games.getData().size(); i++) {
        codes.add(games.getItem(i).getProduct_code());
      }
      assertEquals(Set.of("G1005", "G1006", "G1008", "G1009", "G1014"), codes);
    } finally {
      backend.stop();
    }
  }

  /**
   * Logs out first, then checks that a down key on the focused tab opens a HintDialog2 and leaves
   * focus on the tab.
   */
  @Test
  public void aVisitorPressingDownOnTheTabIsAskedToLogIn() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller =
        Robolectric.buildActivity(HomePageActivityNew.class).setup()) {
      // Clears the session after setup() but before the tab is focused, so the tab's key handling
      // sees a visitor.
      UserSessionHelper.logout(RuntimeEnvironment.getApplication());
      HomePageActivityNew home = controller.get();
      View tab = home.findViewById(R.id.item_main_menu_tv_gamelib);
      tab.requestFocus();
      shadowOf(Looper.getMainLooper()).idle();
      // The key event goes straight to the tab view rather than through the activity, so only the
      // tab's own key handling is exercised.
      tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog2);
      assertTrue(ShadowDialog.getLatestDialog().isShowing());
      // Focus staying on the tab shows the down key did not move into the library pages.
      assertTrue(tab.hasFocus());
    } finally {
      backend.stop();
    }
  }

  /**
   * With only the "id" argument set, the page is expected to lay its grid out in one column.
   */
  @Test
  public void aPageMadeWithOnlyACategoryIdShowsOneColumn() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup()) {
      GameLibItemFragment page = new GameLibItemFragment();
      Bundle args = new Bundle();
      // The category id goes in as a boxed Integer under the key "id"; no other argument is given.
      args.putSerializable("id", 1);
      page.setArguments(args);
      // commitNow adds the page synchronously, so its view and RecyclerView exist before the
      // visible hint is set on the next line.
      controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
      page.setUserVisibleHint(true);
      assertEquals(1, ((GridLayoutManager) page.getMRecyclerView().getLayoutManager()).getSpanCount());
    } finally {
      backend.stop();
    }
  }
}
