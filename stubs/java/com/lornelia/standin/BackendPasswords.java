// Stand-in for the zk user service's forgotten-password requests (the quick-login screen's AccountApi): a reset
// session for a registered phone, then a new password for its account, sent to that phone by SMS (the stand-in
// keeps it as the phone's last SMS: BackendStandIn.smsCode reads it).
package com.lornelia.standin;

import static com.lornelia.standin.BackendState.s;

import com.google.gson.JsonObject;
import com.lornelia.standin.BackendStandIn.Req;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

final class BackendPasswords extends BackendBase {

  /** Reset session id -> phone. */
  private final Map<String, String> resets = new ConcurrentHashMap<>();

  BackendPasswords(BackendState st, Map<String, Function<Req, Answer>> routes) {
    super(st, routes);
  }

  void register() {
    on("POST", "api/index.php/user/send_sms", r -> {
      JsonObject u = st.userByMobile(r.p("mobile"));
      if (u == null || (u.has("tourist") && u.get("tourist").getAsBoolean())) {
        return phpFail(1005, "该手机号未注册");
      }
      String session = "R" + st.ids.incrementAndGet();
      resets.put(session, r.p("mobile"));
      return php(obj("session_id", session, "need_verify", "0"));
    });
    on("POST", "api/index.php/user/reset_pwd", r -> {
      String phone = resets.get(r.p("session_id"));
      if (phone == null || !phone.equals(r.p("mobile"))) {
        return phpFail(1006, "请重新获取验证码");
      }
      resets.remove(r.p("session_id"));
      JsonObject u = st.userByMobile(phone);
      String password = "pw" + st.newSmsCode(phone);
      st.smsCodes.put(phone, password);
      u.addProperty("password", password);
      JsonObject o = php(null).body.getAsJsonObject();
      o.addProperty("msg", "新密码已发送到 " + s(u, "mobile"));
      return new Answer(200, o);
    });
  }
}
