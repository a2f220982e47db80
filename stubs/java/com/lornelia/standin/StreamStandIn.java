// Stand-in for the cloud stream host's control channel, which can't be had: the JSON-over-WebSocket
// protocol that RtspConnection (com.lornelia.games...rstp) speaks at ws://host:port/?sessionKey=...
// A plain-JDK WebSocket server (RFC 6455 over a ServerSocket on 127.0.0.1: text frames, masked client
// frames, ping/pong/close) that answers the stages conn -> initStateSync -> resolutionListGet ->
// resolutionConfirm and the heartbeats with result 200, and the reachability probe
// (RtspConnectionTester), and on the same port the plain HTTP GET /queryState. It records what it
// receives, sends server pushes on demand and can stop answering heartbeats. start() points the
// backend stand-in's sessions at it through the system properties standin.stream.host / standin.stream.port.
package com.lornelia.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class StreamStandIn {

  private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
  private static final int MAX_MESSAGE = 1 << 20;
  private static final String[] PROPS = {"standin.stream.host", "standin.stream.port"};

  private static StreamStandIn running;

  private final ServerSocket server;
  private final List<Conn> conns = new CopyOnWriteArrayList<>();
  /** Every text message received, in order (guarded by this). */
  private final List<String> received = new ArrayList<>();
  /** The result answered for a stage; 200 unless a test set another. */
  private final Map<String, Integer> results = new ConcurrentHashMap<>();
  private final AtomicInteger clientIds = new AtomicInteger();
  private final AtomicInteger connections = new AtomicInteger();
  private final String[] savedProps = new String[PROPS.length];
  private volatile boolean answerHeartbeats = true;
  private volatile boolean stopped;
  private volatile String lastSessionKey;

  private StreamStandIn() throws IOException {
    server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
  }

  /**
   * Starts the stand-in on a free port of 127.0.0.1 and sets standin.stream.host/port. A second
   * call while one is running returns the running one.
   */
  public static synchronized StreamStandIn start() {
    if (running != null) {
      return running;
    }
    StreamStandIn standIn;
    try {
      standIn = new StreamStandIn();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    String[] values = {"127.0.0.1", String.valueOf(standIn.port())};
    for (int i = 0; i < PROPS.length; i++) {
      standIn.savedProps[i] = System.getProperty(PROPS[i]);
      System.setProperty(PROPS[i], values[i]);
    }
    Thread acceptor = new Thread(standIn::acceptLoop, "stream-stand-in");
    acceptor.setDaemon(true);
    acceptor.start();
    running = standIn;
    return standIn;
  }

  /** The running stand-in, or null. */
  public static synchronized StreamStandIn running() {
    return running;
  }

  /** Closes every connection (close code 1001) and the port, and restores the system properties. */
  public void stop() {
    synchronized (StreamStandIn.class) {
      if (running == this) {
        running = null;
        for (int i = 0; i < PROPS.length; i++) {
          if (savedProps[i] == null) {
            System.clearProperty(PROPS[i]);
          } else {
            System.setProperty(PROPS[i], savedProps[i]);
          }
        }
      }
    }
    stopped = true;
    try {
      server.close();
    } catch (IOException ignored) {
    }
    for (Conn c : conns) {
      c.close(1001, "stand-in stopped");
    }
  }

  public int port() {
    return server.getLocalPort();
  }

  // ---- for tests ----------------------------------------------------------------------------

  /** Every text message received so far, in order. */
  public synchronized List<String> received() {
    return new ArrayList<>(received);
  }

  /** The received JSON messages whose "type" is type, in order. */
  public synchronized List<JsonObject> received(String type) {
    List<JsonObject> out = new ArrayList<>();
    for (String text : received) {
      JsonObject o = parse(text);
      if (o != null && type.equals(str(o, "type"))) {
        out.add(o);
      }
    }
    return out;
  }

  /** The last received message of that type, or null. */
  public JsonObject last(String type) {
    List<JsonObject> all = received(type);
    return all.isEmpty() ? null : all.get(all.size() - 1);
  }

  /** Waits up to timeoutMs for a message of that type; returns the last one, or null. */
  public synchronized JsonObject await(String type, long timeoutMs) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMs;
    JsonObject found = last(type);
    while (found == null) {
      long left = end - System.currentTimeMillis();
      if (left <= 0) {
        return null;
      }
      wait(left);
      found = last(type);
    }
    return found;
  }

  /** val1 of the last "birateChange" (the quality/bitrate chosen in the game), or -1. */
  public int lastBitrate() {
    JsonObject o = last("birateChange");
    return o == null ? -1 : num(o, "val1");
  }

  /** {width, height} of the last "resolutionConfirm", or null. */
  public int[] lastResolution() {
    JsonObject o = last("resolutionConfirm");
    return o == null ? null : new int[] {num(o, "val1"), num(o, "val2")};
  }

  /** The sessionKey query parameter of the last WebSocket opened. */
  public String lastSessionKey() {
    return lastSessionKey;
  }

  /** How many WebSocket connections were opened since the start. */
  public int connectionCount() {
    return connections.get();
  }

  /** Whether a client is connected now. */
  public boolean isConnected() {
    return !conns.isEmpty();
  }

  /** false: heartbeats are recorded but no longer answered (the client's 15 s timeout path). */
  public void setAnswerHeartbeats(boolean answer) {
    answerHeartbeats = answer;
  }

  /** The result code answered to the stage (message type) type from now on; 200 is success. */
  public void setResult(String type, int result) {
    results.put(type, result);
  }

  /** Forgets what was received; answers heartbeats and every stage with 200 again. */
  public synchronized void clear() {
    received.clear();
    results.clear();
    answerHeartbeats = true;
  }

  /** Sends a server push (a JSON text) to every connected client; returns how many got it. */
  public int push(String json) {
    int sent = 0;
    for (Conn c : conns) {
      if (c.sendText(json)) {
        sent++;
      }
    }
    return sent;
  }

  /** Pushes "serverClose": force makes the client post ForceDisconnectEvent, else it reconnects. */
  public int pushServerClose(boolean force) {
    JsonObject o = new JsonObject();
    o.addProperty("type", "serverClose");
    o.addProperty("result", 200);
    o.addProperty("force", force ? 1 : 0);
    return push(o.toString());
  }

  // ---- the protocol -------------------------------------------------------------------------

  private void onText(Conn c, String text) {
    synchronized (this) {
      received.add(text);
      notifyAll();
    }
    JsonObject msg = parse(text);
    if (msg == null) {
      return;
    }
    if (msg.has("service")) {
      // the reachability probe {"service":100,"index":0}: a non-zero service is the answer
      JsonObject probe = new JsonObject();
      probe.addProperty("service", num(msg, "service"));
      probe.addProperty("index", num(msg, "index"));
      c.sendText(probe.toString());
      return;
    }
    String type = str(msg, "type");
    switch (type) {
      case "conn":
        int asked = num(msg, "clientId");
        c.clientId = asked != 0 ? asked : clientIds.incrementAndGet();
        JsonObject conn = answer(type, c.clientId);
        conn.addProperty("sessionId", "standin-" + c.clientId);
        c.sendText(conn.toString());
        break;
      case "initStateSync":
      case "resolutionListGet":
      case "resolutionConfirm":
      case "birateChange":
      case "peripheralStateChange":
        c.sendText(answer(type, c.clientId).toString());
        break;
      case "heartbeat":
        if (answerHeartbeats) {
          c.sendText(answer(type, c.clientId).toString());
        }
        break;
      case "connClose":
        c.close(1000, "connClose");
        break;
      default:
        // iFrameReq, mouseTypeChange, cursorTypeChange, cpboard, connReset and the room
        // commands are recorded only
        break;
    }
  }

  private JsonObject answer(String type, int clientId) {
    JsonObject o = new JsonObject();
    o.addProperty("type", type);
    o.addProperty("result", results.getOrDefault(type, 200));
    o.addProperty("clientId", clientId);
    return o;
  }

  private static JsonObject parse(String text) {
    try {
      JsonElement e = JsonParser.parseString(text);
      return e.isJsonObject() ? e.getAsJsonObject() : null;
    } catch (RuntimeException e) {
      return null;
    }
  }

  private static String str(JsonObject o, String name) {
    JsonElement e = o.get(name);
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }

  private static int num(JsonObject o, String name) {
    try {
      JsonElement e = o.get(name);
      return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    } catch (RuntimeException e) {
      return 0;
    }
  }

  // ---- the WebSocket server (RFC 6455) ------------------------------------------------------

  private void acceptLoop() {
    while (!stopped) {
      Socket socket;
      try {
        socket = server.accept();
      } catch (IOException e) {
        return;
      }
      Conn c = new Conn(socket);
      Thread t = new Thread(c::run, "stream-stand-in-conn");
      t.setDaemon(true);
      t.start();
    }
  }

  private final class Conn {
    private final Socket socket;
    private OutputStream out;
    private volatile boolean closeSent;
    volatile int clientId;

    Conn(Socket socket) {
      this.socket = socket;
    }

    void run() {
      try {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        if (!handshake(in)) {
          return;
        }
        conns.add(this);
        connections.incrementAndGet();
        readFrames(in);
      } catch (IOException ignored) {
        // the client went away
      } finally {
        conns.remove(this);
        try {
          socket.close();
        } catch (IOException ignored) {
        }
      }
    }

    private boolean handshake(InputStream in) throws IOException {
      ByteArrayOutputStream head = new ByteArrayOutputStream();
      int matched = 0;
      while (matched < 4) {
        int b = in.read();
        if (b < 0 || head.size() > 16384) {
          return false;
        }
        head.write(b);
        matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
      }
      String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
      String key = null;
      boolean upgrade = false;
      for (int i = 1; i < lines.length; i++) {
        int colon = lines[i].indexOf(':');
        if (colon <= 0) {
          continue;
        }
        String name = lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT);
        String value = lines[i].substring(colon + 1).trim();
        if (name.equals("sec-websocket-key")) {
          key = value;
        } else if (name.equals("upgrade")) {
          upgrade = value.equalsIgnoreCase("websocket");
        }
      }
      if (!upgrade && lines[0].startsWith("GET /queryState")) {
        // the stream screen's HTTP query on the same port (connectivity_port): the phone-pad QR code
        // state (0: none offered) and the size that the last resolutionConfirm negotiated
        int[] size = lastResolution();
        JsonObject data = new JsonObject();
        data.addProperty("state", 0);
        data.addProperty("width", size == null ? "" : String.valueOf(size[0]));
        data.addProperty("height", size == null ? "" : String.valueOf(size[1]));
        JsonObject body = new JsonObject();
        body.add("data", data);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
        return false;
      }
      if (key == null || !upgrade) {
        out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
            .getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        return false;
      }
      String[] requestLine = lines[0].split(" ");
      String target = requestLine.length > 1 ? requestLine[1] : "/";
      int q = target.indexOf("sessionKey=");
      if (q >= 0) {
        int end = target.indexOf('&', q);
        lastSessionKey = target.substring(q + "sessionKey=".length(), end < 0 ? target.length() : end);
      }
      String accept;
      try {
        accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
            .digest((key + WS_GUID).getBytes(StandardCharsets.ISO_8859_1)));
      } catch (NoSuchAlgorithmException e) {
        throw new IllegalStateException(e);
      }
      synchronized (this) {
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
            + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
      }
      return true;
    }

    private void readFrames(InputStream in) throws IOException {
      ByteArrayOutputStream fragments = new ByteArrayOutputStream();
      int fragmentOp = -1;
      while (true) {
        int b0 = in.read();
        if (b0 < 0) {
          return;
        }
        int b1 = readByte(in);
        boolean fin = (b0 & 0x80) != 0;
        int op = b0 & 0x0F;
        long len = b1 & 0x7F;
        if (len == 126) {
          len = (readByte(in) << 8) | readByte(in);
        } else if (len == 127) {
          len = 0;
          for (int i = 0; i < 8; i++) {
            len = (len << 8) | readByte(in);
          }
        }
        if ((b1 & 0x80) == 0) {
          close(1002, "unmasked client frame");
          return;
        }
        if (len < 0 || len > MAX_MESSAGE) {
          close(1009, "message too big");
          return;
        }
        byte[] mask = readFully(in, 4);
        byte[] payload = readFully(in, (int) len);
        for (int i = 0; i < payload.length; i++) {
          payload[i] ^= mask[i & 3];
        }
        switch (op) {
          case 0x0: // continuation
          case 0x1: // text
          case 0x2: // binary
            if (op != 0) {
              fragments.reset();
              fragmentOp = op;
            } else if (fragmentOp < 0) {
              close(1002, "continuation without start");
              return;
            }
            fragments.write(payload);
            if (fragments.size() > MAX_MESSAGE) {
              close(1009, "message too big");
              return;
            }
            if (fin) {
              if (fragmentOp == 0x1) {
                onText(this, fragments.toString(StandardCharsets.UTF_8));
              }
              fragmentOp = -1;
              fragments.reset();
            }
            break;
          case 0x8: // close: answer with the same code, then end
            int code = payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1000;
            close(code, "");
            return;
          case 0x9: // ping
            sendFrame(0xA, payload);
            break;
          case 0xA: // pong
            break;
          default:
            close(1002, "unknown opcode");
            return;
        }
      }
    }

    boolean sendText(String text) {
      return sendFrame(0x1, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a close frame once and closes the socket. */
    void close(int code, String reason) {
      if (!closeSent) {
        byte[] r = reason.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[2 + Math.min(r.length, 123)];
        payload[0] = (byte) (code >> 8);
        payload[1] = (byte) code;
        System.arraycopy(r, 0, payload, 2, payload.length - 2);
        sendFrame(0x8, payload);
        closeSent = true;
      }
      conns.remove(this);
      try {
        socket.close();
      } catch (IOException ignored) {
      }
    }

    /** One unmasked, unfragmented frame; false if the connection is gone. */
    private synchronized boolean sendFrame(int op, byte[] payload) {
      if (closeSent || out == null) {
        return false;
      }
      try {
        ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 10);
        frame.write(0x80 | op);
        if (payload.length < 126) {
          frame.write(payload.length);
        } else if (payload.length < 65536) {
          frame.write(126);
          frame.write(payload.length >> 8);
          frame.write(payload.length);
        } else {
          frame.write(127);
          for (int i = 7; i >= 0; i--) {
            frame.write((int) ((long) payload.length >> (8 * i)));
          }
        }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
        return true;
      } catch (IOException e) {
        return false;
      }
    }
  }

  private static int readByte(InputStream in) throws IOException {
    int b = in.read();
    if (b < 0) {
      throw new EOFException();
    }
    return b;
  }

  private static byte[] readFully(InputStream in, int n) throws IOException {
    byte[] buf = new byte[n];
    int off = 0;
    while (off < n) {
      int r = in.read(buf, off, n - off);
      if (r < 0) {
        throw new EOFException();
      }
      off += r;
    }
    return buf;
  }
}
