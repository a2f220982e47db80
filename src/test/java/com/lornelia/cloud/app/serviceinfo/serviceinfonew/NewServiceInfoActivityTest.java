/*
 * Exercises NewServiceInfoActivity, built from DetailTests.detailIntent for one product code,
 * against a BackendStandIn server from stubs/data/backend.json. Each test starts the server,
 * builds the activity with setup(), and polls with waitFor until views are filled or the server
 * has counted hits on given paths; only then does it act and check. The two start-button tests use
 * the KEY_FLOATING_IMG_URL preference as a marker. It is cleared beforehand, and a value ending in
 * the game's icon path appears on the path that goes on to the connection manager. An empty marker
 * after a click therefore shows that nothing started. Other tests cover a logged-out user and an
 * off-shelf game.
 */
package com.lornelia.cloud.app.serviceinfo.serviceinfonew;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.detailIntent;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.login;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.AppUtils2;
import com.lornelia.cloud.util.UserSessionHelper;
import com.lornelia.dlbaselib.dialog.HintDialog2;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game detail page opened with the intent NewServiceInfoActivity.start builds. */
@RunWith(RobolectricTestRunner.class)
public class NewServiceInfoActivityTest {

  @Test
  public void theDetailShowsTheGameWithPicturesBannersRecommendationsAndFreeMinutes() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      login();
      try (ActivityController<NewServiceInfoActivity> controller =
          Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1001")).setup()) {
        NewServiceInfoActivity activity = controller.get();
        TextView name = activity.findViewById(R.id.tv_game_name);
        // Only the name is waited for. The description, labels and pictures are read right after
        // it without any further wait, so they must be filled no later than the name.
        waitFor(() -> name.getText().length() > 0 ? true : null);
        assertEquals("星海远征", name.getText().toString());
        assertEquals("浩瀚星海中驾驶战舰探索未知星系的太空冒险。",
            ((TextView) activity.findViewById(R.id.tv_new_des)).getText().toString());
        // G1001's labels and pictures come from its entry in backend.json, which gives three and
        // two items.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_game_label)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_service_picture)).getAdapter().getItemCount());
        // Banners and same-game recommendations come on requests of their own, so the test waits
        // for both hits rather than for a view.
        waitFor(() -> backend.hits("v1/common/product/game/banner2") > 0
            && backend.hits("v1/common/product/game/same") > 0 ? true : null);
        // user 1001's free minutes on the start button
        TextView start = activity.findViewById(R.id.tv_play_game);
        waitFor(() -> "免费体验60分钟".equals(start.getText().toString()) ? true : null);
        // The page stays open for a game that is on the shelf, unlike G1016 below.
        assertTrue(!activity.isFinishing());
      }
    } finally {
      backend.stop();
    }
  }

  @Test
  public void theStartButtonGoesThroughItsChecksToTheConnectCall() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      login();
      // Clearing the marker means the endsWith check later on can only pass on a value written
      // after the click.
      AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", "");
      try (ActivityController<NewServiceInfoActivity> controller =
          Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1002")).setup()) {
        NewServiceInfoActivity activity = controller.get();
        TextView name = activity.findViewById(R.id.tv_game_name);
        // The click waits until the product info and the block-game check have both been answered,
        // so the presenter's checks run on the loaded page.
        waitFor(() -> name.getText().length() > 0 && backend.hits("api/index.php/product/info") > 0
            && backend.hits("v1/common/block/game/check") > 0 ? true : null);
        Thread.sleep(1000); // one tap a second
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_play_game).performClick();
        // the presenter's last step before it hands over to the connection manager
        waitFor(() -> AppPrefs.getPref("KEY_FLOATING_IMG_URL", "").endsWith("/img/icon-g1002.png") ? true : null);
      }
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aBlockGameTheUserMayNotEnterIsRefusedAtTheStart() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      login();
      // The same marker is cleared here, so an empty value at the end proves the click stopped
      // short of the connect.
      AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", "");
      try (ActivityController<NewServiceInfoActivity> controller =
          Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1011")).setup()) {
        NewServiceInfoActivity activity = controller.get();
        TextView name = activity.findViewById(R.id.tv_game_name);
        // This game's page is waited on through block/game/info rather than block/game/check.
        waitFor(() -> name.getText().length() > 0 && backend.hits("v1/common/block/game/info") > 0 ? true : null);
        Thread.sleep(1000); // one tap a second
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_play_game).performClick();
        // The refusal appears as a toast with the forbidden string. The toast is read right after
        // the click, so it is shown without waiting on the network.
        assertEquals(activity.getString(R.string.dl_fangkuai_forbidden), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPrefs.getPref("KEY_FLOATING_IMG_URL", ""));
      }
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aLoggedOutUserIsAskedToLogInAndNothingStarts() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    // Logout happens before the activity exists, so the page loads for a guest from the start.
    UserSessionHelper.logout(RuntimeEnvironment.getApplication());
    try (ActivityController<NewServiceInfoActivity> controller =
        Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1002")).setup()) {
      NewServiceInfoActivity activity = controller.get();
      TextView name = activity.findViewById(R.id.tv_game_name);
      waitFor(() -> name.getText().length() > 0 ? true : null);
      activity.findViewById(R.id.tv_play_game).performClick();
      Dialog hint = ShadowDialog.getLatestDialog();
      // The hint dialog stands in the way of the start: no product code is stored, and the session
      // stays logged out.
      assertTrue(hint instanceof HintDialog2 && hint.isShowing());
      assertEquals("", AppPrefs.getPref("my_current_product_code", ""));
      assertFalse(AppUtils2.isLoggedIn());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void anOffShelfGameClosesTheDetail() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<NewServiceInfoActivity> controller =
        Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1016")).setup()) {
      NewServiceInfoActivity activity = controller.get();
      // A hit on the product request is not enough on its own. The second poll moves the main
      // looper's clock on by one second each round until the activity is finishing, which lets any
      // delayed close run.
      waitFor(() -> backend.hits("v1/common/product/game") > 0 ? true : null);
      waitFor(() -> {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return activity.isFinishing() ? true : null;
      });
      // The empty name shows the page closed without binding the off-shelf game.
      assertEquals("", ((TextView) activity.findViewById(R.id.tv_game_name)).getText().toString());
    } finally {
      backend.stop();
    }
  }
}
