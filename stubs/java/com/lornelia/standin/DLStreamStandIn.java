// What the stand-in for the native dlstream library (stubs/native/dlstream.c, the renderer/decoder
// and media transport behind DLStreamBridge and OpusDecoder, not rebuilt) received, for tests: the
// library calls the private methods below; tests read the public ones. Nothing here is loaded by
// the app itself.
package com.lornelia.standin;

import java.util.ArrayList;
import java.util.List;

public final class DLStreamStandIn {

  /** Only the last packets are kept (a stream in the unreliable input mode sends ~66 a second). */
  private static final int KEPT = 5000;
  private static final List<byte[]> inputPackets = new ArrayList<>();
  private static final List<byte[]> audioPackets = new ArrayList<>();
  private static String host;
  private static String sessionId;
  private static int[] stream;
  private static boolean streaming;

  private DLStreamStandIn() {
  }

  /** Each packet given to DLStreamBridge.sendInputPacket (its first len bytes), in order. */
  public static synchronized List<byte[]> inputPackets() {
    return new ArrayList<>(inputPackets);
  }

  /** The last input packet, or null. */
  public static synchronized byte[] lastInputPacket() {
    return inputPackets.isEmpty() ? null : inputPackets.get(inputPackets.size() - 1);
  }

  /** Each packet given to DLStreamBridge.sendAudioPacket, in order. */
  public static synchronized List<byte[]> audioPackets() {
    return new ArrayList<>(audioPackets);
  }

  /** Whether a stream runs (startConnection without a stopConnection after it). */
  public static synchronized boolean isStreaming() {
    return streaming;
  }

  /** The host and the session id given to the last startConnection. */
  public static synchronized String lastHost() {
    return host;
  }

  public static synchronized String lastSessionId() {
    return sessionId;
  }

  /** {width, height, fps} of the last startConnection, or null. */
  public static synchronized int[] lastStream() {
    return stream == null ? null : stream.clone();
  }

  /** Forgets the packets received. */
  public static synchronized void clear() {
    inputPackets.clear();
    audioPackets.clear();
  }

  // called by the native library

  private static synchronized void onInput(byte[] packet) {
    inputPackets.add(packet);
    if (inputPackets.size() > KEPT) {
      inputPackets.remove(0);
    }
  }

  private static synchronized void onAudio(byte[] packet) {
    audioPackets.add(packet);
    if (audioPackets.size() > KEPT) {
      audioPackets.remove(0);
    }
  }

  private static synchronized void onStart(String host, String sessionId, int width, int height, int fps) {
    DLStreamStandIn.host = host;
    DLStreamStandIn.sessionId = sessionId;
    stream = new int[] {width, height, fps};
    streaming = true;
  }

  private static synchronized void onStop() {
    streaming = false;
  }
}
