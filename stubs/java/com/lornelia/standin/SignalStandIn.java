// Stand-in for the signalling of the local / remote-PC stream (com.evvovia RtspConnection), which can't
// be had: the WSS socket wss://vsrwss[test].stream.example/device?device=<from_uuid> here, and the HTTP
// relay http://bc.service.example/v1/device/send_data through BackendComputers. It plays the remote
// computer: a handshake is answered with the resolutions on offer and an SDP offer, the client's SDP
// answer with the computer's candidate; set_resolution, change_fps, change_rate and the client's
// candidates are kept for tests. A plain JDK server on 127.0.0.1, reached through the JVM's standard
// https.proxyHost/https.proxyPort (OkHttp opens wss:// through an HTTPS proxy with CONNECT); the tunnel's
// TLS uses the stand-ins' certificate (BackendTlsTunnel.keys(), which names the two hosts) and its trust
// store through javax.net.ssl.trustStore. While it runs it takes these settings over from BackendStandIn's
// https tunnel (BackendTlsTunnel) and gives them back on stop. No URL in the code is changed.
package com.lornelia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class SignalStandIn {

  private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
  private static final String[] PROPS = {"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
      "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
  private static volatile SignalStandIn running;

  private final ServerSocket server;
  private final SSLContext tls;
  private final Map<String, String> saved = new HashMap<>();
  private final Map<String, Conn> devices = new ConcurrentHashMap<>();
  private final List<JsonObject> relayed = new ArrayList<>();
  private final List<String> socketTexts = new ArrayList<>();

  private SignalStandIn() throws Exception {
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(BackendTlsTunnel.keys(), BackendTlsTunnel.PASSWORD.toCharArray());
    tls = SSLContext.getInstance("TLS");
    tls.init(kmf.getKeyManagers(), null, null);
    server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    String[] values = {"127.0.0.1", String.valueOf(server.getLocalPort()), BackendTlsTunnel.trustStore().getPath(),
        BackendTlsTunnel.PASSWORD, "PKCS12"};
    for (int i = 0; i < PROPS.length; i++) {
      saved.put(PROPS[i], System.getProperty(PROPS[i]));
      System.setProperty(PROPS[i], values[i]);
    }
    Thread t = new Thread(this::acceptLoop, "signal-standin");
    t.setDaemon(true);
    t.start();
  }

  public static synchronized SignalStandIn start() {
    if (running != null) {
      running.stop();
    }
    try {
      running = new SignalStandIn();
    } catch (Exception e) {
      throw new IllegalStateException("signalling stand-in did not start", e);
    }
    return running;
  }

  /** The one running, or null (BackendComputers hands it the relay). */
  static SignalStandIn running() {
    return running;
  }

  public synchronized void stop() {
    try {
      server.close();
    } catch (IOException ignored) {
      // closed
    }
    for (Conn c : devices.values()) {
      c.close();
    }
    for (Map.Entry<String, String> e : saved.entrySet()) {
      if (e.getValue() == null) {
        System.clearProperty(e.getKey());
      } else {
        System.setProperty(e.getKey(), e.getValue());
      }
    }
    if (running == this) {
      running = null;
    }
  }

  // --- read-outs for tests ------------------------------------------------------------------------

  /** The types of the messages the client relayed, in order (handshake, sdp, candidate, ...). */
  public synchronized List<String> relayedTypes() {
    List<String> types = new ArrayList<>();
    for (JsonObject o : relayed) {
      types.add(o.has("type") ? o.get("type").getAsString() : "");
    }
    return types;
  }

  /** The last relayed message of a type, or null. */
  public synchronized JsonObject lastRelayed(String type) {
    for (int i = relayed.size() - 1; i >= 0; i--) {
      if (relayed.get(i).has("type") && type.equals(relayed.get(i).get("type").getAsString())) {
        return relayed.get(i);
      }
    }
    return null;
  }

  /** Whether a client of this device id has its socket open. */
  public boolean isConnected(String device) {
    return devices.containsKey(device);
  }

  /** The texts the clients sent on their sockets (heartbeats). */
  public synchronized List<String> socketTexts() {
    return new ArrayList<>(socketTexts);
  }

  // --- the relay (BackendComputers: POST v1/device/send_data) ---------------------------------------

  /** One message of the client for the computer to_unique_id; the computer answers on the socket. */
  void relay(String toUniqueId, JsonObject data) {
    synchronized (this) {
      relayed.add(data);
    }
    String type = data.has("type") ? data.get("type").getAsString() : "";
    String from = data.has("from") ? data.get("from").getAsString() : "";
    Conn c = devices.get(from);
    if (c == null) {
      return;
    }
    if ("handshake".equals(type)) {
      JsonArray resolutions = new JsonArray();
      resolutions.add(resolution(1920, 1080));
      resolutions.add(resolution(1600, 900));
      JsonObject offer = pack("negotiated_resolution");
      offer.getAsJsonObject("data").getAsJsonObject("package").add("resoList", resolutions);
      c.sendText(offer.toString());
      JsonObject sdp = pack("sdp");
      sdp.getAsJsonObject("data").getAsJsonObject("package").addProperty("sdp",
          "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
              + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=mid:0\r\n"
              + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=sendonly\r\n");
      c.sendText(sdp.toString());
    } else if ("sdp".equals(type)) {
      JsonObject cand = new JsonObject();
      cand.addProperty("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host");
      cand.addProperty("sdpMLineIndex", 0);
      cand.addProperty("sdpMid", "0");
      JsonArray list = new JsonArray();
      list.add(cand);
      JsonObject msg = pack("candidate");
      msg.getAsJsonObject("data").getAsJsonObject("package").add("candidate", list);
      c.sendText(msg.toString());
    }
  }

  private static JsonObject resolution(int w, int h) {
    JsonObject o = new JsonObject();
    o.addProperty("width", w);
    o.addProperty("height", h);
    return o;
  }

  private static JsonObject pack(String type) {
    JsonObject p = new JsonObject();
    p.addProperty("type", type);
    JsonObject data = new JsonObject();
    data.add("package", p);
    JsonObject o = new JsonObject();
    o.add("data", data);
    return o;
  }

  // --- the proxy tunnel and the socket --------------------------------------------------------------

  private void acceptLoop() {
    while (!server.isClosed()) {
      try {
        Socket s = server.accept();
        Thread t = new Thread(() -> serve(s), "signal-standin-conn");
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        return;
      }
    }
  }

  private void serve(Socket raw) {
    try {
      InputStream in = raw.getInputStream();
      List<String> head = readHead(in);
      String[] request = head.isEmpty() ? new String[0] : head.get(0).split(" ");
      String host = request.length > 1 ? request[1].split(":")[0] : "";
      if (request.length < 2 || !"CONNECT".equals(request[0]) || !host.endsWith(".stream.example")) {
        raw.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        raw.close();
        return;
      }
      raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
      raw.getOutputStream().flush();
      SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(raw, "127.0.0.1", raw.getPort(), true);
      s.setUseClientMode(false);
      s.startHandshake();
      new Conn(s).run();
    } catch (IOException e) {
      try {
        raw.close();
      } catch (IOException ignored) {
        // closed
      }
    }
  }

  /** The request line and headers, read byte by byte so nothing after them is taken. */
  private static List<String> readHead(InputStream in) throws IOException {
    List<String> lines = new ArrayList<>();
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int b;
    while ((b = in.read()) != -1) {
      if (b == '\n') {
        String l = line.toString(StandardCharsets.ISO_8859_1).trim();
        line.reset();
        if (l.isEmpty()) {
          break;
        }
        lines.add(l);
      } else {
        line.write(b);
      }
    }
    return lines;
  }

  private final class Conn {
    private final Socket socket;
    private String device;

    Conn(Socket socket) {
      this.socket = socket;
    }

    void run() throws IOException {
      InputStream in = socket.getInputStream();
      List<String> head = readHead(in);
      String key = null;
      for (String h : head) {
        if (h.toLowerCase().startsWith("sec-websocket-key:")) {
          key = h.substring(h.indexOf(':') + 1).trim();
        }
      }
      String path = head.isEmpty() ? "" : head.get(0).split(" ")[1];
      int at = path.indexOf("device=");
      if (key == null || !path.startsWith("/device") || at < 0) {
        socket.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        socket.close();
        return;
      }
      device = path.substring(at + "device=".length()).split("&")[0];
      String accept;
      try {
        accept = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-1").digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
      } catch (Exception e) {
        throw new IOException(e);
      }
      devices.put(device, this);
      synchronized (this) {
        socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
            + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        socket.getOutputStream().flush();
      }
      try {
        readFrames(in);
      } finally {
        devices.remove(device, this);
        close();
      }
    }

    private void readFrames(InputStream in) throws IOException {
      int[] ops = new int[1];
      while (true) {
        byte[] payload = PushStandIn.readFrame(in, ops);
        if (payload == null) {
          return;
        }
        int op = ops[0];
        if (op == 8) {
          sendFrame(8, new byte[0]);
          return;
        } else if (op == 9) {
          sendFrame(10, payload);
        } else if (op == 1) {
          String text = new String(payload, StandardCharsets.UTF_8);
          synchronized (SignalStandIn.this) {
            socketTexts.add(text);
          }
        }
      }
    }

    void sendText(String text) {
      sendFrame(1, text.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void sendFrame(int op, byte[] payload) {
      try {
        OutputStream out = socket.getOutputStream();
        out.write(0x80 | op);
        if (payload.length < 126) {
          out.write(payload.length);
        } else if (payload.length < 65536) {
          out.write(126);
          out.write(payload.length >> 8);
          out.write(payload.length & 0xff);
        } else {
          out.write(127);
          for (int i = 7; i >= 0; i--) {
            out.write((int) ((long) payload.length >> (8 * i)) & 0xff);
          }
        }
        out.write(payload);
        out.flush();
      } catch (IOException e) {
        close();
      }
    }

    void close() {
      try {
        socket.close();
      } catch (IOException ignored) {
        // closed
      }
    }
  }
}
