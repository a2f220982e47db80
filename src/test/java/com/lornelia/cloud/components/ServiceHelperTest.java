package com.lornelia.cloud.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.wiget.dialog.MinorsLimitDialog;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Connect: start on a game's detail page leads through the scheduler stand-in to the stream screen
 * on the session's host and ports; a user without real name is asked for it, a user without minutes
 * gets the recharge prompt instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHelperTest {
  private BackendStandIn backend;
  private Activity detail;

  @Before
  public void setUp() throws Exception {
    backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    // The host and port the first test expects in the session it is given.
    System.setProperty("standin.stream.host", "127.0.0.1");
    System.setProperty("standin.stream.port", "47999");
  }

  @After
  public void tearDown() {
    backend.stop();
    System.clearProperty("standin.stream.host");
    System.clearProperty("standin.stream.port");
  }

  /** The user signed in before (the connect signs in again with the stored phone and password). */
  private void startOnDetailPage(String phone, String password) throws InterruptedException {
    DetailTests.login(phone, password);
    detail = Robolectric.buildActivity(NewServiceInfoActivity.class, DetailTests.detailIntent("G1001")).setup().get();
    // Connect is called on the detail page directly after it is set up.
    ServiceHelper.getInstance().connect(detail, "G1001");
  }


  /**
   * A 50 ms real pause lets answers from other threads arrive before the main looper is drained.
   */
  private static void idle() throws InterruptedException {
    Thread.sleep(50);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The latest dialog showing the given text, waited for with a deadline. */
  static Dialog awaitDialog(int textId, String text) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
      idle();
      Dialog d = ShadowDialog.getLatestDialog();
      // Only the latest dialog is looked at, and only if it is showing and its view textId
      // contains text.
      if (d != null && d.isShowing()) {
        TextView t = d.findViewById(textId);
        if (t != null && t.getText().toString().contains(text)) {
          return d;
        }
      }
    }
    return null;
  }

  static Intent awaitStream(Activity from) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
      idle();
      // getNextStartedActivity takes each recorded intent off the list, so intents for other
      // screens are dropped while polling.
      Intent next = shadowOf(from).getNextStartedActivity();
      if (next != null && GameStreamActivity.class.getName().equals(next.getComponent().getClassName())) {
        return next;
      }
    }
    return null;
  }

  @Test
  public void startOpensTheStreamOnTheSessionsHost() throws Exception {
    startOnDetailPage("13800000001", "pass1234");
    // The ready prompt is known by its right button showing the start-game string.
    Dialog ready = awaitDialog(R.id.dialog_hint_rightBtn,
        RuntimeEnvironment.getApplication().getString(R.string.service_start_game));
    assertNotNull(ready);
    ready.findViewById(R.id.dialog_hint_rightBtn).performClick();
    Intent next = awaitStream(detail);
    assertNotNull(next);
    // The session's connection data comes as a parcelable extra under this key.
    GStreamApp app = next.getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");
    assertEquals("127.0.0.1", app.getHost());
    assertEquals(47999, app.getVideoPort());
    assertTrue(app.getSessionKey().startsWith("sk"));
  }

  @Test
  public void withoutRealNameStartAsksForItAndNoStreamStarts() throws Exception {
    startOnDetailPage("13800000002", "pass5678");
    // The title view id comes from another module's R class.
    Dialog limit = awaitDialog(com.dalong.matisse.R.id.tv_title, "实名认证");
    assertTrue(limit instanceof MinorsLimitDialog);
    // No stream intent may appear within the 10 s wait.
    assertEquals(null, awaitStream(detail));
  }

  @Test
  public void notEnoughTimeShowsTheRechargePrompt() throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
        + "/standin/scheduler/minutes?mobile=13800000004&free=0&paid=0").openConnection();
    c.setRequestMethod("POST");
    assertEquals(200, c.getResponseCode());
    startOnDetailPage("13800000004", "pass4321");
    Dialog charge = awaitDialog(R.id.dialog_hint_content, "游戏时长不足");
    assertNotNull(charge);
    // The prompt's right button must offer recharge rather than start.
    assertEquals("去充值", ((TextView) charge.findViewById(R.id.dialog_hint_rightBtn)).getText().toString());
    assertEquals(null, awaitStream(detail));
  }
}
