// Stand-in for the game tool on the cloud computer, which can't be had: the TCP service at the
// session's toolport that AccountLauncher talks to through NetworkRequestTask. A plain JDK server on
// 127.0.0.1 that reads each request as the app writes it ([command: short][length: int][data]),
// decrypts the data (AES/ECB/PKCS5 with the MD5 of "type_drive_secret" as key, Base64) and answers
// from the JSON it read, each code framed as [length: int][JSON {"code": n, "gcode": g}], then closes:
// - the config (command 2562, ConfigInfo or {"uuid"}): the stages of the game's start that apply
//   (31 the archive's files, 32 the game starts, 34 the last stage when no account is to log in), then 0;
// - a login (TypeAccountData type 0 list/start mode, 1 login, 4 fast login, 2 assistant, which carries
//   no account and uses the one the tool logged in last): 33 (assistant login) when the account has a
//   name and password, 35, then 0 with the account's gcode; 11 (empty account) when the request carries
//   no account ("", none or an empty list), except type 0 with no list (start mode only): 34, then 0;
// - game recovery (type 5): 0 with an account, -1 without;
// - 21 (parse error) for data that can't be decrypted or read.
// It records what it received. start() sets the system property standin.tool.port, which the
// backend's sessions give as their toolport.
package com.lornelia.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ToolStandIn {

  public static final int CMD_CONFIG = 2562;
  private static final String PROP = "standin.tool.port";
  private static final String SECRET = "type_drive_secret";
  private static final int MAX_REQUEST = 1 << 20;

  private static ToolStandIn running;

  private final ServerSocket server;
  /** Every request, in order: {"command": n, "data": the JSON read, or the text that could not be read}. */
  private final List<JsonObject> received = new ArrayList<>();
  private final String savedProp;
  private volatile boolean stopped;
  /** The account the tool logged in last, for the assistant's requests (which carry none). */
  private volatile JsonObject loggedIn;

  private ToolStandIn() throws IOException {
    server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    savedProp = System.getProperty(PROP);
  }

  /** Starts the stand-in on a free port of 127.0.0.1 and sets standin.tool.port; a second call returns the running one. */
  public static synchronized ToolStandIn start() {
    if (running != null) {
      return running;
    }
    ToolStandIn standIn;
    try {
      standIn = new ToolStandIn();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    System.setProperty(PROP, String.valueOf(standIn.port()));
    Thread acceptor = new Thread(standIn::acceptLoop, "tool-stand-in");
    acceptor.setDaemon(true);
    acceptor.start();
    running = standIn;
    return standIn;
  }

  /** Closes the port and restores the system property. */
  public void stop() {
    synchronized (ToolStandIn.class) {
      if (running == this) {
        running = null;
        if (savedProp == null) {
          System.clearProperty(PROP);
        } else {
          System.setProperty(PROP, savedProp);
        }
      }
    }
    stopped = true;
    try {
      server.close();
    } catch (IOException ignored) {
      // closing anyway
    }
  }

  public int port() {
    return server.getLocalPort();
  }

  /** Every request so far, in order. */
  public synchronized List<JsonObject> received() {
    return new ArrayList<>(received);
  }

  /** The data of the last config request (command 2562), or null. */
  public synchronized JsonObject lastConfig() {
    for (int i = received.size() - 1; i >= 0; i--) {
      JsonObject r = received.get(i);
      if (r.get("command").getAsInt() == CMD_CONFIG && r.get("data").isJsonObject()) {
        return r.getAsJsonObject("data");
      }
    }
    return null;
  }

  // ---- the tool -------------------------------------------------------------------------------

  private void acceptLoop() {
    while (!stopped) {
      Socket socket;
      try {
        socket = server.accept();
      } catch (IOException e) {
        return;
      }
      Thread t = new Thread(() -> serve(socket), "tool-stand-in-conn");
      t.setDaemon(true);
      t.start();
    }
  }

  private void serve(Socket socket) {
    try (Socket s = socket) {
      s.setSoTimeout(10000);
      DataInputStream in = new DataInputStream(s.getInputStream());
      int command = in.readShort();
      int length = in.readInt();
      if (length < 0 || length > MAX_REQUEST) {
        return;
      }
      byte[] body = new byte[length];
      in.readFully(body);
      String text = new String(body, StandardCharsets.UTF_8);
      JsonObject data = read(text);
      JsonObject record = new JsonObject();
      record.addProperty("command", command);
      record.add("data", data != null ? data : new JsonPrimitive(text));
      synchronized (this) {
        received.add(record);
      }
      DataOutputStream out = new DataOutputStream(s.getOutputStream());
      for (JsonObject answer : answer(command, data)) {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
      }
      out.flush();
    } catch (IOException ignored) {
      // the app gave up on the request
    }
  }

  /** The codes the tool answers to a request, in order. */
  private List<JsonObject> answer(int command, JsonObject data) {
    List<JsonObject> codes = new ArrayList<>();
    if (data == null) {
      codes.add(code(21, null));
      return codes;
    }
    if (command == CMD_CONFIG) {
      if (!str(data, "productCode").isEmpty()) {
        if (!str(data, "gameArchiveId").isEmpty()) {
          codes.add(code(31, null));
        }
        codes.add(code(32, null));
      }
      if (num(data, "hasAccount", 0) != 1) {
        codes.add(code(34, null));
      }
      codes.add(code(0, null));
      return codes;
    }
    int type = num(data, "type", -1);
    JsonElement sent = data.get("account");
    JsonObject account = account(sent);
    if (type == 5) {
      codes.add(code(account != null ? 0 : -1, account));
      return codes;
    }
    if (type != 0 && type != 1 && type != 2 && type != 4) {
      codes.add(code(21, null));
      return codes;
    }
    if (type == 2 && account == null) {
      account = loggedIn;
    }
    if (account != null) {
      loggedIn = account;
      if (!str(account, "gaccount").isEmpty() && !str(account, "gpasswd").isEmpty()) {
        codes.add(code(33, account));
      }
      codes.add(code(35, account));
      codes.add(code(0, account));
    } else if (type == 0 && (sent == null || !sent.isJsonArray())) {
      codes.add(code(34, null));
      codes.add(code(0, null));
    } else {
      codes.add(code(11, null));
    }
    return codes;
  }

  /** The account the request carries: the object, or the first of a list; null for "", null or an empty list. */
  private static JsonObject account(JsonElement sent) {
    if (sent != null && sent.isJsonArray() && sent.getAsJsonArray().size() > 0) {
      sent = sent.getAsJsonArray().get(0);
    }
    return sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : null;
  }

  private static JsonObject code(int code, JsonObject account) {
    JsonObject o = new JsonObject();
    o.addProperty("code", code);
    if (account != null && account.has("gcode")) {
      o.add("gcode", account.get("gcode"));
    }
    return o;
  }

  /** The request's JSON object: the data decrypted with the app's key; null when that fails. */
  private static JsonObject read(String text) {
    try {
      byte[] key = MessageDigest.getInstance("MD5").digest(SECRET.getBytes(StandardCharsets.UTF_8));
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
      String json = new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
      JsonElement e = JsonParser.parseString(json);
      return e.isJsonObject() ? e.getAsJsonObject() : null;
    } catch (GeneralSecurityException | RuntimeException e) {
      return null;
    }
  }

  private static int num(JsonObject o, String name, int otherwise) {
    try {
      JsonElement e = o.get(name);
      return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
    } catch (RuntimeException e) {
      return otherwise;
    }
  }

  private static String str(JsonObject o, String name) {
    JsonElement e = o.get(name);
    return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
  }
}
