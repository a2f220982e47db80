/*
 * Each test gets a fresh StreamStandIn and an RtspConnection connected to it in connect, and
 * disconnect tears both down. The callback turns each event into a string such as "error 1014" in
 * events. waitFor polls that list by prefix, so assertions read a record of what the connection
 * reported. The tests cover negotiation with quality changes and pushes, a host that stops
 * answering heartbeats, and a port with nothing listening.
 */
package com.lornelia.games.communication.dlstream.rstp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lornelia.base.communication.dlstream.http.GStreamAppSub;
import com.lornelia.base.components.AppInfo;
import com.lornelia.games.communication.dlstream.StreamConfiguration;
import com.lornelia.standin.StreamStandIn;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stream session's control channel against the stream host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RtspConnectionTest {
  /**
   * Written from the callback while the test thread iterates it; the copy-on-write list lets both
   * happen without ConcurrentModificationException.
   */
  private final List<String> events = new CopyOnWriteArrayList<>();
  private StreamStandIn host;
  private RtspConnection connection;
  /**
   * Kept so that the refused-connect test can hang a second connection on the same callback and
   * read its events here too.
   */
  private RtspConnection.ConnectionCallback callback;
  private StreamConfiguration config;

  @Before
  public void connect() {
    AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());
    host = StreamStandIn.start();
    connection = new RtspConnection();
    connection.setCallback(callback = new RtspConnection.ConnectionCallback() {
      @Override public void onClientIdAssigned(int clientId) { events.add("clientId " + clientId); }
      @Override public void onServerMessage(String body) { events.add("push " + body); }
      @Override public void onStatus(String status, int stage, int takeTime) { events.add("stage " + stage); }
      @Override public void onError(int code) { events.add("error " + code); }
      @Override public void onConnected(String sessionId) { events.add("connected " + sessionId); }
      @Override public void onCode(int code) { events.add("code " + code); }
    });
    config = new StreamConfiguration.Builder()
        .setResolution(1280, 720).setRefreshRate(60).setBitrate(8000).build();
    connection.connect("127.0.0.1", host.port(), "key-1", config, new GStreamAppSub());
  }

  @After
  public void disconnect() {
    connection.disconnect();
    host.stop();
  }

  /**
   * Rescans every event each 50 ms and returns true on the first prefix match. Since no event is
   * ever removed, a match from earlier in the test still counts. Returns false once millis have
   * passed.
   */
  private boolean waitFor(String prefix, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      for (String event : events) {
        if (event.startsWith(prefix)) {
          return true;
        }
      }
      Thread.sleep(50);
    }
    return false;
  }

  @Test
  public void negotiatesTheSessionThenSendsQualityAndReceivesPushes() throws Exception {
    // Passing the events list as the message shows what did arrive if the session id never comes.
    assertTrue(events.toString(), waitFor("connected standin-", 5000));
    assertEquals("key-1", host.lastSessionKey());
    assertArrayEquals(new int[] {1280, 720}, host.lastResolution());

    connection.sendBitrateChange(6000);
    // Waits up to two seconds for the host to receive the change; the result is unused, and
    // lastBitrate then checks the value.
    host.await("birateChange", 2000);
    assertEquals(6000, host.lastBitrate());

    host.push("{\"type\":\"updateRoom\",\"room\":{}}");
    assertTrue(waitFor("push {\"type\":\"updateRoom\"", 2000));
  }

  @Test
  public void aLostHeartbeatReportsTheReconnectError() throws Exception {
    assertTrue(waitFor("connected", 5000));
    host.setAnswerHeartbeats(false);
    // The wait is far longer than in the other tests, since the error follows only after
    // heartbeats go unanswered.
    assertTrue(events.toString(), waitFor("error 1014", 25000));
  }

  @Test
  public void aRefusedConnectReportsTheReconnectError() throws Exception {
    int port;
    // Binding port 0 takes a free port, and closing the socket at the block's end leaves nothing
    // listening there, so the connect is refused.
    try (ServerSocket closed = new ServerSocket(0)) {
      port = closed.getLocalPort();
    }
    RtspConnection refused = new RtspConnection();
    refused.setCallback(callback);
    refused.connect("127.0.0.1", port, "key-2", config, new GStreamAppSub());
    try {
      assertTrue(events.toString(), waitFor("error 1014", 5000));
    } finally {
      // The first connection, made in connect, stays open and is closed by disconnect.
      refused.disconnect();
    }
  }
}
