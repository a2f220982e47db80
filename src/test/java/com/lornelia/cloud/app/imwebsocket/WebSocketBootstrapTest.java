/*
 * Robolectric test of WebSocketBootstrap and MyWebSocketService against BackendStandIn and
 * PushStandIn. init must queue a start of the service, which the test then builds itself. The test
 * waits for the worker and the push connections, pushes one message in and sends one out, then
 * polls until both directions and a heartbeat are seen. idle is the shared pause: 50 ms, then the
 * main looper is drained.
 */
package com.lornelia.cloud.app.imwebsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.lornelia.standin.BackendStandIn;
import com.lornelia.standin.PushStandIn;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM websocket: the bootstrap opens the heartbeat and starts the IM socket service; a bound
 * listener gets the platform's pushes and the service sends on the socket.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketBootstrapTest {

  private static void idle() throws InterruptedException {
    Thread.sleep(50);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void bootstrapStartsHeartbeatAndImService() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    PushStandIn push = PushStandIn.start();
    Application app = RuntimeEnvironment.getApplication();
    try {
      WebSocketBootstrap.init(app);
      // Robolectric only records the bootstrap's service start, so the service is created here
      // from that intent, and only onCreate runs.
      Intent started = shadowOf(app).getNextStartedService();
      assertEquals(MyWebSocketService.class.getName(), started.getComponent().getClassName());
      MyWebSocketService service = Robolectric.buildService(MyWebSocketService.class, started).create().get();
      // A copy-on-write list, in case messages arrive off the test thread while the test reads
      // them.
      List<String> got = new CopyOnWriteArrayList<>();
      service.addListener(new WebSocketListenerAdapter() {
        // send returns false; this listener sends nothing itself and only records each incoming
        // message.
        @Override
        boolean send(Object payload) {
          return false;
        }

        @Override
        public void onMessage(String message) {
          got.add(message);
        }
      });
      // Waits up to 5000 ms for the worker to be alive and for exactly two connections to
      // PushStandIn.
      for (long end = System.currentTimeMillis() + 5000;
          !(service.isWorkerAlive() && push.connections() == 2) && System.currentTimeMillis() < end; ) {
        idle();
      }
      assertTrue(service.isWorkerAlive());
      assertEquals(2, push.connections());

      JsonObject data = new JsonObject();
      data.addProperty("title", "t");
      // Pushes a notify message; the listener must then receive text containing notify.
      push.push("notify", data);
      assertTrue(service.sendMessage("{\"cmd\":\"hello\"}"));
      // Waits up to 5000 ms until a message has arrived and PushStandIn has received both the
      // hello and a heartbeat.
      for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
          && (got.isEmpty() || !push.received().toString().contains("heart")
              || !push.received().toString().contains("hello")); ) {
        idle();
      }
      assertTrue(got.get(0).contains("notify"));
      assertTrue(push.received().toString().contains("hello"));
      // the heartbeat's first beat (1 s after the connect)
      assertTrue(push.received().toString().contains("heart"));
      // Stops the bootstrap and destroys the service before finally shuts the servers down; a
      // failed assertion skips these two calls.
      WebSocketBootstrap.stop(app);
      service.onDestroy();
    } finally {
      push.stop();
      backend.stop();
    }
  }
}
