// Stand-in for the backend's accounts: SMS codes, the logins (SMS, password, one-key, tourist, the zk and
// portal logins that follow), the user's page, wallet and settings, and recharge and pay (orders are made
// unpaid; only BackendStandIn.setOrderPaid, called by a test, pays one).
package com.lornelia.standin;

import static com.lornelia.standin.BackendState.n;
import static com.lornelia.standin.BackendState.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lornelia.standin.BackendStandIn.Req;
import java.util.Map;
import java.util.function.Function;

final class BackendAccounts extends BackendBase {

  BackendAccounts(BackendState st, Map<String, Function<Req, Answer>> routes) {
    super(st, routes);
  }

  void register() {
    loginAndUser();
    zkUser();
    payAndRecharge();
  }

  // --- login, user, wallet --------------------------------------------------------------------

  JsonObject loginResult(JsonObject u) {
    String token = st.login(u);
    return obj("token", token, "username", s(u, "username"), "password", "",
        "cookies", obj("lCoH_2132_saltkey", "salt" + n(u, "uid", 0), "lCoH_2132_auth", token, "dms_umid_token", token));
  }

  private void loginAndUser() {
    // SMS code (YunApi.getVerifyCode): made per phone; a test reads it from BackendStandIn.smsCode
    on("POST", "api/index.php/user/verify_code", r -> {
      String phone = r.p("mobile");
      if (!phone.matches("1\\d{10}")) {
        return phpFail(1001, "手机号格式不正确");
      }
      st.newSmsCode(phone);
      return php(obj("mobile", phone));
    });
    on("POST", "api/index.php/user/img_code", r -> php(obj("img", st.image("captcha-" + r.p("mobile")))));
    on("POST", "v1/login/sms", r -> {
      Answer bad = missing(r, "mobile", "sms_code");
      if (bad != null) {
        return bad;
      }
      String phone = r.p("mobile");
      String code = st.smsCodes.get(phone);
      if (code == null || !code.equals(r.p("sms_code"))) {
        return error(1002, "验证码错误");
      }
      st.smsCodes.remove(phone);
      JsonObject u = st.userByMobile(phone);
      JsonObject result = loginResult(u != null ? u : st.newUser(phone, false));
      // the client logs in next with the password of this answer: the new session's token stands for it
      result.addProperty("password", s(result, "token"));
      return ok(result);
    });
    on("POST", "v1/login/password", r -> {
      Answer bad = missing(r, "mobile", "password");
      if (bad != null) {
        return bad;
      }
      JsonObject u = st.userByMobile(r.p("mobile"));
      boolean session = u != null && st.userOf(r.p("password")) == u;
      if (!session && (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(plain(r.p("password"))))) {
        // the password login reads a refusal from a 400 answer's body (AccountLogin's handleHttpExceptionResponse)
        return new Answer(400, fail(1003, "账号或密码错误"));
      }
      return ok(loginResult(u));
    });
    // one-key login: the device's id stands for the phone; a tourist account when there is none
    on("POST", "v1/login/onekey", r -> {
      String id = !r.p("unique_id").isEmpty() ? r.p("unique_id") : r.p("uniquely");
      JsonObject u = st.userByMobile("device:" + id);
      return ok(loginResult(u != null ? u : st.newUser("device:" + id, true)));
    });
    Function<Req, Answer> social = r -> new Answer(400, fail(1004, "第三方登录不可用"));
    on("POST", "v1/login/wx", social);
    on("POST", "v1/login/qq", social);
    on("POST", "api/index.php/user/create_tourists_system", r -> {
      JsonObject u = st.newUser("tourist:" + st.ids.incrementAndGet(), true);
      return php(obj("uname", s(u, "username"), "token", st.login(u)));
    });
    // the zk login (BaseApi.login, ApiResponse<LoginBean>)
    // the zk login that follows a business-center login: the password, or a live session of that user
    on("POST", "api/index.php/user/login", r -> {
      JsonObject u = st.userByMobile(r.p("uname").isEmpty() ? r.p("mobile") : r.p("uname"));
      String token = u == null ? null : st.liveToken(n(u, "uid", 0));
      if (u == null || token == null && (s(u, "password").isEmpty() || !s(u, "password").equals(r.p("upasswd")))) {
        JsonObject o = obj("status", 10003, "msg", "账号或密码错误", "isSuccess", false);
        return new Answer(200, o);
      }
      return apiResponse(obj("uname", s(u, "username"), "token", token != null ? token : st.login(u),
          "push_tag", "uid" + n(u, "uid", 0)));
    });
    on("POST", "api/index.php/user/login_out", r -> {
      if (r.token != null) {
        st.tokens.remove(r.token);
      }
      return php(null);
    });
    on("POST", "v1/member/login_business", r -> st.userOf(r.token) == null ? noUser(r) : ok(null));
    Function<Req, Answer> mine = r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      return ok(mineInfo(u));
    };
    on("GET", "v1/user/detail", mine);
    on("GET", "v1/personal/user_detail", mine);
    on("GET", "api/base/my", r -> {
      JsonObject u = st.userOf(r.token);
      return u == null ? noUser(r) : envelope(mineInfo(u));
    });
    on("GET", "api/base/users/{id}", r -> {
      JsonObject u = st.userByMobile(r.p("id"));
      if (u == null) {
        try {
          u = st.user(Integer.parseInt(r.p("id")));
        } catch (NumberFormatException ignored) {
          // not a uid
        }
      }
      return u == null ? new Answer(404, fail(404, "no such user")) : envelope(mineInfo(u));
    });
    on("POST", "api/index.php/user/info", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        u = st.userByMobile(r.p("uname"));
        if (u != null && st.liveToken(n(u, "uid", 0)) == null && !(s(u, "password").equals(r.p("pwd")) && !r.p("pwd").isEmpty())) {
          u = null;
        }
      }
      if (u == null) {
        return new Answer(200, obj("status", 10003, "msg", "请重新登录", "isSuccess", false));
      }
      return apiResponse(obj("uname", s(u, "username"), "nickname", s(u, "nickname"), "name", s(u, "nickname"),
          "phone", s(u, "mobile"), "vipGrade", String.valueOf(n(u, "vip_grade", 0)), "preSell", n(u, "vip_status", 0),
          "ext", String.valueOf(n(u, "bean", 0)), "growUpValue", String.valueOf(n(u, "growth", 0)),
          "points", String.valueOf(n(u, "integral", 0))));
    });
    on("GET", "v1/personal/wallet_detail", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      return ok(obj("integral", n(u, "integral", 0), "bean", n(u, "bean", 0), "coupon_nums", n(u, "coupon_nums", 0),
          "free_duration", n(u, "free_duration", 0), "total_duration", n(u, "total_duration", 0),
          "duration", n(u, "free_duration", 0) + n(u, "total_duration", 0), "vip_status", n(u, "vip_status", 0)));
    });
    on("GET", "v1/personal/module", r -> {
      JsonArray a = new JsonArray();
      for (JsonObject m : list(st.settings, "personal_modules")) {
        a.add(m);
      }
      return ok(list(a));
    });
    Function<Req, Answer> background = r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      u.addProperty("avatar_background", r.p("background"));
      return ok(null);
    };
    on("PUT", "v1/personal/head_background", background);
    on("POST", "v1/user/modify_game_signature", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      u.addProperty("game_signature", r.p("game_signature").isEmpty() ? r.p("signature") : r.p("game_signature"));
      return ok(null);
    });
    on("POST", "api/index.php/user/modify_sex", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return phpFail(103, "请先登录");
      }
      u.addProperty("gender", r.p("gender"));
      return php(obj("gender", r.p("gender")));
    });
    on("POST", "api/index.php/user/modify_city", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return phpFail(103, "请先登录");
      }
      u.addProperty("birth_city", r.p("birth_city"));
      return php(obj("birth_city", r.p("birth_city")));
    });
    on("POST", "api/index.php/user/bind_phone", r -> {
      JsonObject u = st.userOf(r.token);
      String code = st.smsCodes.get(r.p("mobile"));
      if (u == null || code == null || !code.equals(r.p("code").isEmpty() ? r.p("sms_code") : r.p("code"))) {
        return simple(false, u == null ? "请先登录" : "验证码错误");
      }
      u.addProperty("mobile", r.p("mobile"));
      return simple(true, "ok");
    });
  }

  // the zk user service: speed mode (auto-select of the machine room) and the caller's address
  private void zkUser() {
    on("POST", "api/index.php/user/user_speed_mode", r -> {
      JsonObject u = st.userByMobile(r.p("uname"));
      return u == null ? new Answer(200, obj("status", 0, "msg", "no such user", "isSuccess", false))
          : apiResponse(obj("speed_mode", n(u, "speed_mode", 0)));
    });
    on("POST", "api/index.php/user/set_speed_mode", r -> {
      JsonObject u = st.userOf(r.token) != null ? st.userOf(r.token) : st.userByMobile(r.p("uname"));
      if (u == null) {
        return phpFail(103, "请先登录");
      }
      u.addProperty("speed_mode", r.i("speed_mode", r.i("mode", 0)));
      return php(null);
    });
    on("POST", "api/index.php/client/client_getIP", r -> php(obj("ip", "127.0.0.1", "isp", st.setting("isp", "本地网络"),
        "province", st.setting("province", "本地"), "city", st.setting("city", "本地"))));
  }

  /**
   * A password as the client sends it: typed, or encrypted as its CryptoUtil.encrypt does (AES/CBC with the
   * key from SHA-256 of "default_secret", the IV in front, Base64); the text itself when it is not that.
   */
  static String plain(String given) {
    try {
      byte[] in = java.util.Base64.getDecoder().decode(given);
      byte[] key = java.util.Arrays.copyOf(java.security.MessageDigest.getInstance("SHA-256")
          .digest("default_secret".getBytes(java.nio.charset.StandardCharsets.UTF_8)), 16);
      javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
          new javax.crypto.spec.IvParameterSpec(in, 0, 16));
      return new String(c.doFinal(in, 16, in.length - 16), java.nio.charset.StandardCharsets.UTF_8);
    } catch (Exception e) {
      return given;
    }
  }

  JsonObject mineInfo(JsonObject u) {
    JsonObject o = obj("uid", n(u, "uid", 0), "uname", s(u, "username"), "username", s(u, "username"),
        "nickname", s(u, "nickname"), "realname", s(u, "nickname"), "phone", s(u, "mobile"), "email", s(u, "email"),
        "invite_code", "INV" + n(u, "uid", 0), "bean", n(u, "bean", 0), "coupon_nums", n(u, "coupon_nums", 0),
        "integral", n(u, "integral", 0), "identity_auth_btn", 0, "identity_youth_btn", 0, "limit_youth_btn", 0,
        "avatar", st.image(s(u, "avatar")), "avatar_background", s(u, "avatar_background"), "header_frame", "",
        "is_youth_model", 0, "is_real_name", n(u, "is_real_name", 0), "free_duration", n(u, "free_duration", 0),
        "total_duration", n(u, "total_duration", 0), "growth", n(u, "growth", 0), "vip_status", n(u, "vip_status", 0),
        "vip_grade", n(u, "vip_grade", 0), "game_signature", s(u, "game_signature"),
        "is_tourist", u.has("tourist") && u.get("tourist").getAsBoolean() ? 1 : 0);
    return o;
  }

  // --- pay and recharge: orders are made unpaid; only BackendStandIn.setOrderPaid pays one ------

  private void payAndRecharge() {
    on("GET", "v1/recharge/member", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      return ok(obj("realname", s(u, "nickname"), "avatar", st.image(s(u, "avatar")), "bean", n(u, "bean", 0),
          "vip_status", n(u, "vip_status", 0), "vip_grade", n(u, "vip_grade", 0), "next_grade_growth", 100,
          "be_vip_money", 0, "all_recharge_money", 0, "often_pay_type", 1));
    });
    on("GET", "v1/recharge/service/gradient", r -> {
      JsonArray a = new JsonArray();
      JsonObject u = st.userOf(r.token);
      boolean vip = u != null && n(u, "vip_status", 0) == 1;
      for (JsonObject gear : list(st.settings, "recharge_gears")) {
        if (!(vip && n(gear, "be_vip", 0) == 1)) {
          a.add(gear);
        }
      }
      return ok(obj("list", a, "is_show_other_money", 0));
    });
    on("POST", "v1/pay/recharge", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      String payCode = "P" + st.ids.incrementAndGet();
      JsonObject order = obj("paycode", payCode, "uid", n(u, "uid", 0), "gear_id", r.p("gear_id"),
          "pay_type", r.p("pay_type"), "status", 0, "pay_status", 0, "created_at", now());
      st.orders.put(payCode, order);
      String payUrl = "http://pay.appsvc.example/order/" + payCode;
      // WeChat (pay_type 2) pays on its H5 page: the client opens wechat_wap_pay in the browser
      JsonObject data = obj("paycode", payCode, "pay_code", payCode, "wechat_wap_pay", "2".equals(r.p("pay_type")) ? payUrl : "",
          "secret_pay", false, "pay_url", payUrl);
      JsonObject o = ok(data).body.getAsJsonObject();
      o.addProperty("success", true);
      return new Answer(200, o);
    });
    on("GET", "v1/pay/recharge", r -> {
      JsonObject order = st.orders.get(r.p("paycode"));
      if (order == null) {
        return error(404, "订单不存在");
      }
      JsonObject o = ok(order.deepCopy()).body.getAsJsonObject();
      o.addProperty("status", n(order, "status", 0));
      o.addProperty("pay_status", n(order, "pay_status", 0));
      return new Answer(200, o);
    });
    on("GET", "v1/alipay/sign_contract", r -> ok(obj("sign_str", "", "is_sign", 0)));
    on("GET", "v1/alipay/rescind", r -> ok(obj("is_sign", 0)));
  }
}
