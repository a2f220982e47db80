// Stand-in for what the backend keeps of the device a login comes from: the business center's
// password login (answered by BackendAccounts) also keeps the request's device fields (the device
// id, IMEI, OAID and channel the app computed) with the reports, where a test reads them.
package com.lornelia.standin;

import com.google.gson.JsonObject;
import com.lornelia.standin.BackendStandIn.Req;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class BackendDevice extends BackendBase {

  private static final String LOGIN = "v1/login/password";
  private static final String[] DEVICE_FIELDS = {"uniquely", "imei_key", "oa_id", "channel_code"};

  BackendDevice(BackendState st, Map<String, Function<Req, Answer>> routes) {
    super(st, routes);
  }

  void register() {
    Function<Req, Answer> login = routes.get("POST " + LOGIN);
    on("POST", LOGIN, r -> {
      JsonObject device = obj("path", r.path);
      for (String field : DEVICE_FIELDS) {
        device.addProperty(field, r.p(field));
      }
      st.reports.add(device);
      return login.apply(r);
    });
  }

  /** The device fields of the password logins the backend has seen, oldest first. */
  public static List<JsonObject> logins(BackendStandIn backend) {
    List<JsonObject> out = new ArrayList<>();
    synchronized (backend.state().reports) {
      for (JsonObject report : backend.state().reports) {
        if (LOGIN.equals(report.get("path").getAsString())) {
          out.add(report);
        }
      }
    }
    return out;
  }
}
