// Stand-in for the backend's remote-computer endpoints (v1/computer/...): this device's login, the
// user's PCs of the data file, the qualification (a VIP user holds one until a month from now; others
// have none), the connect query and the connect that give the session of a PC, the cancel; and the
// signalling relay v1/device/send_data, whose messages go to the computer played by SignalStandIn.
package com.lornelia.standin;

import static com.lornelia.standin.BackendState.n;
import static com.lornelia.standin.BackendState.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornelia.standin.BackendStandIn.Req;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

final class BackendComputers extends BackendBase {

  BackendComputers(BackendState st, Map<String, Function<Req, Answer>> routes) {
    super(st, routes);
  }

  void register() {
    on("PUT", "v1/computer/device_login", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      String id = "DEV" + Integer.toHexString((r.p("device_code") + r.p("mac_address")).hashCode() & 0x7fffffff);
      return ok(obj("device_unique_id", id));
    });
    on("GET", "v1/computer/device_list", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      JsonArray a = new JsonArray();
      for (JsonObject c : list(st.settings, "computers")) {
        if (n(c, "uid", 0) == n(u, "uid", 0)) {
          JsonObject o = c.deepCopy();
          o.remove("uid");
          a.add(o);
        }
      }
      return ok(obj("list", a));
    });
    on("GET", "v1/computer/qualification_info", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      JsonObject q = obj("type", n(u, "vip_status", 0));
      String expire = expireTime(u);
      if (expire != null) {
        q.addProperty("expire_time", expire);
      }
      return ok(q);
    });
    // the connect query: the session when the user holds a qualification and the PC is on and open
    on("POST", "v1/computer/info", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      JsonObject c = computer(r.p("to_unique_id"), n(u, "uid", 0));
      if (c == null || n(c, "online_status", 0) != 1 || n(c, "open_status", 0) != 1) {
        return ok(obj("status", false, "code", 10002, "data", obj("title", "", "msg", "电脑不在线")));
      }
      if (expireTime(u) == null) {
        return ok(obj("status", false, "code", 10001, "data", obj("title", "", "msg", "您暂无远程电脑套餐")));
      }
      return ok(obj("status", true, "code", 200, "data", session(r.p("from_unique_id"), c, u)));
    });
    on("POST", "v1/computer/connect", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      JsonObject c = computer(r.p("to_unique_id"), n(u, "uid", 0));
      if (c == null || n(c, "online_status", 0) != 1 || expireTime(u) == null) {
        return new Answer(400, fail(104, "无法连接这台电脑"));
      }
      return ok(obj("info", session(r.p("from_unique_id"), c, u)));
    });
    on("POST", "v1/computer/cancel", r -> st.userOf(r.token) == null ? noUser(r) : ok(null));
    // the signalling relay: form fields to_unique_id and data (the JSON message)
    on("POST", "v1/device/send_data", r -> {
      if (st.userOf(r.token) == null) {
        return noUser(r);
      }
      Answer bad = missing(r, "to_unique_id", "data");
      if (bad != null) {
        return bad;
      }
      SignalStandIn signal = SignalStandIn.running();
      if (signal != null) {
        signal.relay(r.p("to_unique_id"), JsonParser.parseString(r.p("data")).getAsJsonObject());
      }
      return ok(null);
    });
  }

  private JsonObject computer(String uniqueId, int uid) {
    for (JsonObject c : list(st.settings, "computers")) {
      if (s(c, "unique_id").equals(uniqueId) && n(c, "uid", 0) == uid) {
        return c;
      }
    }
    return null;
  }

  /** A VIP user's package ends a month from now; the others have none. */
  private static String expireTime(JsonObject u) {
    if (n(u, "vip_status", 0) != 1) {
      return null;
    }
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() + 30L * 86400000L));
  }

  private static JsonObject session(String from, JsonObject c, JsonObject u) {
    return obj("from_uuid", from, "to_uuid", s(c, "unique_id"), "turn", new JsonArray(),
        "uid", String.valueOf(n(u, "uid", 0)), "session_key", "desk-" + UUID.randomUUID());
  }
}
