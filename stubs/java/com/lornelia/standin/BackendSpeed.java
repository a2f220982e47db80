// Stand-in for the backend's idc choice around the speed test: the scheduler may ask a user to test
// the idcs by hand (the server request then answers 100010, on which the app opens its speed-test
// screen for a member); a speed set the user made by hand (PUT v1/provider/speed with is_auto 0)
// lifts that. For tests, on the stand-in's own address: standin/speed/retest (ask a user to test by
// hand) and standin/speed/choice (the idcs a user submitted last, and how).
package com.lornelia.standin;

import static com.lornelia.standin.BackendState.s;

import com.google.gson.JsonObject;
import com.lornelia.standin.BackendStandIn.Req;
import java.util.Map;
import java.util.function.Function;

final class BackendSpeed extends BackendBase {

  BackendSpeed(BackendState st, Map<String, Function<Req, Answer>> routes) {
    super(st, routes);
  }

  /** Registered after BackendScheduler: its server request and speed set answer as before otherwise. */
  void register() {
    Function<Req, Answer> server = routes.get("POST v1/provider/server");
    on("POST", "v1/provider/server", r -> {
      JsonObject u = st.userOf(r.token);
      if (u != null && u.has("idc_retest") && u.get("idc_retest").getAsBoolean()) {
        return new Answer(400, fail(100010, "您所在的机房已调整，请重新测速选择机房"));
      }
      return server.apply(r);
    });
    Function<Req, Answer> speedSet = routes.get("PUT v1/provider/speed");
    on("PUT", "v1/provider/speed", r -> {
      JsonObject u = st.userOf(r.token);
      if (u != null) {
        u.addProperty("idc_auto", r.p("is_auto"));
        if (r.p("is_auto").equals("0")) {
          u.addProperty("idc_retest", false);
        }
      }
      return speedSet.apply(r);
    });
    on("POST", "standin/speed/retest", r -> {
      JsonObject u = st.userByMobile(r.p("mobile"));
      if (u == null) {
        return error(104, "no such user");
      }
      u.addProperty("idc_retest", true);
      return ok(null);
    });
    on("GET", "standin/speed/choice", r -> {
      JsonObject u = st.userByMobile(r.p("mobile"));
      if (u == null) {
        return error(104, "no such user");
      }
      return ok(obj("idc_data", s(u, "idc_data"), "is_auto", s(u, "idc_auto"),
          "retest", u.has("idc_retest") && u.get("idc_retest").getAsBoolean()));
    });
  }
}
