// Stand-in for the backend's smaller services: keyboards (v1/keyboard/...), the mine page functions,
// 7-day check-in, steam binding, sharing, redeem codes, score reasons, account-assistant game configs,
// overtime coupons, transfer speeds and the reports the app sends.
package com.lornelia.standin;

import static com.lornelia.standin.BackendState.n;
import static com.lornelia.standin.BackendState.s;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lornelia.standin.BackendStandIn.Req;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class BackendActivities extends BackendBase {

  BackendActivities(BackendState st, Map<String, Function<Req, Answer>> routes) {
    super(st, routes);
  }

  void register() {
    keyboards();
    mineAndActivities();
    expandMall();
    blockGames();
  }

  // --- expand mall (v1/expand/shop/...): mods, tools, DLC and saves of the games; owned ones switch on --

  /** One goods for the answer: the game's name, owned and open for this user. */
  private JsonObject goods(JsonObject g, JsonObject u) {
    int uid = u == null ? 0 : n(u, "uid", 0);
    int id = n(g, "goods_id", 0);
    JsonObject o = g.deepCopy();
    o.addProperty("type_id", n(g, "type", 0));
    o.addProperty("goods_icon", st.image(s(g, "icon")));
    o.addProperty("goods_bg_img", st.image(s(g, "bg")));
    o.remove("icon");
    o.remove("bg");
    o.addProperty("game_name", s(st.game(s(g, "product_code")), "name"));
    o.addProperty("is_own", st.reservations.contains(uid + ":goods:" + id) ? 1 : 0);
    o.addProperty("is_open", st.reservations.contains(uid + ":goods-open:" + id) ? 1 : 0);
    return o;
  }

  private List<JsonObject> goodsWhere(Predicate<JsonObject> keep) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject g : list(st.settings, "expand_goods")) {
      if (keep.test(g)) {
        out.add(g);
      }
    }
    return out;
  }

  private Answer goodsList(Req r, JsonObject u, boolean ownOnly) {
    int uid = u == null ? 0 : n(u, "uid", 0);
    int type = r.i("type", -1);
    String name = r.p("game_name").trim();
    List<JsonObject> all = goodsWhere(g -> (type <= 0 || n(g, "type", 0) == type)
        && (name.isEmpty() || s(st.game(s(g, "product_code")), "name").contains(name) || s(g, "goods_name").contains(name))
        && (!ownOnly || st.reservations.contains(uid + ":goods:" + n(g, "goods_id", 0))));
    String key = "2".equals(r.p("sort_type")) ? "price" : "total_heat";
    all.sort(Comparator.comparingInt((JsonObject g) -> n(g, key, 0)));
    if (!"1".equals(r.p("sort_rule"))) {
      java.util.Collections.reverse(all);
    }
    JsonArray a = new JsonArray();
    for (JsonObject g : page(all, r.i("page", 1), r.i("page_size", 8))) {
      a.add(goods(g, u));
    }
    return ok(obj("list", a, "total", all.size()));
  }

  // the partner ("block") game platform: only games marked "block" in the data file are its games
  private void blockGames() {
    Function<Req, Answer> check = r -> {
      JsonObject g = st.game(r.p("product_code"));
      boolean block = g != null && n(g, "block", 0) == 1;
      JsonObject u = st.userOf(r.token);
      // a block game's "block_code" (default 200) is the platform's answer for it, e.g. 4 = not allowed
      int code = block ? n(g, "block_code", 200) : 102;
      JsonObject o = obj("state", block, "code", code, "msg", block ? "ok" : "不是方块游戏", "url", "");
      if (block && u != null) {
        o.add("gameInfo", obj("launcherCommand", obj("openid", "open" + n(u, "uid", 0), "cubeid", s(g, "product_code")),
            "expTime", 0, "startTime", 0, "game_postfix", new JsonArray()));
      }
      return ok(o);
    };
    on("GET", "v1/common/block/game/check", check);
    on("GET", "v1/common/block/game/info", check);
  }

  private void expandMall() {
    on("GET", "v1/expand/shop/type_list", r -> {
      JsonArray a = new JsonArray();
      for (JsonObject t : list(st.settings, "expand_types")) {
        a.add(t);
      }
      return ok(obj("list", a));
    });
    on("GET", "v1/expand/shop/goods_list", r -> goodsList(r, st.userOf(r.token), false));
    on("GET", "v1/expand/shop/my_list", r -> {
      JsonObject u = st.userOf(r.token);
      return u == null ? noUser(r) : goodsList(r, u, true);
    });
    on("GET", "v1/expand/shop/goods_detail", r -> {
      List<JsonObject> found = goodsWhere(g -> s(g, "goods_id").equals(r.p("goods_id")));
      // ExpandDetailBean: the goods under "list"
      return found.isEmpty() ? new Answer(400, fail(104, "商品不存在")) : ok(obj("list", goods(found.get(0), st.userOf(r.token))));
    });
    // buying: coin_type 1 costs beans (云豆), 0 is free; an owned goods can't be bought twice
    on("PUT", "v1/expand/shop/buy", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      List<JsonObject> found = goodsWhere(g -> s(g, "goods_id").equals(r.p("goods_id")));
      if (found.isEmpty()) {
        return new Answer(400, fail(104, "商品不存在"));
      }
      JsonObject g = found.get(0);
      String key = n(u, "uid", 0) + ":goods:" + n(g, "goods_id", 0);
      // a refused buy is a 400 whose body the buy presenter shows (a 200 with code 104 reads as a login prompt)
      if (st.reservations.contains(key)) {
        return new Answer(400, fail(104, "您已拥有该商品"));
      }
      int price = n(g, "coin_type", 0) == 1 ? n(g, "price", 0) : 0;
      if (n(u, "bean", 0) < price) {
        return new Answer(400, fail(104, "云豆不足"));
      }
      u.addProperty("bean", n(u, "bean", 0) - price);
      st.reservations.add(key);
      return ok(null);
    });
    Function<Req, List<JsonObject>> owned = r -> {
      JsonObject u = st.userOf(r.token);
      int uid = u == null ? 0 : n(u, "uid", 0);
      return goodsWhere(g -> s(g, "product_code").equals(r.p("product_code"))
          && st.reservations.contains(uid + ":goods:" + n(g, "goods_id", 0)));
    };
    on("GET", "v1/expand/shop/startup_list", r -> {
      JsonObject u = st.userOf(r.token);
      JsonArray a = new JsonArray();
      for (JsonObject g : owned.apply(r)) {
        a.add(goods(g, u));
      }
      return ok(obj("list", a));
    });
    on("GET", "v1/expand/shop/module_load", r -> {
      JsonObject u = st.userOf(r.token);
      JsonArray a = new JsonArray();
      for (JsonObject g : owned.apply(r)) {
        if (st.reservations.contains(n(u, "uid", 0) + ":goods-open:" + n(g, "goods_id", 0))) {
          a.add(goods(g, u));
        }
      }
      return ok(obj("list", a));
    });
    on("POST", "v1/expand/shop/single_open", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      String id = r.p("goods_id");
      if (!st.reservations.contains(n(u, "uid", 0) + ":goods:" + id)) {
        return new Answer(400, fail(104, "请先领取该商品"));
      }
      String key = n(u, "uid", 0) + ":goods-open:" + id;
      if ("0".equals(r.p("is_open"))) {
        st.reservations.remove(key);
      } else {
        st.reservations.add(key);
      }
      return ok(null);
    });
    on("POST", "v1/expand/shop/batch_open", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      boolean open = !"0".equals(r.p("is_open"));
      int count = 0;
      for (JsonObject g : owned.apply(r)) {
        String key = n(u, "uid", 0) + ":goods-open:" + n(g, "goods_id", 0);
        if (open) {
          st.reservations.add(key);
        } else {
          st.reservations.remove(key);
        }
        count++;
      }
      return ok(obj("is_open", open ? 1 : 0, "count", count));
    });
  }

  // --- keyboards (v1/keyboard/...) -------------------------------------------------------------

  JsonObject keyboard(JsonObject k, int uid) {
    int id = n(k, "key_id", 0);
    int likes = n(k, "zan_num", 0) + (st.likes.contains(uid + ":kb" + id) ? 1 : 0);
    JsonObject o = obj("key_id", id, "key_name", s(k, "key_name"), "cate_id", n(k, "cate_id", 0),
        "cate_name", s(k, "cate_name"), "username", s(st.user(n(k, "uid", 0)), "username"),
        "authorname", s(k, "authorname"), "realname", s(k, "authorname"), "keyboard_type", n(k, "keyboard_type", 1),
        "zan_num", likes, "cai_num", 0, "use_num", n(k, "use_num", 0), "is_like", st.likes.contains(uid + ":kb" + id) ? 1 : 0,
        "is_cai", 0, "is_collect", st.keyboardCollects.contains(uid + ":" + id) ? 1 : 0, "is_share", n(k, "is_share", 0),
        "width", n(k, "width", 1920), "height", n(k, "height", 1080),
        "key_info", k.has("key_info") ? k.get("key_info").toString() : "[]", "line_info", "[]");
    o.addProperty("product_code", s(k, "product_code"));
    return o;
  }

  List<JsonObject> keyboardsWhere(Predicate<JsonObject> keep) {
    List<JsonObject> out = new ArrayList<>();
    synchronized (st.keyboards) {
      for (JsonObject k : st.keyboards) {
        if (!k.has("deleted") && keep.test(k)) {
          out.add(k);
        }
      }
    }
    return out;
  }

  Answer keyboardList(Req r, Predicate<JsonObject> keep) {
    int uid = uidOf(r);
    JsonArray a = new JsonArray();
    for (JsonObject k : page(keyboardsWhere(keep), r.i("page", 1), r.i("page_size", r.i("size", 20)))) {
      a.add(keyboard(k, uid));
    }
    return ok(list(a));
  }

  private void keyboards() {
    onKeyboard("GET", "v1/keyboard/office_list", r -> keyboardList(r, k -> n(k, "uid", 0) == 0
        && (r.p("product_code").isEmpty() || r.p("product_code").equals(s(k, "product_code")))
        && (r.i("cate_id", 0) == 0 || r.i("cate_id", 0) == n(k, "cate_id", 0))));
    onKeyboard("GET", "v1/keyboard/my_list", r -> {
      int uid = uidOf(r);
      return uid == 0 ? noUser(r) : keyboardList(r, k -> n(k, "uid", 0) == uid);
    });
    onKeyboard("GET", "v1/keyboard/collect_list", r -> {
      int uid = uidOf(r);
      return uid == 0 ? noUser(r) : keyboardList(r, k -> st.keyboardCollects.contains(uid + ":" + n(k, "key_id", 0)));
    });
    onKeyboard("GET", "v1/keyboard/search", r -> keyboardList(r, k -> s(k, "key_name").contains(r.p("key_name").isEmpty()
        ? r.p("keyword") : r.p("key_name"))));
    onKeyboard("GET", "v1/keyboard/cate_list", r -> {
      JsonArray a = new JsonArray();
      for (JsonObject c : list(st.settings, "keyboard_categories")) {
        int id = n(c, "cate_id", 0);
        JsonObject o = c.deepCopy();
        o.addProperty("key_num", keyboardsWhere(k -> n(k, "cate_id", 0) == id).size());
        a.add(o);
      }
      return ok(list(a));
    });
    onKeyboard("GET", "v1/keyboard/num", r -> {
      int uid = uidOf(r);
      return ok(obj("key_num", keyboardsWhere(k -> uid != 0 && n(k, "uid", 0) == uid).size()));
    });
    Function<Req, Answer> info = r -> {
      int id = r.i("key_id", -1);
      List<JsonObject> found = keyboardsWhere(k -> n(k, "key_id", 0) == id);
      return found.isEmpty() ? error(404, "键盘不存在") : ok(keyboard(found.get(0), uidOf(r)));
    };
    onKeyboard("GET", "v1/keyboard/info", info);
    onKeyboard("GET", "v1/keyboard/info/all", info);
    onKeyboard("PUT", "v1/keyboard/create", r -> {
      int uid = uidOf(r);
      if (uid == 0) {
        return noUser(r);
      }
      JsonObject k = obj("key_id", st.ids.incrementAndGet(), "uid", uid, "key_name", r.p("key_name"),
          "product_code", r.p("product_code"), "cate_id", r.i("cate_id", 0), "cate_name", cateName(r.i("cate_id", 0)),
          "keyboard_type", r.i("keyboard_type", 1), "is_share", r.i("is_share", 0),
          "authorname", r.p("author_name").isEmpty() ? s(st.user(uid), "username") : r.p("author_name"),
          "width", r.i("width", 1920), "height", r.i("height", 1080), "use_num", 0, "zan_num", 0);
      k.add("key_info", parseOr(r.p("key_info")));
      st.keyboards.add(k);
      return ok(saved("保存成功", obj("key_id", n(k, "key_id", 0))));
    });
    onKeyboard("POST", "v1/keyboard/edit", r -> {
      int uid = uidOf(r);
      int id = r.i("key_id", -1);
      List<JsonObject> found = keyboardsWhere(k -> n(k, "key_id", 0) == id && n(k, "uid", 0) == uid);
      if (uid == 0 || found.isEmpty()) {
        return uid == 0 ? noUser(r) : error(404, "键盘不存在");
      }
      JsonObject k = found.get(0);
      if (!r.p("key_name").isEmpty()) {
        k.addProperty("key_name", r.p("key_name"));
      }
      if (!r.p("key_info").isEmpty()) {
        k.add("key_info", parseOr(r.p("key_info")));
      }
      if (!r.p("is_share").isEmpty()) {
        k.addProperty("is_share", r.i("is_share", 0));
      }
      return ok(saved("编辑成功", obj("key_id", id)));
    });
    onKeyboard("DELETE", "v1/keyboard/del", r -> {
      int uid = uidOf(r);
      int id = r.i("key_id", -1);
      List<JsonObject> found = keyboardsWhere(k -> n(k, "key_id", 0) == id && n(k, "uid", 0) == uid);
      if (uid == 0 || found.isEmpty()) {
        return uid == 0 ? noUser(r) : error(404, "键盘不存在");
      }
      found.get(0).addProperty("deleted", true);
      return ok(saved("删除成功", obj("key_id", id)));
    });
    onKeyboard("PUT", "v1/keyboard/collect", r -> toggleKeyboard(r, st.keyboardCollects, "", true));
    onKeyboard("DELETE", "v1/keyboard/cancel_collect", r -> toggleKeyboard(r, st.keyboardCollects, "", false));
    onKeyboard("PUT", "v1/keyboard/like", r -> toggleKeyboard(r, st.likes, "kb", !st.likes.contains(uidOf(r) + ":kb" + r.i("key_id", -1))));
    onKeyboard("PUT", "v1/keyboard/use", r -> {
      int id = r.i("key_id", -1);
      for (JsonObject k : keyboardsWhere(x -> n(x, "key_id", 0) == id)) {
        k.addProperty("use_num", n(k, "use_num", 0) + 1);
      }
      return ok(null);
    });
    onKeyboard("PUT", "v1/keyboard/feedback", r -> ok(null));
  }

  /**
   * The keyboard routes answer in the business center's envelope, which the keyboard client reads
   * (status and success besides code, msg and data).
   */
  void onKeyboard(String method, String path, Function<Req, Answer> route) {
    on(method, path, r -> {
      Answer a = route.apply(r);
      if (a.body.isJsonObject() && a.body.getAsJsonObject().has("code")) {
        int code = a.body.getAsJsonObject().get("code").getAsInt();
        a.body.getAsJsonObject().addProperty("status", code == 200 ? 1000 : code);
        a.body.getAsJsonObject().addProperty("success", code == 200);
      }
      return a;
    });
  }

  /** The keyboard server's own envelope, which the client reads inside data (ApiResponse). */
  static JsonObject saved(String msg, JsonObject data) {
    JsonObject o = obj("status", 1000, "success", true, "msg", msg);
    o.add("data", data);
    return o;
  }

  String cateName(int cateId) {
    for (JsonObject c : list(st.settings, "keyboard_categories")) {
      if (n(c, "cate_id", 0) == cateId) {
        return s(c, "cate_name");
      }
    }
    return "";
  }

  Answer toggleKeyboard(Req r, java.util.Set<String> set, String prefix, boolean add) {
    int uid = uidOf(r);
    if (uid == 0) {
      return noUser(r);
    }
    int id = r.i("key_id", -1);
    if (keyboardsWhere(k -> n(k, "key_id", 0) == id).isEmpty()) {
      return error(404, "键盘不存在");
    }
    if (add) {
      set.add(uid + ":" + prefix + id);
    } else {
      set.remove(uid + ":" + prefix + id);
    }
    return ok(obj("status", add ? 1 : 0));
  }

  // --- mine page, check-in, steam, share, redeem codes, game configs -----------------------------

  private void mineAndActivities() {
    on("GET", "v1/common/personal/my_page", r -> {
      JsonArray functions = new JsonArray();
      for (JsonObject f : list(st.settings, "my_page_functions")) {
        JsonObject o = f.deepCopy();
        o.addProperty("icon_image", st.image(s(f, "icon")));
        o.addProperty("icon_tag_image", "");
        o.remove("icon");
        functions.add(o);
      }
      return ok(obj("function_list", functions, "function_module_list", new JsonArray()));
    });
    // 7-day check-in: the day's reward adds to the user's points
    on("GET", "v1/activity/checkin_new", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      int[] pos = checkinPosition(n(u, "uid", 0));
      JsonArray days = new JsonArray();
      List<JsonObject> rewards = list(st.settings, "checkin_rewards");
      for (int i = 0; i < rewards.size(); i++) {
        JsonObject w = rewards.get(i);
        days.add(obj("day", i + 1, "id", i + 1, "desc", s(w, "reward_name"), "icon", st.image("checkin-day-" + (i + 1)),
            "is_checkin", i + 1 <= pos[0] ? 1 : 0, "today_checkin_position", pos[1]));
      }
      return ok(obj("content", "连续签到领好礼", "group_id", 1, "list", days, "today_is_checkin", pos[2]));
    });
    on("POST", "v1/activity/checkin_new", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      int uid = n(u, "uid", 0);
      int[] pos;
      synchronized (st.checkins) { // one check-in a day, also for two requests at once
        pos = checkinPosition(uid);
        if (pos[2] == 1) {
          return error(104, "今天已经签到过了");
        }
        st.checkins.computeIfAbsent(uid, k -> java.util.Collections.synchronizedSet(new java.util.TreeSet<>()))
            .add(java.time.LocalDate.now().toString());
      }
      List<JsonObject> rewards = list(st.settings, "checkin_rewards");
      JsonObject w = rewards.get(Math.max(0, pos[1] - 1) % rewards.size());
      boolean vip = n(u, "vip_status", 0) == 1;
      int points = n(w, "reward_value", 0) * (vip ? 2 : 1);
      u.addProperty("integral", n(u, "integral", 0) + points);
      JsonArray normal = new JsonArray();
      normal.add(obj("icon", st.image("checkin-day-" + pos[1]), "id", pos[1], "product_code", "", "reward_expire", 0,
          "reward_name", s(w, "reward_name"), "reward_type", 1, "reward_value", String.valueOf(n(w, "reward_value", 0))));
      JsonArray vipList = new JsonArray();
      vipList.add(obj("icon", st.image("checkin-vip-" + pos[1]), "id", pos[1], "product_code", "", "reward_expire", 0,
          "reward_name", s(w, "reward_name") + " x2", "reward_type", 1, "reward_value", String.valueOf(n(w, "reward_value", 0) * 2)));
      return ok(obj("no_vip", normal, "vip", vipList, "vip_status", vip));
    });
    on("POST", "v1/activity/coupon/non_member_stay", r -> {
      JsonObject u = st.userOf(r.token);
      return ok(obj("coupon", obj("discount", u != null && n(u, "vip_status", 0) == 0 ? 8 : 0)));
    });
    on("GET", "v1/provider/get_free_duration", r -> {
      JsonObject u = st.userOf(r.token);
      return ok(obj("free_duration", u == null ? 0 : n(u, "free_duration", 0)));
    });
    on("GET", "v1/shop/rentAccountInfo", r -> {
      JsonObject g = st.game(r.p("product_code"));
      return g == null ? error(102, "没有这个游戏") : ok(obj("gcode", n(g, "game_id", 0), "product_name", s(g, "name"),
          "expire_time", "", "startmode", 0, "offical", true, "game_postfix", ""));
    });
    // steam binding
    on("GET", "v1/steam/user_info", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      String steamId = s(u, "steam_id");
      return ok(steamId.isEmpty() ? null : obj("avatar", st.image("steam-" + steamId), "realname", "steam_" + steamId,
          "gamename", "steam_" + steamId, "steam_id", steamId));
    });
    on("PUT", "v1/steam/bind", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      // the id alone, or the Steam sign-in's OpenID answer (its query as sent) whose claimed_id ends with it
      java.util.regex.Matcher id = java.util.regex.Pattern.compile("^(\\d{5,20})$|openid/id/(\\d{5,20})")
          .matcher(java.net.URLDecoder.decode(r.p("steam_id"), java.nio.charset.StandardCharsets.UTF_8));
      if (!id.find()) {
        return new Answer(400, fail(104, "Steam ID 不正确"));
      }
      u.addProperty("steam_id", id.group(1) != null ? id.group(1) : id.group(2));
      return ok(obj("steam_id", s(u, "steam_id")));
    });
    on("POST", "v1/steam/uhbind", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      String unbound = s(u, "steam_id");
      u.remove("steam_id");
      return ok(obj("steam_id", unbound));
    });
    on("GET", "v1/steam/game_list", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      List<JsonObject> steamGames = s(u, "steam_id").isEmpty() ? new ArrayList<>() : find(g -> n(g, "steam", 0) == 1);
      return ok(obj("list", games(steamGames, n(u, "uid", 0), "product_code", "game_name", "game_icon", "often_image"),
          "last_id", ""));
    });
    // the proxy the Steam sign-in page goes through (the client stores it; a placeholder here)
    on("GET", "v1/steam/proxy", r -> st.userOf(r.token) == null ? noUser(r)
        : ok(obj("ip", "127.0.0.1", "port", "3128", "user", "cloudgame", "passwd", "")));
    // sharing
    on("GET", "v1/share/unified", r -> ok(obj("is_exists", st.game(r.p("product_code")) != null)));
    Function<Req, Answer> shared = r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      String key = n(u, "uid", 0) + ":share:" + java.time.LocalDate.now();
      boolean first = st.reservations.add(key);
      if (first) {
        u.addProperty("integral", n(u, "integral", 0) + Integer.parseInt(st.setting("share_reward_points", "10")));
      }
      return ok(obj("is_success", first));
    };
    on("POST", "v1/share/success", shared);
    on("POST", "v1/daily/share_success", shared);
    Function<Req, Answer> qrcode = r -> {
      JsonObject u = st.userOf(r.token);
      return ok(obj("qrcode", st.image("qrcode-" + (u == null ? "guest" : "u" + n(u, "uid", 0)))));
    };
    on("GET", "v1/share/share_qrcode", qrcode);
    on("GET", "v1/share/wechat_qrcode", qrcode);
    on("GET", "v1/product/settlement/recommendation", r -> {
      JsonObject g = st.game(r.p("product_code"));
      List<JsonObject> same = find(x -> g != null && x != g && n(x, "status", 1) == 1
          && !java.util.Collections.disjoint(tagIds(x), tagIds(g)));
      return ok(list(games(page(same, 1, 3), uidOf(r), "product_code", "game_name", "product_name", "game_icon",
          "often_image", "game_tag")));
    });
    // redeem codes (YunApi card/check and card/exchange): a code adds minutes once
    on("POST", "api/index.php/card/check", r -> {
      JsonObject c = redeemCode(r.p("card_num"));
      return c == null ? phpFail(1101, "兑换码不存在") : php(obj("is_pack", n(c, "is_pack", 0), "minutes", n(c, "minutes", 0),
          "used", c.has("used_by")));
    });
    on("POST", "api/index.php/card/exchange", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return phpFail(103, "请先登录");
      }
      JsonObject c = redeemCode(r.p("card_num"));
      if (c == null) {
        return phpFail(1101, "兑换码不存在");
      }
      synchronized (c) {
        if (c.has("used_by")) {
          return phpFail(1102, "兑换码已使用");
        }
        c.addProperty("used_by", n(u, "uid", 0));
      }
      u.addProperty("free_duration", n(u, "free_duration", 0) + n(c, "minutes", 0));
      return php(obj("minutes", n(c, "minutes", 0)));
    });
    on("POST", "api/index.php/score/reason", r -> {
      JsonArray a = new JsonArray();
      for (JsonObject c : list(st.settings, "score_reasons")) {
        a.add(c);
      }
      return php(a);
    });
    // the business login and the prompt answer encrypted (BaseEncryptData); the stand-in has no key, so data stays empty
    on("POST", "api/index.php/user/login_business", r -> new Answer(200, obj("en_w", "", "data", "")));
    on("POST", "api/index.php/product/prompt", r -> new Answer(200, obj("en_w", "", "data", "")));
    on("POST", "api/index.php/user/app_auth_check", r -> {
      JsonObject u = st.userOf(r.token);
      return u == null ? phpFail(103, "请先登录") : php(obj("uname", s(u, "username"), "auth", 1));
    });
    // account assistant: game configs by g_mark (the game's game_id)
    Function<Req, Answer> gameConfig = r -> {
      int mark = r.i("g_mark", -1);
      List<JsonObject> found = find(g -> n(g, "game_id", 0) == mark);
      if (found.isEmpty()) {
        return error(102, "没有这个游戏");
      }
      JsonObject g = found.get(0);
      JsonObject o = game(g, uidOf(r), "game_name", "game_icon", "game_bg");
      o.addProperty("game_code", n(g, "game_id", 0));
      o.addProperty("s_mark", s(g, "product_code"));
      o.addProperty("is_region", 0);
      o.addProperty("is_archive", 1);
      o.add("keyboard_txt", new JsonArray());
      return ok(o);
    };
    on("GET", "v1/game", gameConfig);
    on("GET", "v1/region", r -> ok(list(new JsonArray())));
    on("GET", "v1/game_status", r -> ok(obj("status", find(g -> n(g, "game_id", 0) == r.i("g_mark", -1)).isEmpty() ? 0 : 1)));
    on("GET", "v1/web/act/overtime-coupon-list", r -> {
      JsonObject u = st.userOf(r.token);
      JsonArray a = new JsonArray();
      if (u != null) {
        for (int i = 0; i < n(u, "coupon_nums", 0); i++) {
          a.add(obj("useful_life_start", "2026-01-01", "useful_life_end", "2026-12-31", "coupon_name", "30分钟时长卡",
              "coupon_desc", "退出游戏时可用"));
        }
      }
      return ok(a);
    });
    on("GET", "v1/web/act/enable-overtime-coupon", r -> st.userOf(r.token) == null ? noUser(r) : ok(null));
    // speed test results of the transfer (remote PC) and the idc delays are stored per user
    on("GET", "v1/transfer/speedList", r -> {
      JsonArray a = new JsonArray();
      for (JsonObject sp : list(st.settings, "transfer_speeds")) {
        a.add(sp);
      }
      return ok(list(a));
    });
    for (String path : new String[] {"v1/transfer/speed", "v1/rtc/submit_member_connect", "v1/dlsite/services/submit_idc_list_delay",
        "v1/product/chat_apply", "v1/common/product/game/chat_apply"}) {
      on("POST", path, r -> {
        st.reports.add(obj("path", r.path, "uid", uidOf(r), "params", new Gson().toJsonTree(r.params)));
        return ok(null);
      });
    }
    on("PUT", "v1/online_game/feedback", r -> {
      if (r.p("game_name").trim().isEmpty()) {
        return error(104, "请填写游戏名");
      }
      st.reports.add(obj("path", r.path, "mobile", r.p("mobile"), "game_name", r.p("game_name")));
      return ok(null);
    });
    Function<Req, Answer> upload = r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      String name = "upload-" + n(u, "uid", 0) + "-" + st.ids.incrementAndGet();
      JsonArray a = new JsonArray();
      a.add(obj("url", st.image(name), "file_url", st.image(name)));
      return ok(obj("list", a));
    };
    on("POST", "v1/personal/upload_head_background", upload);
  }

  /** {days done in this 7-day round, today's position (1..7), checked in today (1/0)}. */
  int[] checkinPosition(int uid) {
    java.util.Set<String> days = st.checkins.getOrDefault(uid, java.util.Collections.emptySet());
    boolean today = days.contains(java.time.LocalDate.now().toString());
    int count = days.size();
    int done = today ? (count - 1) % 7 + 1 : count % 7;
    return new int[] {done, today ? done : done + 1, today ? 1 : 0};
  }

  JsonObject redeemCode(String code) {
    for (JsonObject c : list(st.settings, "redeem_codes")) {
      if (s(c, "code").equalsIgnoreCase(code.trim())) {
        return c;
      }
    }
    return null;
  }
}
