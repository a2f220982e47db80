// Stand-in for the app's backend services (business center bc.*, gateway.*, zk*/wap*/portal* PHP hosts,
// stat.* log host, keyboard host and the image CDN), all of them under *.appsvc.example, which can't be had.
// One small plain-JDK HTTP server on 127.0.0.1; the app reaches it through the JVM's standard
// http.proxyHost/http.proxyPort (OkHttp and HttpURLConnection follow them for http:// URLs), and for
// the https:// portal host through https.proxyHost/https.proxyPort and javax.net.ssl.trustStore
// (BackendTlsTunnel).
// Every answer is computed from BackendState (seeded from stubs/data/backend.json); see BackendRoutes.
package com.lornelia.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class BackendStandIn {

  private static BackendStandIn running;

  private final HttpServer server;
  private final ExecutorService executor;
  private final BackendState state;
  private final BackendRoutes routes;
  private final Map<Integer, byte[]> pngs = new ConcurrentHashMap<>();
  private final Map<String, Integer> failures = new ConcurrentHashMap<>();
  private final String[] savedProps = new String[PROXY_KEYS.length];
  private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts",
      "https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
      "javax.net.ssl.trustStoreType"};
  private BackendTlsTunnel tunnel;

  private BackendStandIn(BackendState state) throws IOException {
    this.state = state;
    this.routes = new BackendRoutes(state);
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "backend-stand-in");
      t.setDaemon(true);
      return t;
    });
    server.setExecutor(executor);
  }

  /**
   * Starts the stand-in seeded from dataFile and points the JVM's http proxy at it. A second call
   * while one is running returns the running one.
   */
  public static synchronized BackendStandIn start(File dataFile) throws IOException {
    if (running != null) {
      return running;
    }
    BackendStandIn standIn = new BackendStandIn(BackendState.load(dataFile));
    standIn.server.start();
    standIn.tunnel = new BackendTlsTunnel(standIn.port());
    String[] keys = PROXY_KEYS;
    String[] values = {"127.0.0.1", String.valueOf(standIn.port()), "localhost|127.*|[::1]",
        "127.0.0.1", String.valueOf(standIn.tunnel.port()), BackendTlsTunnel.trustStore().getPath(),
        BackendTlsTunnel.PASSWORD, "PKCS12"};
    for (int i = 0; i < keys.length; i++) {
      standIn.savedProps[i] = System.getProperty(keys[i]);
      System.setProperty(keys[i], values[i]);
    }
    running = standIn;
    return standIn;
  }

  /** The running stand-in, or null. */
  public static synchronized BackendStandIn running() {
    return running;
  }

  public synchronized void stop() {
    server.stop(0);
    executor.shutdownNow();
    tunnel.close();
    String[] keys = PROXY_KEYS;
    for (int i = 0; i < keys.length; i++) {
      if (savedProps[i] == null) {
        System.clearProperty(keys[i]);
      } else {
        System.setProperty(keys[i], savedProps[i]);
      }
    }
    synchronized (BackendStandIn.class) {
      if (running == this) {
        running = null;
      }
    }
  }

  public int port() {
    return server.getAddress().getPort();
  }

  /** The state behind the answers, for tests. */
  public BackendState state() {
    return state;
  }

  /** The last SMS code made for this phone, or null. */
  public String smsCode(String phone) {
    return state.smsCodes.get(phone);
  }

  /** Marks a recharge order paid; only a test's own call does this. */
  public boolean setOrderPaid(String payCode) {
    return state.setOrderPaid(payCode);
  }

  /** The number of requests seen on a path (e.g. "v1/login/token_refresh"). */
  public int hits(String path) {
    return state.hits.getOrDefault(path, 0);
  }

  /** Makes later requests on a path (e.g. "api/index.php/user/login") fail with this HTTP status; only a test's call does this. */
  public void failPath(String path, int status) {
    failures.put(path, status);
  }

  // ---------------------------------------------------------------------------------------------

  private void handle(HttpExchange ex) throws IOException {
    try {
      URI uri = ex.getRequestURI();
      String host = uri.getHost();
      if (host == null) {
        host = ex.getRequestHeaders().getFirst("Host");
      }
      host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
      String path = uri.getRawPath() == null ? "" : uri.getRawPath();
      while (path.startsWith("/")) {
        path = path.substring(1);
      }
      path = URLDecoder.decode(path, StandardCharsets.UTF_8);
      if (path.startsWith("img/")) {
        sendPng(ex, path);
        return;
      }
      if (path.startsWith("apk/")) {
        // App update downloads: a placeholder package (not a real APK, so its signature check fails).
        state.hits.merge(path, 1, Integer::sum);
        send(ex, 200, "application/vnd.android.package-archive",
            ("placeholder package " + path + "\n").repeat(64).getBytes(StandardCharsets.UTF_8));
        return;
      }
      Req req = new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), host, path);
      parseQuery(uri.getRawQuery(), req.params);
      byte[] body = ex.getRequestBody().readAllBytes();
      String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
      if (body.length > 0) {
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.contains("json") || text.trim().startsWith("{")) {
          try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
              for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                req.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
              }
            }
          } catch (RuntimeException ignored) {
            // not JSON after all
          }
        } else if (type.contains("x-www-form-urlencoded")) {
          parseQuery(text, req.params);
        }
      }
      req.token = tokenOf(ex, req.params);
      state.hits.merge(path, 1, Integer::sum);
      Integer failure = failures.get(path);
      BackendBase.Answer answer = failure != null
          ? new BackendBase.Answer(failure, BackendBase.fail(failure, "failed by a test")) : routes.answer(req);
      if (!Boolean.getBoolean("standin.backend.quiet")) {
        System.out.println("backend: " + req.method + " " + host + "/" + path + " -> " + answer.status + " "
            + (answer.body.isJsonObject() && answer.body.getAsJsonObject().has("code")
                ? "code " + answer.body.getAsJsonObject().get("code") : ""));
      }
      send(ex, answer.status, "application/json; charset=utf-8",
          new Gson().toJson(answer.body).getBytes(StandardCharsets.UTF_8));
    } catch (RuntimeException e) {
      JsonObject err = new JsonObject();
      err.addProperty("code", 500);
      err.addProperty("msg", String.valueOf(e));
      send(ex, 500, "application/json; charset=utf-8", err.toString().getBytes(StandardCharsets.UTF_8));
    }
  }

  /**
   * The caller's token: the Token header (the app sends "Bearer T" to the gateway and business
   * center, plain T elsewhere), else the last word of Authorization ("Bearer T", "<brand>-center T"),
   * else a token parameter. An empty one, "null" or a bare scheme word counts as none.
   */
  private static String tokenOf(HttpExchange ex, Map<String, String> params) {
    String[] candidates = {ex.getRequestHeaders().getFirst("Token"), ex.getRequestHeaders().getFirst("Authorization"),
        params.get("Token"), params.get("token")};
    for (String c : candidates) {
      if (c == null || c.isBlank()) {
        continue;
      }
      String[] words = c.trim().split("\\s+");
      String token = words.length > 1 ? words[words.length - 1] : words[0];
      if (!token.equals("null") && !token.equals("Bearer") && !token.endsWith("-center")) {
        return token;
      }
    }
    return null;
  }

  static void parseQuery(String raw, Map<String, String> into) {
    if (raw == null || raw.isEmpty()) {
      return;
    }
    for (String pair : raw.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      String k = eq < 0 ? pair : pair.substring(0, eq);
      String v = eq < 0 ? "" : pair.substring(eq + 1);
      // a later value of the same name wins (Retrofit appends @Query values after the literal ones)
      into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
    }
  }

  private void sendPng(HttpExchange ex, String path) throws IOException {
    int rgb = BackendState.colourOf(path.substring(4).replaceAll("\\.png$", ""));
    byte[] png = pngs.computeIfAbsent(rgb, BackendStandIn::solidPng);
    send(ex, 200, "image/png", png);
  }

  /** A 64x64 PNG of one colour. */
  static byte[] solidPng(int rgb) {
    BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < 64; y++) {
      for (int x = 0; x < 64; x++) {
        image.setRGB(x, y, rgb);
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "png", out);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return out.toByteArray();
  }

  private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** One request: method, host, path without the leading slash, all parameters, the caller's token. */
  static final class Req {
    final String method;
    final String host;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    String token;

    Req(String method, String host, String path) {
      this.method = method;
      this.host = host;
      this.path = path;
    }

    String p(String name) {
      String v = params.get(name);
      return v == null ? "" : v;
    }

    int i(String name, int def) {
      try {
        return Integer.parseInt(p(name).trim());
      } catch (NumberFormatException e) {
        return def;
      }
    }
  }
}
