// Stand-in for the cloud scheduler of the backend (BcApi /v1/provider/*): a small pool of cloud
// servers (settings.servers), a queue that advances one place each time the app polls it, server
// confirm that starts a session pointing at the stream stand-in (system properties
// standin.stream.host / standin.stream.port, else settings.stream_host / stream_port) and at the game
// tool stand-in as its toolport (standin.tool.port, else settings.tool_port, else the stream port), and
// release that ends the session and takes the minutes used off the user's free, then paid, minutes.
// Its error codes (100003, 100005, 102, 104 ...) come in HTTP 400 bodies, as the app's error
// handlers read them (CommonSubscriber), like the other areas' refusals.
package com.lornelia.standin;

import static com.lornelia.standin.BackendBase.error;
import static com.lornelia.standin.BackendBase.fail;
import static com.lornelia.standin.BackendBase.obj;
import static com.lornelia.standin.BackendBase.ok;
import static com.lornelia.standin.BackendState.n;
import static com.lornelia.standin.BackendState.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lornelia.standin.BackendBase.Answer;
import com.lornelia.standin.BackendStandIn.Req;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

final class BackendScheduler {

  /** One user's place with the scheduler: queued, assigned a server, or running on it. */
  static final class Session {
    final int cId;
    final String productCode;
    String state = "queue";
    int index;
    int serId;
    long startedAt;
    String sessionKey = "";
    int assist;

    Session(int cId, String productCode) {
      this.cId = cId;
      this.productCode = productCode;
    }
  }

  private final BackendState st;
  private final BackendRoutes routes;
  final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
  /** The last ended session of each user, for the rating dialog (evaluate_server_info). */
  final Map<Integer, JsonObject> ended = new ConcurrentHashMap<>();

  BackendScheduler(BackendState st, BackendRoutes routes) {
    this.st = st;
    this.routes = routes;
  }

  private int busyServers() {
    int busy = 0;
    for (Session s : sessions.values()) {
      if (!s.state.equals("queue")) {
        busy++;
      }
    }
    return busy;
  }

  private int queued() {
    int q = 0;
    for (Session s : sessions.values()) {
      if (s.state.equals("queue")) {
        q++;
      }
    }
    return q;
  }

  /** Minutes the user may still play: free + paid; a VIP counts as having time. */
  private static int minutes(JsonObject u) {
    return n(u, "free_duration", 0) + n(u, "total_duration", 0) + (n(u, "vip_status", 0) == 1 ? 1 : 0);
  }

  private JsonObject serverInfo(Session s) {
    JsonObject g = st.game(s.productCode);
    String host = System.getProperty("standin.stream.host", st.setting("stream_host", "127.0.0.1"));
    int port = Integer.parseInt(System.getProperty("standin.stream.port", st.setting("stream_port", "0")));
    int toolPort = Integer.parseInt(System.getProperty("standin.tool.port", st.setting("tool_port", String.valueOf(port))));
    return obj("productCode", s.productCode, "product_code", s.productCode, "op_status", 1, "ser_id", s.serId,
        "realip", host, "innerip", host, "session_key", s.sessionKey, "rdpport", String.valueOf(port),
        "audioport", port, "videoport", port, "centport", port, "speedport", port, "cursorport", port,
        "tcpcentport", port, "tcpvideoport", port, "operport", port, "httpcentport", port, "toolport", toolPort,
        "connectivity_port", port, "g_account_num", "", "g_account_pwd", "", "idc_name", st.setting("idc_name", "本地机房"),
        "idc_info", 1, "game_name", s(g, "name"), "game_id", n(g, "game_id", 0), "platform", 7, "order", "",
        "index", String.valueOf(s.index), "time", 0, "game_mark", String.valueOf(n(g, "game_id", 0)), "vip", "0",
        "queue_assist", s.assist);
  }

