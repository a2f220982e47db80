// Stand-in for the streaming site's endpoints (SiteApi, host site.gamehub.example): the in-game session
// calls (quit tip, quit, delay time, online time, repair, push start), the hang-up time, free flow,
// in-game ads, and the time-pack and volume purchases, which answer unpaid like every pay endpoint.
package com.lornelia.standin;

import com.google.gson.JsonObject;
import com.lornelia.standin.BackendStandIn.Req;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

final class BackendSite extends BackendBase {

  /** The hang-up time of each user name: {type, value}. */
  private final Map<String, int[]> timeOff = new ConcurrentHashMap<>();

  BackendSite(BackendState st, Map<String, Function<Req, Answer>> routes) {
    super(st, routes);
  }

  void register() {
    session();
    payAndFlow();
  }

  /** code 200 with a message of its own (the client shows the message) and data. */
  private static Answer okMsg(String msg, JsonObject data) {
    Answer a = ok(data);
    ((JsonObject) a.body).addProperty("msg", msg);
    return a;
  }

  private void session() {
    on("POST", "v1/session/quit_tip", r -> {
      Answer bad = missing(r, "cid");
      if (bad != null) {
        return bad;
      }
      return okMsg("退出后将释放云电脑，未保存的游戏进度会丢失，确定退出吗？",
          obj("free_minutes", 0, "refund_money", 0, "op_type", 1));
    });
    on("POST", "v1/session/quit", r -> {
      Answer bad = missing(r, "cid");
      if (bad != null) {
        return bad;
      }
      return ok(obj("idc_id", 1, "idc_name", "stand-in", "ser_id", 1, "start_time", now(), "end_time", now(),
          "pay_code", "SITE" + r.p("cid")));
    });
    on("POST", "v1/desktop/exit", r -> ok(null));
    on("POST", "v1/session/delay_time", r -> ok(null));
    on("POST", "v1/session/user_info", r -> ok(obj("onlinetime", obj("time_slot_in", 0, "value", "00:00:00"),
        "switch_anliang_status", 0, "switch_anliang_msg", "", "cancel_status", 1, "timeSlotStatus", 0, "timeSlotMsg", "")));
    on("POST", "v1/session/repair", r -> ok(null));
    on("POST", "v1/session/push_start", r -> ok(new JsonObject()));
    on("POST", "v1/session/time_off/get", r -> {
      Answer bad = missing(r, "user_name");
      if (bad != null) {
        return bad;
      }
      int[] t = timeOff.getOrDefault(r.p("user_name"), new int[] {0, 0});
      JsonObject o = obj("code", 200, "msg", "success", "type", t[0], "value", t[1]);
      return new Answer(200, o);
    });
    on("POST", "v1/session/time_off/set", r -> {
      Answer bad = missing(r, "user_name", "type");
      if (bad != null) {
        return bad;
      }
      int type = r.i("type", -1);
      if (type < 0) {
        return error(10002, "参数错误");
      }
      timeOff.put(r.p("user_name"), new int[] {type, r.i("value", 0)});
      return error(200, "success");
    });
  }

  private void payAndFlow() {
    on("POST", "v1/pay/recharge_reminder", r -> ok(obj("is_show_box", false, "is_vip", false, "is_show_close", false)));
    // purchases stay unpaid: the client offers the recharge page
    on("POST", "v1/pay/discount_period", r -> error(1101, "余额不足，请先充值"));
    on("POST", "v1/partner/consume_confirm", r -> error(1101, "余额不足，请先充值"));
    on("POST", "v1/partner/discount_period", r -> error(1101, "余额不足，请先充值"));
    on("POST", "v1/pay/consumption_by_volume", r -> error(1101, "余额不足，请先充值"));
    on("POST", "v1/flow/uni_free_flow", r -> ok(obj("flag", "0")));
    on("POST", "v1/flow/is_free_flow", r -> ok(obj("is_free_flow", false, "is_show_apply_btn", false, "apply_url", "")));
    // no in-game ad is booked
    on("POST", "v1/ad/in_game", r -> ok(null));
  }
}
