/*
 * Robolectric tests of HomePageActivityNew against BackendStandIn. The tab test moves focus
 * between the menu items, drains the main looper each time, and uses shown to find the single
 * visible fragment in the main container. The speed-test test counts backend hits on the
 * server-init path around a connectivity broadcast. Both tests build the activity in
 * try-with-resources, so it is torn down before finally stops the backend.
 */
package com.lornelia.cloud.app.home.newhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.fragment.GameLibFragment;
import com.lornelia.cloud.app.home.fragment.HistoryFragment;
import com.lornelia.cloud.app.home.fragment.HomeFragment;
import com.lornelia.cloud.app.home.fragment.MineFragment;
import com.lornelia.cloud.app.home.fragment.RechargeFragment;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The TV home shell: focusing each of the five side tabs shows its fragment and hides the others; a
 * connectivity change starts the background speed test (the IDC is chosen automatically by default).
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityNewTest {

  @Test
  public void eachTabShowsItsFragment() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller =
        Robolectric.buildActivity(HomePageActivityNew.class).setup()) {
      HomePageActivityNew home = controller.get();
      // Draining the main looper lets work posted during setup finish before the first check.
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(shown(home) instanceof HomeFragment);
      // Focus alone switches the tab; the idle after each request lets the fragment change apply
      // before shown reads it.
      home.findViewById(R.id.item_main_menu_tv_gamelib).requestFocus();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(shown(home) instanceof GameLibFragment);
      home.findViewById(R.id.item_main_menu_tv_history).requestFocus();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(shown(home) instanceof HistoryFragment);
      home.findViewById(R.id.item_main_menu_tv_recharge).requestFocus();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(shown(home) instanceof RechargeFragment);
      home.findViewById(R.id.item_main_menu_tv_mine).requestFocus();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(shown(home) instanceof MineFragment);
      // Ending on the first item checks that switching back also works.
      home.findViewById(R.id.item_main_menu_tv_home).requestFocus();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(shown(home) instanceof HomeFragment);
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aConnectivityChangeStartsTheSpeedTest() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller =
        Robolectric.buildActivity(HomePageActivityNew.class).setup()) {
      shadowOf(Looper.getMainLooper()).idle();
      // Counted after setup, because startup may already have called server init; only the change
      // matters.
      int before = backend.hits("v1/provider/server_init");
      // The connectivity broadcast is sent through the activity; the loop below drains the main
      // looper so its delivery and any follow-up run.
      controller.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      // Polls for up to 8000 ms until the hit count changes.
      for (long end = System.currentTimeMillis() + 8000;
          backend.hits("v1/provider/server_init") == before && System.currentTimeMillis() < end; Thread.sleep(50)) {
        shadowOf(Looper.getMainLooper()).idle();
      }
      // Exactly one more hit is required, so a second request fails the test just as no request
      // would.
      assertEquals(before + 1, backend.hits("v1/provider/server_init"));
    } finally {
      backend.stop();
    }
  }

  /** The one fragment of the container that is visible (fails when there are none or several). */
  private static Fragment shown(HomePageActivityNew home) {
    // A fragment qualifies when it was added to the main container and is not hidden; two
    // qualifying fail the assert, while none returns null and the caller's instanceof check fails.
    Fragment visible = null;
    for (Fragment f : home.getSupportFragmentManager().getFragments()) {
      if (f.getId() == R.id.main_fl_container && !f.isHidden()) {
        assertTrue("two fragments shown", visible == null);
        visible = f;
      }
    }
    return visible;
  }
}