  private JsonObject queueInfo(Session s) {
    return obj("game_type", "1", "is_free", "0", "is_use_time", "1", "index", String.valueOf(s.index), "vip", "0",
        "product_code", s.productCode, "queue_assist", s.assist, "time", String.valueOf(s.index * 60),
        "game_mark", s.productCode);
  }

  private JsonObject connection(Session s, int opType, String msg) {
    JsonObject o = obj("op_type", opType, "c_id", s == null ? 0 : s.cId, "product_code", s == null ? "" : s.productCode,
        "msg", msg, "time_slot_in", 0, "is_time_slot", 0, "pay_code", "", "deduct_type", 0);
    if (s != null && !s.state.equals("queue")) {
      o.add("server_info", serverInfo(s));
    }
    if (s != null && s.state.equals("queue")) {
      o.add("queue_info", queueInfo(s));
    }
    return o;
  }

  /** The server is the user's: a session on the stream stand-in starts. */
  private void run(Session s) {
    s.state = "running";
    s.startedAt = System.currentTimeMillis();
    s.sessionKey = "sk" + Integer.toHexString(st.ids.incrementAndGet());
  }

  /** Ends a session: the minutes used (at least one) come off free minutes, then paid ones. */
  private JsonObject end(JsonObject u, Session s) {
    sessions.remove(n(u, "uid", 0));
    int used = 0;
    if (s.state.equals("running")) {
      used = (int) Math.max(1, (System.currentTimeMillis() - s.startedAt + 59999) / 60000);
      int free = n(u, "free_duration", 0);
      int fromFree = Math.min(free, used);
      u.addProperty("free_duration", free - fromFree);
      u.addProperty("total_duration", Math.max(0, n(u, "total_duration", 0) - (used - fromFree)));
      st.played(n(u, "uid", 0), s.productCode);
    }
    JsonObject done = obj("idc_id", 1, "idc_name", st.setting("idc_name", "本地机房"), "ser_id", s.serId,
        "start_time", String.valueOf(s.startedAt / 1000), "end_time", String.valueOf(System.currentTimeMillis() / 1000),
        "pay_code", "", "used_minutes", used);
    if (s.state.equals("running")) {
      ended.put(n(u, "uid", 0), obj("subject", s(st.game(s.productCode), "name"), "idc_title", st.setting("idc_name", "本地机房"),
          "innerip", System.getProperty("standin.stream.host", st.setting("stream_host", "127.0.0.1")),
          "start_time", String.valueOf(s.startedAt / 1000), "total_time", used * 60L, "connect_count", "1", "money", "0"));
    }
    return done;
  }

  /** The caller: its token, else the zk "uname" parameter (the zk calls sign their parameters instead). */
  private JsonObject caller(Req r) {
    JsonObject u = st.userOf(r.token);
    return u != null ? u : r.p("uname").isEmpty() ? null : st.userByMobile(r.p("uname"));
  }

