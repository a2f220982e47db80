package com.lornelia.cloud.api.connection;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.detailIntent;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Server operations: the start dialog's cancel gives the offered server back; a user who still
 * holds a server is asked to release it before another game, and the new connect follows the
 * release; the detail page's release shows the exit message and frees the server on the scheduler.
 * A faulty server is repaired, and restarted from the detail page when the repair did not help.
 * A stored password that the backend refuses ends the connect on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConnectionManagerTest {

  /** The showing dialog whose view holds the text. */
  private static Dialog awaitDialog(int viewId, String text) throws InterruptedException {
    return waitFor(() -> {
      Dialog d = ShadowDialog.getLatestDialog();
      TextView view = d == null || !d.isShowing() ? null : d.findViewById(viewId);
      return view != null && view.getText().toString().contains(text) ? d : null;
    });
  }

  private static GStreamApp awaitStream(Activity from) throws InterruptedException {
    return waitFor(() -> {
      Intent i = shadowOf(from).getNextStartedActivity();
      return i != null && GameStreamActivity.class.getName().equals(i.getComponent().getClassName())
          ? (GStreamApp) i.getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY") : null;
    });
  }

  /** The scheduler's answer for the user's connection to the game: 1 held, 2 nothing held, 4 another held. */
  private static int opType(String productCode) {
    return ApiHolder.INSTANCE.getBcApi().serverConnection(productCode, PartnerHelper.getEncodedPartnerInfo())
        .blockingFirst().getData().getOp_type();
  }

  /** The session key of the user's server for the game. */
  private static String sessionKey(String productCode) {
    return ApiHolder.INSTANCE.getBcApi().serverConnection(productCode, PartnerHelper.getEncodedPartnerInfo())
        .blockingFirst().getData().getServer_info().getSession_key();
  }

  @Test
  public void aFaultyServerIsRepairedAndWhenThatDidNotHelpTheDetailPageRestartsIt() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    System.setProperty("standin.stream.port", "47999");
    Application app = RuntimeEnvironment.getApplication();
    try {
      DetailTests.login("13800000001", "pass1234");
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
          + "/standin/scheduler/fault?mobile=13800000001").openConnection();
      c.setRequestMethod("POST");
      assertEquals(200, c.getResponseCode());

      // the server request says the server is faulty: the connection is repaired, then used
      Activity first = Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1001")).setup().get();
      ServiceHelper.getInstance().connect(first, "G1001");
      Dialog finished = awaitDialog(R.id.dialog_hint_content, app.getString(R.string.tip_fix_service_finish));
      // while the repair ran, its loading dialog said so
      assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog
          && app.getString(R.string.tip_fixinging).equals(
              ((TextView) d.findViewById(R.id.dialog_loading_hint)).getText().toString())));
      finished.findViewById(R.id.dialog_hint_rightBtn).performClick();
      awaitStream(first);
      String key = sessionKey("G1001");

      // back on the detail page the user says the repair did not help: the server is restarted
      Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1001")).setup();
      awaitDialog(R.id.dialog_hint_content, app.getString(R.string.prompt_to_ask_if_the_problem_is_solved))
          .findViewById(R.id.dialog_hint_rightBtn).performClick();
      awaitDialog(R.id.dialog_hint_content, app.getString(R.string.dl_tip_reset_could_pc))
          .findViewById(R.id.dialog_hint_rightBtn).performClick();
      waitFor(() -> !key.equals(sessionKey("G1001")) ? true : null);
    } finally {
      System.clearProperty("standin.stream.port");
      backend.stop();
    }
  }

  @Test
  public void anOfferedOrHeldServerIsGivenBackReleasedBeforeAnotherGameOrFromTheDetailPage() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    System.setProperty("standin.stream.port", "47999");
    Application app = RuntimeEnvironment.getApplication();
    try {
      DetailTests.login("13800000001", "pass1234");
      Activity first = Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1001")).setup().get();
      // the server offered is given back with the start dialog's cancel
      ServiceHelper.getInstance().connect(first, "G1001");
      awaitDialog(R.id.dialog_hint_rightBtn, app.getString(R.string.service_start_game))
          .findViewById(R.id.dialog_hint_leftBtn).performClick();
      waitFor(() -> opType("G1001") == 2 ? true : null);
      // taken the next time: the stream opens
      ServiceHelper.getInstance().connect(first, "G1001");
      awaitDialog(R.id.dialog_hint_rightBtn, app.getString(R.string.service_start_game))
          .findViewById(R.id.dialog_hint_rightBtn).performClick();
      awaitStream(first);
      assertEquals(4, opType("G1002"));

      // another game while G1001's server is held: release it first, then the connect goes on
      Activity second = Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1002")).setup().get();
      ServiceHelper.getInstance().connect(second, "G1002");
      awaitDialog(R.id.dialog_hint_content, "是否释放后进入新游戏").findViewById(R.id.dialog_hint_rightBtn).performClick();
      GStreamApp stream = awaitStream(second);
      assertEquals(app.getString(R.string.release_computer_succ), ShadowToast.getTextOfLatestToast());
      assertEquals("G1002", stream.getProductCode());
      assertEquals(1, opType("G1002"));

      // the detail page of the held game offers the release; the exit message asks first
      Activity page = Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1002")).setup().get();
      View release = page.findViewById(R.id.tv_cancel_server);
      waitFor(() -> release.getVisibility() == View.VISIBLE ? true : null);
      Thread.sleep(1000); // one tap a second
      shadowOf(Looper.getMainLooper()).idle();
      release.performClick();
      Dialog exit = awaitDialog(R.id.dialog_hint_content, "释放电脑后本次游戏结束");
      assertEquals(app.getString(R.string.release_computer),
          ((TextView) exit.findViewById(R.id.dialog_hint_rightBtn)).getText().toString());
      exit.findViewById(R.id.dialog_hint_rightBtn).performClick();
      waitFor(() -> opType("G1002") == 2 ? true : null);
    } finally {
      System.clearProperty("standin.stream.port");
      backend.stop();
    }
  }

  @Test
  public void aStoredPasswordTheBackendRefusesEndsTheConnectOnTheLoginScreen() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      DetailTests.login("13800000001", "pass1234");
      // the password was changed elsewhere: the connect's login with the stored one is refused
      AppPrefs.putPref(RuntimeEnvironment.getApplication(), "UserPsw", "pass9999");
      Activity page = Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1001")).setup().get();
      ServiceHelper.getInstance().connect(page, "G1001");
      waitFor(() -> {
        Intent i = shadowOf(page).getNextStartedActivity();
        return i != null && QuickLoginActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
      });
      assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    } finally {
      backend.stop();
    }
  }
}
