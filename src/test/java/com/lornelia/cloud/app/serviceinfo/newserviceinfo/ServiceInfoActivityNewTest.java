/*
 * Drives ServiceInfoActivityNew through Robolectric against a BackendStandIn server read from
 * stubs/data/backend.json. Each UI test starts that server first and stops it in a finally block,
 * so a failed assertion cannot leave it running into the next test. The UI tests log in where the
 * page needs a user, initialise Fresco, and build the activity with a product_code extra. They
 * then poll with waitFor until the asynchronous answers have filled the views, or until the server
 * has counted a hit on a path. The last two tests check single pieces without an activity: the
 * fast-login popup's height and the archive-flag subscriber's write to AppPrefs.
 */
package com.lornelia.cloud.app.serviceinfo.newserviceinfo;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.login;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.AccountAssistantActivity;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore;
import com.lornelia.cloud.components.image.FrescoLoader;
import com.lornelia.cloud.game.login.GameFastLoginPopup;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.google.gson.Gson;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The second form of the game detail (ServiceInfoActivityNew hosting ServiceInfoFragmentNew), started
 * with the extra it reads: nothing in the tree starts it from outside. A game with the account assistant
 * offers its entry, which opens the assistant for the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceInfoActivityNewTest {

  @Test
  public void theSecondFormShowsTheGameAndItsStartReachesTheConnect() throws Exception {
    // The server is started before the activity is built, so the requests made during setup()
    // already have something to answer them.
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      login();
      FrescoLoader.getInstance().init(RuntimeEnvironment.getApplication()); // as the splash does at the start
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceInfoActivityNew.class)
          .putExtra("product_code", "G1002");
      try (ActivityController<ServiceInfoActivityNew> controller =
          Robolectric.buildActivity(ServiceInfoActivityNew.class, intent).setup()) {
        ServiceInfoActivityNew activity = controller.get();
        TextView name = activity.findViewById(R.id.tv_service_name);
        // waitFor is handed a supplier that returns null until its condition holds, and it returns
        // the first non-null result. Here the description view comes back only once both it and
        // the name have text, so the assertions below never read a half-filled page.
        TextView desc = waitFor(() -> {
          TextView t = activity.findViewById(R.id.tv_desc);
          return t != null && t.getText().length() > 0 && name.getText().length() > 0 ? t : null;
        });
        assertEquals("赤焰赛道", name.getText().toString());
        assertEquals("在熔岩与峡谷之间飞驰的极速竞速。", desc.getText().toString());
        TextView connect = activity.findViewById(R.id.serviceInfoAct_connect);
        // The connect label is compared only after the backend has counted both the block-game
        // check and the server-connection request. This makes it reflect the page after those
        // answers.
        waitFor(() -> backend.hits("v1/common/block/game/check") > 0
            && backend.hits("v1/provider/server_connection") > 0 ? true : null);
        assertEquals(activity.getString(R.string.service_start_cloud), connect.getText().toString());
        Thread.sleep(1000); // one tap a second
        // Idling the main looper runs the UI work that is still queued, so the click lands on a
        // settled view.
        shadowOf(Looper.getMainLooper()).idle();
        connect.performClick();
        // through the connection manager's checks to the stand-in's server confirm
        waitFor(() -> backend.hits("v1/provider/server_confirm") > 0 ? true : null);
      }
    } finally {
      backend.stop();
    }
  }

  @Test
  public void anOffShelfGameClosesTheSecondForm() throws Exception {
    // This test does not log in; the off-shelf answer for G1016 alone is enough to close the page.
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      FrescoLoader.getInstance().init(RuntimeEnvironment.getApplication());
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceInfoActivityNew.class)
          .putExtra("product_code", "G1016");
      try (ActivityController<ServiceInfoActivityNew> controller =
          Robolectric.buildActivity(ServiceInfoActivityNew.class, intent).setup()) {
        ServiceInfoActivityNew activity = controller.get();
        // The poll waits until the activity has called finish. The name field, still empty
        // afterwards, shows that the page closed before any game data was bound to it.
        waitFor(() -> activity.isFinishing() ? true : null);
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_service_name)).getText().toString());
      }
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aGameWithTheAccountAssistantOffersItsEntry() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      login();
      FrescoLoader.getInstance().init(RuntimeEnvironment.getApplication());
      // G1010 of stubs/data/backend.json has the account assistant and its game label
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceInfoActivityNew.class)
          .putExtra("product_code", "G1010");
      try (ActivityController<ServiceInfoActivityNew> controller =
          Robolectric.buildActivity(ServiceInfoActivityNew.class, intent).setup()) {
        ServiceInfoActivityNew activity = controller.get();
        // the entry and the connect's stored game label come on answers of their own, in either order
        View entry = waitFor(() -> {
          View v = activity.findViewById(R.id.flt_account_assistant);
          return v != null && v.getVisibility() == View.VISIBLE
              && GameAccountStore.getAccountAssistantInfo("G1010") != null ? v : null;
        });
        // The label is read from the store under G1010, and the waitFor above has already made
        // sure that entry exists.
        assertEquals("深海猎手", GameAccountStore.getAccountAssistantInfo("G1010").getGamename());
        Thread.sleep(1000); // one tap a second
        shadowOf(Looper.getMainLooper()).idle();
        entry.performClick();
        // Robolectric records the started intent instead of launching it, so the test checks only
        // that recorded intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountAssistantActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail this assertion rather than match by
        // accident.
        assertEquals(3010, next.getIntExtra("key_appoint_game_code", -1));
      }
    } finally {
      backend.stop();
    }
  }

  @Test
  public void theAccountPopupOfAGameWithoutLabelOpensWithASavedChoiceAndNoStoredAccounts() {
    // mode -1 (no game label) lists the stored accounts: none stored, one choice saved for the game
    GameFastLoginPopup popup = new GameFastLoginPopup(RuntimeEnvironment.getApplication(), "深海猎手");
    popup.setSelectedAccount(new GameAccountInfo());
    // Mode -1 with no account list is what the expected height of one px74 dimension is measured
    // against. The other arguments are passed exactly as written.
    popup.refresh(-1, "3", null, 0);
    assertEquals(RuntimeEnvironment.getApplication().getResources().getDimensionPixelOffset(R.dimen.px74),
        popup.getPopupHeight());
  }

  @Test
  public void theGameConfigsArchiveFlagIsStored() {
    // Gson fills only is_archive from this JSON. The subscriber is then fed directly, with no
    // network call in between.
    GameConfigAccount config = new Gson().fromJson("{\"is_archive\":1}", GameConfigAccount.class);
    new ArchiveStatusSubscriber().onNext(new ResponseResult<>(config));
    // The value lands under the key is_archives, which is spelled differently from the JSON field.
    // The default of 0 makes an unwritten preference fail the check.
    assertEquals(1, (int) AppPrefs.getPref("is_archives", 0));
  }
}
