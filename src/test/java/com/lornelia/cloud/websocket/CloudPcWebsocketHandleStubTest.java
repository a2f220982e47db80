package com.lornelia.cloud.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.communication.websocket.AbstractWebSocketHandleStub;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.standin.BackendStandIn;
import com.lornelia.standin.PushStandIn;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Push messages: while the user queues for a busy game, the queue-ready push on the app's push
 * websocket goes on with the connect and opens the stream.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPcWebsocketHandleStubTest {

  /**
   * Sleeps so that background network threads can progress, then runs what they posted to the main
   * looper.
   */
  private static void idle() throws InterruptedException {
    Thread.sleep(50);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void queueReadyPushOpensTheStream() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    PushStandIn push = PushStandIn.start();
    System.setProperty("standin.stream.port", "47999");
    try {
      // With the servers setting at 0, the connect is expected to queue instead of streaming at
      // once.
      backend.state().setSetting("servers", "0");
      DetailTests.login();
      Activity detail = Robolectric.buildActivity(NewServiceInfoActivity.class, DetailTests.detailIntent("G1001")).setup().get();
      ServiceHelper.getInstance().connect(detail, "G1001");

      // queued: the app listens on its push connection for the queue to be done
      AbstractWebSocketHandleStub stub = null;
      for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
        idle();
        stub = WebSocketClientWrapper.getInstance().getWebSocketHandleStub();
        if (stub != null && stub.getListenerSize() > 0 && push.connections() > 0) {
          break;
        }
      }
      assertTrue(push.connections() > 0);
      assertTrue(push.lastTarget().contains("token="));
      assertTrue(stub.getListenerSize() > 0);
      assertTrue(backend.hits("v1/provider/queue") > 0);
      // The detail screen must not have started anything while it waits in the queue.
      assertNull(shadowOf(detail).getNextStartedActivity());

      // a server frees up; the scheduler tells the app on the push websocket
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
          + "/standin/scheduler/advance").openConnection();
      c.setRequestMethod("POST");
      assertEquals(200, c.getResponseCode());
      JsonObject ready = new JsonObject();
      ready.addProperty("productcode", "G1001");
      ready.addProperty("is_rent_account", "0");
      // The product code must match the G1001 queued for, and is_rent_account is "0".
      push.push(CloudPcWebsocketHandleStub.TYPE_WAIT_SUCCESS, ready);

      Intent next = null;
      // Each getNextStartedActivity call consumes one start, so starts of other screens are
      // dropped until the stream screen appears or 10 seconds pass.
      for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
        idle();
        Intent i = shadowOf(detail).getNextStartedActivity();
        if (i != null && GameStreamActivity.class.getName().equals(i.getComponent().getClassName())) {
          next = i;
        }
      }
      assertNotNull(next);
      GStreamApp app = next.getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");
      // Port 47999 comes from the system property set above, which shows that the stream
      // parameters came from this run.
      assertEquals(47999, app.getVideoPort());
      // the push was acknowledged with its msgId
      assertTrue(push.received().toString().contains("msgAck"));
    } finally {
      System.clearProperty("standin.stream.port");
      push.stop();
      backend.stop();
    }
  }

  @Test
  public void aServerMessageWithoutDataIsHandledWithoutFailing() {
    // The frame has cmd and ext.msgId but no data, and pre-processing must yield an empty result
    // instead of throwing.
    assertTrue(new CloudPcWebsocketHandleStub().preProcessMessage("{\"cmd\":\"server\",\"ext\":{\"msgId\":7}}").isEmpty());
  }

  /**
   * Fails unless o is null; it compares with assertEquals because no assertNull is imported
   * statically.
   */
  private static void assertNull(Object o) {
    assertEquals(null, o);
  }
}
