/*
 * Covers the manual speed test of the idcs. call sends plain HTTP requests to the BackendStandIn
 * server's standin/speed paths, both to mark a member for a retest and to read back the choice
 * that member submitted. The first test goes from a connect on the detail page, through the hint
 * dialog, to TestServerActivity. There it taps the test button and polls the stored choice until
 * it is a manual one. The second opens the screen with a resid that no resource has. The third
 * feeds IdcSelector a parsed speed list directly and checks the level it gives a 35 ms delay.
 */
package com.lornelia.cloud.app.testserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.app.testserver.speedtest.IdcSelector;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.cloud.data.io.connection.SpeedListRes;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Server speed test: when the scheduler asks a member to test the idcs by hand (server request answers
 * 100010), the connect's hint leads to TestServerActivity; its test button measures every idc of the
 * stand-in's speed list and submits them as the user's choice. ENet pings fail in this build
 * (EnetConnection2 has no socket), so each idc carries the code's fallback delay "100".
 */
@RunWith(RobolectricTestRunner.class)
public class TestServerActivityTest {

  /**
   * The URL is built from the server's port on the loopback address. getInputStream throws on an
   * HTTP error status, so a failing control request ends the test with an exception.
   */
  private static String call(BackendStandIn backend, String method, String pathAndQuery) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/" + pathAndQuery)
        .openConnection();
    c.setRequestMethod(method);
    try (InputStream in = c.getInputStream()) {
      // The whole body comes back as one UTF-8 string, ready for JsonParser.
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void theIdcsAreTestedAndTheChoiceIsSubmitted() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      // Marking this mobile number for a retest before login is what makes the connect below end
      // in the retest hint.
      call(backend, "POST", "standin/speed/retest?mobile=13800000001");
      DetailTests.login("13800000001", "pass1234");
      Activity detail = Robolectric.buildActivity(NewServiceInfoActivity.class, DetailTests.detailIntent("G1001")).setup().get();
      // The connect is called directly instead of through the start button, which goes straight to
      // the scheduler's answer.
      ServiceHelper.getInstance().connect(detail, "G1001");

      Dialog hint = DetailTests.waitFor(() -> {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing. The supplier returns null until its
        // hint text contains the retest wording.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_hint_content);
        return t != null && t.getText().toString().contains("重新测速") ? d : null;
      });
      hint.findViewById(R.id.dialog_hint_rightBtn).performClick();
      // The next started activity is polled because the hint's button may start it only after more
      // work; the screen is then built from the recorded intent.
      Intent started = DetailTests.waitFor(() -> shadowOf(detail).getNextStartedActivity());
      assertEquals(TestServerActivity.class.getName(), started.getComponent().getClassName());

      TestServerActivity screen = Robolectric.buildActivity(TestServerActivity.class, started).setup().get();
      ViewPager pager = screen.findViewById(R.id.tesetServer_viewpager);
      // The test button is not tapped until the adapter is set and has its two pages.
      DetailTests.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 ? true : null);
      screen.findViewById(R.id.testServer_testbtn).performClick();

      // The choice is polled until is_auto is "0", meaning a manual choice has been stored. Any IO
      // or parse error is thrown as an AssertionError rather than returned as null.
      JsonObject choice = DetailTests.waitFor(() -> {
        try {
          JsonObject o = JsonParser.parseString(call(backend, "GET", "standin/speed/choice?mobile=13800000001"))
              .getAsJsonObject().getAsJsonObject("data");
          return o.get("is_auto").getAsString().equals("0") ? o : null;
        } catch (Exception e) {
          throw new AssertionError(e);
        }
      });
      assertFalse(choice.get("retest").getAsBoolean());
      // idc_data holds JSON inside a string value, so it is parsed a second time.
      JsonArray resources = JsonParser.parseString(choice.get("idc_data").getAsString()).getAsJsonArray();
      assertEquals(2, resources.size());
      for (JsonElement e : resources) {
        JsonObject res = e.getAsJsonObject();
        JsonObject idc = res.getAsJsonArray("idc_list").get(0).getAsJsonObject();
        // The first idc of each resource must carry that resource's own id.
        assertEquals(res.get("resid").getAsInt(), idc.get("idc_id").getAsInt());
        assertEquals("100", idc.get("delay").getAsString());
      }
      // The button shows its start label again once the run is over.
      assertEquals(screen.getString(R.string.test_server_start),
          ((TextView) screen.findViewById(R.id.testServer_testbtn)).getText().toString());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aResIdThatNoResourceHasKeepsTheTabStripAndTheFirstPage() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      DetailTests.login("13800000001", "pass1234");
      Activity from = Robolectric.buildActivity(Activity.class).setup().get();
      // launchWithResId starts the screen from the plain activity, and Robolectric's record of
      // that start supplies the intent.
      TestServerActivity.launchWithResId(from, "999999");
      Intent started = shadowOf(from).getNextStartedActivity();
      TestServerActivity screen = Robolectric.buildActivity(TestServerActivity.class, started).setup().get();
      ViewPager pager = screen.findViewById(R.id.tesetServer_viewpager);
      DetailTests.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 ? true : null);
      shadowOf(Looper.getMainLooper()).idle();
      // With an unknown resid, the tab strip stays visible and the first page stays selected.
      assertEquals(View.VISIBLE, screen.findViewById(R.id.testServer_MagicIndicator).getVisibility());
      assertEquals(0, pager.getCurrentItem());
    } finally {
      backend.stop();
    }
  }

  /**
   * A delay of 35 ms lies between the app's excellent (30) and medium (40) delay thresholds: good,
   * on the manual path and on both auto paths (a group of one; a group of five all filtered out
   * by their fluctuation and taken back).
   */
  @Test
  public void aDelayBetweenExcellentAndMediumIsGood() {
    // Every node shares id 7, a delay of "35" and queue 0; only netFluctuate is filled in later.
    String node = "{\"idc_id\":7,\"delay\":\"35\",\"netFluctuate\":%d,\"queue_num\":0}";
    // Five copies of the node, each with a fluctuation of 70, make up the second group.
    String five = String.join(",", java.util.Collections.nCopies(5, String.format(node, 70)));
    // Resource 1 holds one node with a fluctuation of 0 and resource 2 holds five, so the two
    // groups give six nodes in all.
    SpeedListRes res = GsonHelper.getGson().fromJson("{\"list\":[{\"resid\":1,\"idc_list\":["
        + String.format(node, 0) + "]},{\"resid\":2,\"idc_list\":[" + five + "]}]}", SpeedListRes.class);
    IdcSelector selector = new IdcSelector();
    // The same selector runs the manual pass (false) and then the auto pass (true). Each pass
    // calls selectGoodIdc before it reads getUsableIdcs(false).
    for (boolean auto : new boolean[] {false, true}) {
      selector.selectGoodIdc(false, res, auto);
      int nodes = 0;
      for (SpeedListRes.ListResponse group : selector.getUsableIdcs(false)) {
        for (SpeedListRes.IdcListResponse idc : group.getIdc_list()) {
          // The message names the pass, so a failure shows whether the manual or the auto path
          // gave the wrong level.
          assertEquals("auto " + auto, SpeedListRes.IdcListResponse.Companion.getLEVEL_GOOD(), idc.getLevel().intValue());
          nodes++;
        }
      }
      // All six nodes must still be listed after each pass, including the five with a fluctuation
      // of 70.
      assertEquals(6, nodes);
    }
  }
}
