// Stand-in for the backend's repair of a faulty cloud server: while a user's server is faulty the
// server request answers 100015 (the app then repairs the connection), and the repair request
// (zk serverMange/repair_server_connect) mends it. For tests, on the stand-in's own address:
// standin/scheduler/fault?mobile= (the user's server turns faulty).
package com.lornelia.standin;

import com.google.gson.JsonObject;
import com.lornelia.standin.BackendStandIn.Req;
import java.util.Map;
import java.util.function.Function;

final class BackendRepair extends BackendBase {

  BackendRepair(BackendState st, Map<String, Function<Req, Answer>> routes) {
    super(st, routes);
  }

  private static boolean faulty(JsonObject u) {
    return u != null && u.has("server_fault") && u.get("server_fault").getAsBoolean();
  }

  /** Registered after BackendScheduler: its server and repair requests answer as before otherwise. */
  void register() {
    on("POST", "standin/scheduler/fault", r -> {
      JsonObject u = st.userByMobile(r.p("mobile"));
      if (u == null) {
        return error(104, "no such user");
      }
      u.addProperty("server_fault", true);
      return ok(null);
    });
    Function<Req, Answer> server = routes.get("POST v1/provider/server");
    on("POST", "v1/provider/server", r -> faulty(st.userOf(r.token))
        ? new Answer(400, fail(100015, "云电脑连接异常，正在为您修复")) : server.apply(r));
    Function<Req, Answer> repair = routes.get("POST api/index.php/serverMange/repair_server_connect");
    on("POST", "api/index.php/serverMange/repair_server_connect", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null && !r.p("uname").isEmpty()) {
        u = st.userByMobile(r.p("uname"));
      }
      if (faulty(u)) {
        u.addProperty("server_fault", false);
        return php(null);
      }
      return repair.apply(r);
    });
  }
}
