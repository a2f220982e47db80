/*
 * Runs a stream session against StreamStandIn and checks what reaches DLStreamStandIn. The first
 * test points a GStreamAppSub at the host on the loopback address and starts NvConnection with a
 * decoder that discards frames. It waits for onConnected through a proxy listener, then compares
 * the bytes that sendKey hands to the bridge with the bytes SimpleControlPacket writes itself. The
 * second test only reads back a builder's video format.
 */
package com.lornelia.games.communication.dlstream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.lornelia.base.communication.dlstream.http.GStreamAppSub;
import com.lornelia.base.components.AppInfo;
import com.lornelia.games.communication.dlstream.input.SimpleControlPacket;
import com.lornelia.games.communication.dlstream.media.video.VideoDecoder;
import com.lornelia.standin.DLStreamStandIn;
import com.lornelia.standin.StreamStandIn;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A cloud stream session: negotiation with the stream host stand-in, then input through the native bridge. */
@RunWith(RobolectricTestRunner.class)
public class NvConnectionTest {

  @Test
  public void connectsThenSendsAKeyPressAsTheBuiltPacket() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AppInfo.obtainAppInfo(activity.getApplication());
    StreamStandIn host = StreamStandIn.start();
    CountDownLatch connected = new CountDownLatch(1);
    // A dynamic proxy implements StreamListener without writing out each method. Only onConnected
    // does anything, counting the latch down, and every call returns null.
    StreamListener listener = (StreamListener) Proxy.newProxyInstance(
        StreamListener.class.getClassLoader(), new Class<?>[] {StreamListener.class}, (proxy, method, args) -> {
          if (method.getName().equals("onConnected")) {
            connected.countDown();
          }
          return null;
        });
    GStreamAppSub app = new GStreamAppSub();
    app.setHost("127.0.0.1");
    app.setSessionKey("key-1");
    app.setControlPort(host.port());
    StreamConfiguration config = new StreamConfiguration.Builder()
        .setResolution(1280, 720).setRefreshRate(30).setBitrate(6000).build();
    NvConnection connection = new NvConnection(activity, app, "127.0.0.1", listener, config);
    try {
      // PlainDecoder answers setup and every submitted unit with 0, so frames are taken without
      // any display.
      connection.startStream(null, new PlainDecoder(), false);
      // Fails after ten seconds if the negotiation never reaches onConnected.
      assertTrue(connected.await(10, TimeUnit.SECONDS));

      // Clearing drops the packets sent during negotiation, so the last packet afterwards is the
      // key's.
      DLStreamStandIn.clear();
      connection.sendKey((short) 0x41, (byte) 3, (byte) 0);
      // writeTo fills the little-endian buffer from index 0, so copying the first getPayloadLength
      // bytes leaves just the packet, which must match the bridge's last packet byte for byte. The
      // constructor takes sendKey's second argument first, and its first narrowed to a byte.
      ByteBuffer expected = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
      SimpleControlPacket packet = new SimpleControlPacket((byte) 3, (byte) 0x41, (byte) 0, (byte) 0);
      packet.writeTo(expected);
      assertArrayEquals(Arrays.copyOf(expected.array(), packet.getPayloadLength()), DLStreamStandIn.lastInputPacket());
    } finally {
      // Runs even when an assertion fails, so neither the session nor the host outlives the test.
      connection.stop(false);
      host.stop();
    }
  }

  /** A configuration set to HEVC does not read as H.264. */
  @Test
  public void theHevcFormatIsToldApartFromH264() {
    StreamConfiguration config = new StreamConfiguration.Builder()
        .setVideoFormat(StreamConfiguration.VIDEO_FORMAT_HEVC).build();
    assertNotEquals(StreamConfiguration.VIDEO_FORMAT_H264, config.getVideoFormat());
  }

  /** A decoder that accepts every frame and shows nothing. */
  private static class PlainDecoder extends VideoDecoder {
    @Override public int setupDecoder(int videoFormat, int width, int height, int redrawRate) { return 0; }
    @Override public int getDecoderStatus() { return 0; }
    @Override public void start() { }
    @Override public void stop() { }
    @Override public void release() { }
    @Override public void flush() { }
    @Override public int submitDecodeUnitWithFlags(byte[] data, int length, int type, int frame, long received, int latency) { return 0; }
    @Override public int getCapabilities() { return CAPABILITY_DEFAULT; }
    @Override public void reset() { }
    @Override public int submitDecodeUnit(byte[] data, int length, int type, int frame, long received) { return 0; }
  }
}
