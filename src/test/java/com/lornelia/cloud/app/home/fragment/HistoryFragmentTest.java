/*
 * Robolectric test of the history tab for a visitor and then for a logged-in user, against
 * BackendStandIn started from stubs/data/backend.json. openHistory builds a fresh
 * HomePageActivityNew, focuses the history menu item and returns the fragment tagged "history".
 * The visitor check runs at once, while the logged-in check waits for the adapter to fill, and the
 * session is cleared again in finally so later tests start as visitors.
 */
package com.lornelia.cloud.app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.util.UserSessionHelper;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** History tab: a visitor gets an empty grid; a logged-in user sees the games they play often. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

  @Test
  public void aVisitorSeesNoneAndAUserSeesTheirOftenPlayedGames() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      UserSessionHelper.logout(RuntimeEnvironment.getApplication());
      // Asserted right after openHistory with no waiting: a visitor's grid is expected to be empty
      // as soon as the fragment is shown.
      assertTrue(openHistory().mAdapter.getData().isEmpty());

      DetailTests.login(); // user 1001 of stubs/data/backend.json, who plays G1005 and G1001
      // A second, separate activity is built so the fragment is created after login and loads that
      // user's history.
      HistoryFragment history = openHistory();
      // waitFor keeps polling while the lambda returns null; returning true ends the wait once the
      // adapter holds any game.
      DetailTests.waitFor(() -> history.mAdapter.getData().isEmpty() ? null : true);
      assertEquals(2, history.mAdapter.getData().size());
      // The order checked here is the order the adapter received the games in.
      assertEquals("G1005", history.mAdapter.getItem(0).getProduct_code());
      assertEquals("G1001", history.mAdapter.getItem(1).getProduct_code());
    } finally {
      // Logging out in finally keeps the session of user 1001 from leaking into later tests in the
      // same process.
      UserSessionHelper.logout(RuntimeEnvironment.getApplication());
      backend.stop();
    }
  }

  /**
   * The activity is never destroyed here; the returned fragment is null if no fragment tagged
   * "history" has been added.
   */
  private static HistoryFragment openHistory() {
    ActivityController<HomePageActivityNew> controller = Robolectric.buildActivity(HomePageActivityNew.class).setup();
    HomePageActivityNew home = controller.get();
    shadowOf(Looper.getMainLooper()).idle();
    home.findViewById(R.id.item_main_menu_tv_history).requestFocus();
    // A second idle lets the fragment transaction that focus triggered commit before the lookup by
    // tag.
    shadowOf(Looper.getMainLooper()).idle();
    return (HistoryFragment) home.getSupportFragmentManager().findFragmentByTag("history");
  }
}