  void register() {
    // the zk side of the same sessions (BaseApi)
    routes.on("POST", "api/index.php/service/cancel_use_status", r -> {
      JsonObject u = caller(r);
      Session s = u == null ? null : sessions.get(n(u, "uid", 0));
      if (s == null) {
        return BackendBase.simple(false, u == null ? "请先登录" : "没有正在使用的服务");
      }
      end(u, s);
      return BackendBase.simple(true, "ok");
    });
    routes.on("POST", "api/index.php/server/evaluate_server_info", r -> {
      JsonObject u = caller(r);
      JsonObject last = u == null ? null : ended.get(n(u, "uid", 0));
      return last == null ? BackendBase.phpFail(1201, "没有可评价的服务") : BackendBase.php(last);
    });
    routes.on("POST", "api/index.php/serverMange/repair_server_connect", r -> {
      JsonObject u = caller(r);
      Session s = u == null ? null : sessions.get(n(u, "uid", 0));
      return s == null || !s.state.equals("running") ? BackendBase.phpFail(100005, "没有正在使用的服务器") : BackendBase.php(null);
    });
    routes.on("POST", "api/index.php/queue/set_queue_assist", r -> {
      JsonObject u = caller(r);
      Session s = u == null ? null : sessions.get(n(u, "uid", 0));
      if (s == null || !s.state.equals("queue")) {
        return BackendBase.phpFail(100005, "您不在排队中");
      }
      // the user's queue-assist (auto-accept) choice, given back in the queue info
      s.assist = r.p("is_open").equals("1") ? 1 : 0;
      return BackendBase.php(null);
    });
    // encrypted answer (BaseEncryptData): the stand-in has no key, so the data stays empty
    routes.on("POST", "api/index.php/serverMange/user_service_status", r -> new Answer(200, obj("en_w", "", "data", "")));

    routes.on("GET", "v1/provider/server_init", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      // without a product code this is the idle-time check of the user's idc (ServerSelector):
      // a user who never chose one (PUT speed) is asked to test first
      if (r.p("product_code").isEmpty()) {
        // (code 0 with a status: the app's ApiException, on which ServerSelector fetches the speed list)
        return u.has("idc_data") ? ok(obj("ip", "127.0.0.1", "user_idc_exist", 1))
            : new Answer(200, obj("code", 0, "status", 100011, "success", false, "msg", "请先测速选择机房"));
      }
      if (st.game(r.p("product_code")) == null) {
        return new Answer(400, fail(104, "该游戏已下架"));
      }
      if (minutes(u) <= 0) {
        return new Answer(400, fail(102, "您的时长不足，请先充值"));
      }
      return ok(obj("ip", "127.0.0.1", "user_idc_exist", u.has("idc_data") ? 1 : 0));
    });
    // for tests, on the stand-in's own address: a server frees up for everyone queued, and a
    // user's free and paid minutes
    routes.on("POST", "standin/scheduler/advance", r -> {
      synchronized (this) {
        for (Session s : sessions.values()) {
          if (s.state.equals("queue")) {
            s.index = 0;
            s.state = "assigned";
            s.serId = st.ids.incrementAndGet();
          }
        }
      }
      return ok(null);
    });
    routes.on("POST", "standin/scheduler/minutes", r -> {
      JsonObject u = st.userByMobile(r.p("mobile"));
      if (u == null) {
        return error(104, "no such user");
      }
      u.addProperty("free_duration", r.i("free", 0));
      u.addProperty("total_duration", r.i("paid", 0));
      return ok(null);
    });
    // the user's account as the connect reads it when time runs out (ext: the minutes left)
    routes.on("GET", "v1/user/account_bind", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      return ok(obj("uname", s(u, "mobile"), "phone", s(u, "mobile"), "nickname", s(u, "nickname"),
          "ext", String.valueOf(minutes(u))));
    });
    routes.on("GET", "v1/provider/check_idc_delay", r -> ok(obj("is_speed", false)));
    routes.on("GET", "v1/provider/server_connection", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      Session s = sessions.get(n(u, "uid", 0));
      String code = r.p("product_code");
      if (s == null) {
        JsonObject o = connection(null, 2, "");
        o.addProperty("c_id", st.ids.incrementAndGet());
        return ok(o);
      }
      if (s.state.equals("queue")) {
        return ok(connection(s, 3, "您正在排队中，是否取消排队？"));
      }
      if (s.state.equals("assigned")) {
        // a server waits for the user (the queue is done): the app goes on to confirm it
        return ok(connection(s, 2, ""));
      }
      if (!code.isEmpty() && !code.equals(s.productCode)) {
        return ok(connection(s, 4, "您正在使用" + s(st.game(s.productCode), "name") + "，是否释放后进入新游戏？"));
      }
      return ok(connection(s, 1, ""));
    });
    routes.on("GET", "v1/provider/duration_check", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      int free = n(u, "free_duration", 0);
      int paid = n(u, "total_duration", 0);
      int op = minutes(u) > 0 ? 2 : 3;
      return new Answer(200, withMsg(ok(obj("op_type", op, "duration", free + paid, "pay_duration", paid,
          "free_duration", free)), op == 3 ? "您的时长不足，请先充值" : "success"));
    });
    Function<Req, Answer> serverInfo = r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      if (minutes(u) <= 0) {
        return new Answer(400, fail(102, "您的时长不足，请先充值"));
      }
      String code = r.p("product_code");
      if (st.game(code) == null) {
        return new Answer(400, fail(104, "该游戏已下架"));
      }
      int uid = n(u, "uid", 0);
      Session s = sessions.get(uid);
      if (s == null) {
        int cId = r.i("c_id", 0);
        s = new Session(cId > 0 ? cId : st.ids.incrementAndGet(), code);
        synchronized (this) {
          if (busyServers() < Integer.parseInt(st.setting("servers", "2"))) {
            s.state = "assigned";
            s.serId = st.ids.incrementAndGet();
          } else {
            s.index = queued() + Integer.parseInt(st.setting("queue_ahead", "2"));
          }
          sessions.put(uid, s);
        }
      }
      String msg = s.state.equals("queue") ? "服务器繁忙，已为您排队" : "服务器已就绪";
      return new Answer(200, withMsg(ok(connection(s, s.state.equals("queue") ? 2 : 1, msg)), msg));
    };
    routes.on("POST", "v1/provider/server", serverInfo);
    routes.on("GET", "v1/provider/queue", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      Session s = sessions.get(n(u, "uid", 0));
      if (s == null) {
        return ok(obj("in_queue", false, "queue_info", null));
      }
      synchronized (this) {
        if (s.state.equals("queue")) {
          // the queue moves one place per poll; at the front a server is assigned when one is free
          if (s.index > 1) {
            s.index--;
          } else if (busyServers() < Integer.parseInt(st.setting("servers", "2"))) {
            s.index = 0;
            s.state = "assigned";
            s.serId = st.ids.incrementAndGet();
          }
        }
      }
      return ok(obj("in_queue", s.state.equals("queue"), "queue_info", queueInfo(s)));
    });
    routes.on("POST", "v1/provider/server_queue_confirm", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      Session s = sessions.get(n(u, "uid", 0));
      if (s == null) {
        return new Answer(400, fail(100003, "您不在排队中"));
      }
      return ok(obj("queue_info", queueInfo(s)));
    });
    Function<Req, Answer> confirm = r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      Session s = sessions.get(n(u, "uid", 0));
      if (s == null || s.state.equals("queue")) {
        return new Answer(400, fail(100003, s == null ? "请重新连接" : "您还在排队中"));
      }
      if (minutes(u) <= 0) {
        return new Answer(400, fail(102, "您的时长不足，请先充值"));
      }
      if (!s.state.equals("running")) {
        run(s);
      }
      return ok(connection(s, 1, "连接成功"));
    };
    routes.on("POST", "v1/provider/server_confirm", confirm);
    routes.on("POST", "v1/provider/server_experience_confirm", confirm);
    routes.on("POST", "v1/provider/server_assist_confirm", confirm);
    routes.on("DELETE", "v1/provider/queue", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      Session s = sessions.get(n(u, "uid", 0));
      if (s == null || !s.state.equals("queue")) {
        return new Answer(400, fail(100005, "您不在排队中"));
      }
      sessions.remove(n(u, "uid", 0));
      return ok(null);
    });
    Function<Req, Answer> logout = r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      Session s = sessions.get(n(u, "uid", 0));
      if (s == null) {
        return new Answer(400, fail(100005, "没有正在使用的服务器"));
      }
      return ok(end(u, s));
    };
    routes.on("DELETE", "v1/provider/server", logout);
    routes.on("POST", "v1/provider/release_connect", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      Session s = sessions.get(n(u, "uid", 0));
      if (s != null && String.valueOf(s.serId).equals(r.p("ser_id"))) {
        end(u, s);
      }
      return ok(null);
    });
    routes.on("GET", "v1/provider/exit_server_msg", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      // the message the app shows before a release (the exit message)
      return new Answer(200, withMsg(ok(obj("free_minutes", n(u, "free_duration", 0), "refund_money", 0, "op_type", 1)),
          "释放电脑后本次游戏结束，剩余免费时长" + n(u, "free_duration", 0) + "分钟"));
    });
    routes.on("POST", "v1/provider/server_restart", r -> {
      JsonObject u = st.userOf(r.token);
      Session s = u == null ? null : sessions.get(n(u, "uid", 0));
      if (s == null || !s.state.equals("running")) {
        return u == null ? routes.noUser(r) : new Answer(400, fail(100005, "没有正在使用的服务器"));
      }
      s.sessionKey = "sk" + Integer.toHexString(st.ids.incrementAndGet());
      return ok(obj("op_type", 1));
    });
    Function<Req, Answer> swap = r -> {
      JsonObject u = st.userOf(r.token);
      Session s = u == null ? null : sessions.get(n(u, "uid", 0));
      if (s == null || s.state.equals("queue")) {
        return u == null ? routes.noUser(r) : new Answer(400, fail(100005, "没有正在使用的服务器"));
      }
      s.serId = st.ids.incrementAndGet();
      return ok(obj("op_type", 1, "c_id", String.valueOf(s.cId)));
    };
    routes.on("PUT", "v1/provider/server_switch", swap);
    routes.on("PUT", "v1/provider/server_replace", swap);
    routes.on("PUT", "v1/provider/server_repair", r -> st.userOf(r.token) == null ? routes.noUser(r) : ok(null));
    routes.on("GET", "v1/provider/get_statistical_total", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      return ok(obj("total_bean", n(u, "bean", 0), "total_duration", n(u, "free_duration", 0) + n(u, "total_duration", 0),
          "card_type", n(u, "vip_status", 0)));
    });
    routes.on("GET", "v1/provider/speed", r -> {
      JsonArray list = new JsonArray();
      for (JsonObject sp : BackendBase.list(st.settings, "transfer_speeds")) {
        // one resource per node, its idc pinged at 127.0.0.1 on the node's port (IdcSelector/SpeedTester)
        JsonArray idcs = new JsonArray();
        idcs.add(obj("id", n(sp, "id", 0), "ip", "127.0.0.1", "port", n(sp, "port", 0), "idc_id", n(sp, "idcid", 0),
            "idcid", n(sp, "idcid", 0), "title", s(sp, "name"), "name", s(sp, "name"), "realip", "127.0.0.1",
            "innerip", s(sp, "innerip"), "queue_num", 0));
        list.add(obj("resid", n(sp, "idcid", 0), "name", s(sp, "name"), "title", s(sp, "name"), "select_idc",
            n(sp, "idcid", 0), "idc_list", idcs));
      }
      return ok(obj("list", list));
    });
    // the idcs the app measured (idc_data: the speed list with each idc's delay) become the user's
    routes.on("PUT", "v1/provider/speed", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      u.addProperty("idc_data", r.p("idc_data"));
      JsonArray chosen = new JsonArray();
      chosen.add(obj("title", st.setting("idc_name", "本地机房")));
      return ok(obj("list", chosen));
    });
    routes.on("PUT", "v1/provider/single_speed", r -> ok(null));
    routes.on("POST", "v1/provider/submit_idc_list_delay", r -> ok(null));
    // the hang-up timeout the user set (BcApi.serverTimeout, BusinessCenterApi.set/getHangUpTime)
    routes.on("GET", "v1/provider/server_timeout", r -> {
      JsonObject u = st.userOf(r.token);
      return u == null ? routes.noUser(r) : ok(obj("timeout", n(u, "server_timeout", 0)));
    });
    routes.on("PUT", "v1/provider/server_timeout", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return routes.noUser(r);
      }
      u.addProperty("server_timeout", r.i("timeout", 0));
      return ok(null);
    });
  }

  private static JsonObject withMsg(Answer a, String msg) {
    JsonObject o = a.body.getAsJsonObject();
    o.addProperty("msg", msg);
    return o;
  }
}
