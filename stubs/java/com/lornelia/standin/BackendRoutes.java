// Stand-in for the backend's endpoints: the route table of BackendStandIn and the endpoints of the start,
// home, game library, search, game detail and comments. BackendAccounts (login, user, pay),
// BackendActivities (keyboards, check-in, steam, share, redeem codes ...) and BackendScheduler (the cloud
// scheduler) add theirs. Each answer is computed from BackendState.
package com.lornelia.standin;

import static com.lornelia.standin.BackendState.n;
import static com.lornelia.standin.BackendState.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lornelia.standin.BackendStandIn.Req;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Builds the route map at construction: its own start, library and comment routes first, then each
 * helper class's register(), in an order that matters because BackendRepair and BackendDevice
 * fetch an already registered handler with routes.get and put a wrapper over it. answer() tries
 * "METHOD path", then "* path", then a template whose {name} segments copy the request's segments
 * into its params, and otherwise gives 404. Reservations and likes toggle: when add reports a key
 * already present, the key is removed, so a second call undoes the first. Comment listings leave
 * out the caller's own comment, which member/comment returns.
 */
final class BackendRoutes extends BackendBase {

  BackendRoutes(BackendState state) {
    super(state, new HashMap<>());
    startAndHome();
    gameLibraryAndSearch();
    commentsAndDetail();
    new BackendAccounts(state, routes).register();
    new BackendActivities(state, routes).register();
    new BackendComputers(state, routes).register();
    new BackendPasswords(state, routes).register();
    new BackendScheduler(state, this).register();
    new BackendSpeed(state, routes).register();
    new BackendRepair(state, routes).register();
    new BackendDevice(state, routes).register();
    new BackendSite(state, routes).register();
    quiet();
  }

  Answer answer(Req r) {
    Function<Req, Answer> route = routes.get(r.method + " " + r.path);
    if (route == null) {
      route = routes.get("* " + r.path);
    }
    if (route == null) {
      route = template(r);
    }
    if (route == null) {
      return new Answer(404, fail(404, "no such endpoint in the backend stand-in: " + r.method + " " + r.host + "/" + r.path));
    }
    return route.apply(r);
  }

  /** A route whose path has a {name} segment: the segment's value becomes the parameter name. */
  private Function<Req, Answer> template(Req r) {
    String[] segments = r.path.split("/");
    for (Map.Entry<String, Function<Req, Answer>> e : routes.entrySet()) {
      String[] key = e.getKey().split(" ", 2);
      if (!key[1].contains("{") || !(key[0].equals(r.method) || key[0].equals("*"))) {
        continue;
      }
      String[] pattern = key[1].split("/");
      if (pattern.length != segments.length) {
        continue;
      }
      Map<String, String> found = new HashMap<>();
      boolean same = true;
      for (int i = 0; i < pattern.length && same; i++) {
        if (pattern[i].startsWith("{")) {
          found.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
        } else {
          same = pattern[i].equals(segments[i]);
        }
      }
      if (same) {
        r.params.putAll(found);
        return e.getValue();
      }
    }
    return null;
  }

  // --- banners and modules --------------------------------------------------------------------

  JsonArray banners(int showType, int position, int categoryId) {
    JsonArray a = new JsonArray();
    synchronized (st.banners) {
      for (JsonObject b : st.banners) {
        if (n(b, "show_type", 1) != showType) {
          continue;
        }
        if (position > 0 && n(b, "position", 1) != position) {
          continue;
        }
        if (categoryId > 0 && n(b, "category_id", 0) != categoryId) {
          continue;
        }
        if (categoryId <= 0 && n(b, "category_id", 0) > 0) {
          continue;
        }
        JsonObject o = b.deepCopy();
        o.addProperty("banner_image", st.image(s(b, "image")));
        o.addProperty("image_url", st.image(s(b, "image")));
        o.remove("image");
        JsonObject g = st.game(s(b, "product_code"));
        if (g != null) {
          o.addProperty("game_name", s(g, "name"));
          o.addProperty("product_name", s(g, "name"));
          o.addProperty("game_icon", st.image(s(g, "icon")));
          o.addProperty("game_desc", s(g, "desc"));
        }
        a.add(o);
      }
    }
    return a;
  }

  JsonArray modules(int position, int categoryId, int uid) {
    JsonArray a = new JsonArray();
    synchronized (st.modules) {
      for (JsonObject m : st.modules) {
        if (n(m, "service_position", 1) != position || n(m, "category_id", 0) != Math.max(0, categoryId)) {
          continue;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", n(m, "id", 0));
        o.addProperty("service_name", s(m, "service_name"));
        o.addProperty("web_service_type", n(m, "web_service_type", 2));
        o.addProperty("pic_tag", s(m, "pic_tag"));
        o.addProperty("bg_img", st.image(s(m, "bg")));
        JsonArray products = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("products")) {
          JsonObject g = st.game(e.getAsString());
          if (g != null && n(g, "status", 1) != 0) {
            products.add(game(g, uid, "id", "product_code", "product_name", "product_info_name", "product_icon",
                "product_info_icon", "game_icon", "product_main_image", "product_focus_map", "often_image",
                "lib_depict", "desc", "tags[]", "game_tag", "star_level", "click_type", "is_often", "is_order", "status",
                "is_show_superscript", "superscript_text", "superscript_bg_color"));
          }
        }
        o.add("product", products);
        o.addProperty("product_show_num", n(m, "product_show_num", products.size()));
        o.addProperty("is_show_more_btn", s(m, "more_category_id").isEmpty() ? 0 : 1);
        o.addProperty("show_more_link", s(m, "show_more_link"));
        o.addProperty("more_category_id", s(m, "more_category_id"));
        JsonObject u = st.user(uid);
        o.addProperty("is_bind_steam", u != null && !s(u, "steam_id").isEmpty() ? 1 : 0);
        o.addProperty("steam_count", find(g -> n(g, "steam", 0) == 1).size());
        a.add(o);
      }
    }
    return a;
  }

  // --- start and home -------------------------------------------------------------------------

  private void startAndHome() {
    on("GET", "v1/social/channel/open", r -> ok(obj("is_open_live", Boolean.parseBoolean(st.setting("social_open", "true")))));
    on("GET", "v1/version/get_type", r -> ok(obj("style_type", Integer.parseInt(st.setting("home_style_type", "1")))));
    // the portal's ad slots (YunApi.getBannerInfo): the splash picture for "launcher", the
    // settings' ad_banners of the asked position for the others
    on("POST", "api/index.php/ad/banner", r -> {
      String position = r.p("position");
      List<JsonObject> slot = position.isEmpty() || position.equals("launcher") ? new ArrayList<>(st.splash) : new ArrayList<>();
      for (JsonObject b : list(st.settings, "ad_banners")) {
        if (position.equals(s(b, "position"))) {
          slot.add(b);
        }
      }
      JsonArray a = new JsonArray();
      for (JsonObject b : slot) {
        JsonObject o = b.deepCopy();
        o.addProperty("ad_image", st.image(s(b, "image")));
        o.remove("image");
        o.remove("position");
        if (o.has("bulletin")) {
          JsonObject bulletin = o.getAsJsonObject("bulletin");
          bulletin.addProperty("ad_image", st.image(s(bulletin, "ad_image")));
        }
        a.add(o);
      }
      return php(a);
    });
    on("POST", "v1/login/token_refresh", r -> {
      String token = st.refresh(r.token);
      return token == null ? noUser(r) : ok(obj("token", token));
    });
    on("GET", "v1/duration_recharge/tv_recharge_url", r -> ok(obj("tvRechargeUrl", st.setting("recharge_url", ""))));
    Function<Req, Answer> services = r -> ok(list(modules(r.i("service_position", 1), r.i("category_id", 0), uidOf(r))));
    on("GET", "v1/common/services", services);
    on("GET", "v1/service", services);
    Function<Req, Answer> banner = r -> ok(list(banners(r.i("show_type", 1), r.i("position", 0), r.i("category_id", 0))));
    on("GET", "v1/common/banner", banner);
    on("GET", "v1/banner", banner);
    on("GET", "v1/common/product/game/banner2", r -> {
      JsonObject g = st.game(r.p("product_code"));
      JsonArray a = new JsonArray();
      if (g != null) {
        for (String pic : new String[] {"banner", "cover"}) {
          a.add(obj("id", a.size() + 1, "banner_image", st.image(s(g, pic)), "image_url", st.image(s(g, pic)),
              "product_code", s(g, "product_code"), "click_type", 0));
        }
      }
      return ok(list(a));
    });
    on("GET", "v1/buttom_menu", r -> {
      JsonArray a = new JsonArray();
      for (JsonObject m : st.bottomMenu) {
        JsonObject o = m.deepCopy();
        o.addProperty("icon", st.image(s(m, "icon")));
        o.addProperty("select_icon", st.image(s(m, "icon") + "-on"));
        a.add(o);
      }
      return ok(list(a));
    });
    // HomePopAdBean: up to two pop-ups, as "first" and "second"
    on("GET", "v1/banners/home_popup", r -> {
      boolean isNew = r.i("is_new", 0) == 1;
      JsonObject pair = new JsonObject();
      for (JsonObject p : st.popups) {
        if ((!isNew || n(p, "for_new", 1) == 1) && pair.size() < 2) {
          JsonObject o = p.deepCopy();
          o.addProperty("banner_name", s(p, "title"));
          o.addProperty("banner_image", st.image(s(p, "image")));
          o.addProperty("image_url", st.image(s(p, "image")));
          o.remove("image");
          pair.add(pair.size() == 0 ? "first" : "second", o);
        }
      }
      return ok(pair.size() == 0 ? null : pair);
    });
    on("GET", "v1/provider/guide_server", r -> {
      JsonObject u = st.userOf(r.token);
      return ok(obj("use_code", false, "use_vip_server", u != null && n(u, "vip_status", 0) == 1));
    });
    on("GET", "v1/youth/check", r -> {
      JsonObject u = st.userOf(r.token);
      return ok(obj("auth_display", 1, "force_auth", 0, "auth_restrict", 0,
          "is_auth", u != null && n(u, "is_real_name", 0) == 1 ? 1 : 0, "home_popup", 0));
    });
    on("GET", "v1/auth/reward_config", r -> ok(obj("copywriting", "实名认证送时长", "reward",
        Integer.parseInt(st.setting("real_name_reward_minutes", "30")), "type", "duration", "config", "")));
    on("GET", "v1/activity/get_setting", r -> ok(obj("skey", r.p("skey"), "value", st.setting("setting_" + r.p("skey"), ""))));
  }

  // --- game library, ranks, search, product ---------------------------------------------------

  private void gameLibraryAndSearch() {
    Function<Req, Answer> typeTags = r -> {
      JsonArray a = new JsonArray();
      String type = r.p("category_type");
      for (JsonObject c : st.categories) {
        if (!type.isEmpty() && !"-1".equals(type) && !type.equals(s(c, "category_type"))) {
          continue;
        }
        JsonArray rankCats = new JsonArray();
        for (JsonObject rk : st.ranks) {
          rankCats.add(obj("id", s(rk, "id"), "rank_name", s(rk, "rank_name")));
        }
        a.add(obj("id", n(c, "id", 0), "category_name", s(c, "name"), "category_type", n(c, "category_type", 1),
            "rank_category", rankCats));
      }
      return ok(list(a));
    };
    on("GET", "v1/service/category", typeTags);
    on("GET", "v1/common/product/game/category", r -> {
      JsonArray a = new JsonArray();
      for (JsonObject c : st.categories) {
        int id = n(c, "id", 0);
        a.add(obj("id", id, "tag_name", s(c, "name"), "used_count", find(g -> inCategory(g, id)).size()));
      }
      return ok(list(a));
    });
    on("GET", "v1/common/product/game/lib", r -> {
      int tag = r.i("tag_id", 0);
      int pageNo = r.i("page", 1);
      int size = r.i("page_size", 20);
      List<JsonObject> all = find(g -> n(g, "status", 1) != 0 && inCategory(g, tag));
      return ok(obj("list", games(page(all, pageNo, size), uidOf(r), "product_code", "game_name", "game_icon",
          "often_image", "game_tag", "star_level"), "page", pageBean(pageNo, size, all.size())));
    });
    // gateway: categories with their games
    on("GET", "v1/service/game", r -> {
      JsonArray a = new JsonArray();
      int uid = uidOf(r);
      for (JsonObject c : st.categories) {
        int id = n(c, "id", 0);
        a.add(obj("id", id, "category_name", s(c, "name"), "list", games(find(g -> n(g, "status", 1) != 0 && inCategory(g, id)),
            uid, "product_code", "product_info_name", "product_info_icon", "product_main_image", "tags[]", "game_tag")));
      }
      return ok(a);
    });
    Function<Req, Answer> rank = r -> {
      String rankId = r.p("rank_id");
      JsonObject rk = null;
      for (JsonObject x : st.ranks) {
        if (s(x, "id").equals(rankId)) {
          rk = x;
        }
      }
      if (rk == null && !st.ranks.isEmpty()) {
        rk = st.ranks.get(0);
      }
      String by = rk == null ? "hot" : s(rk, "order_by");
      List<JsonObject> all = find(g -> n(g, "status", 1) != 0);
      if ("new".equals(by)) {
        all.sort(Comparator.comparing((JsonObject g) -> s(g, "release_time")).reversed());
      } else if ("star".equals(by)) {
        all.sort(Comparator.comparingDouble((JsonObject g) -> g.get("star").getAsDouble()).reversed());
      }
      JsonArray a = games(all, uidOf(r), "product_code", "jump_link", "game_name", "product_name", "game_icon",
          "product_icon", "often_image", "desc", "game_tag", "star_level", "used_count", "total_heat");
      for (int i = 0; i < a.size(); i++) {
        a.get(i).getAsJsonObject().addProperty("rank", i + 1);
      }
      return ok(obj("rank_id", rk == null ? "" : s(rk, "id"), "rank_name", rk == null ? "" : s(rk, "rank_name"), "list", a));
    };
    on("GET", "v1/common/product/game/rank", rank);
    on("GET", "v1/service/rank", rank);
    on("GET", "v1/common/product/game/exclusive", r -> ok(list(games(find(g -> n(g, "exclusive", 0) == 1), uidOf(r),
        "id", "product_code", "game_name", "game_icon", "tags[]"))));

    // search
    Function<Req, Answer> hot = r -> {
      JsonArray names = new JsonArray();
      JsonArray a = new JsonArray();
      for (String name : st.hotSearch) {
        names.add(name);
        List<JsonObject> found = find(g -> matches(g, name));
        a.add(obj("search_name", name, "product_code", found.isEmpty() ? "" : s(found.get(0), "product_code")));
      }
      return ok(obj("names", names, "list", a));
    };
    on("GET", "v1/search/hot_search", hot);
    on("GET", "v1/common/product/game/recommend", r -> {
      int uid = uidOf(r);
      List<JsonObject> top = find(g -> n(g, "status", 1) != 0);
      JsonArray hotList = new JsonArray();
      for (String name : st.hotSearch) {
        List<JsonObject> found = find(g -> matches(g, name));
        hotList.add(obj("product_code", found.isEmpty() ? "" : s(found.get(0), "product_code"), "search_name", name,
            "icon", found.isEmpty() ? "" : st.image(s(found.get(0), "icon"))));
      }
      return ok(obj("hot_search", hotList,
          "list", games(page(top, 1, 8), uid, "game_icon", "often_image", "product_code", "search_name"),
          "search_find_list", games(page(top, 2, 4), uid, "icon", "product_code", "product_name")));
    });
    on("GET", "v1/search/hot_list", r -> ok(list(games(page(find(g -> n(g, "status", 1) != 0), 1, 8), uidOf(r),
        "search_name", "product_code", "product_info_icon", "often_image", "game_icon"))));
    on("GET", "v1/common/product/game/search", r -> ok(list(games(find(g -> n(g, "status", 1) != 0 && matches(g, r.p("search_name"))),
        uidOf(r), "game_name", "game_icon", "often_image", "product_code", "tags"))));
    on("GET", "v1/common/product/game/fuzzy", r -> ok(list(games(find(g -> n(g, "status", 1) != 0 && matches(g, r.p("search_name"))),
        uidOf(r), "id", "product_code", "game_name"))));
    on("GET", "v1/search/product", r -> ok(list(games(find(g -> n(g, "status", 1) != 0 && matches(g, r.p("nick_name"))),
        uidOf(r), "product_info_name", "product_info_icon", "product_code", "tags"))));
    on("GET", "v1/search/fuzzy", r -> ok(list(games(find(g -> n(g, "status", 1) != 0 && matches(g, r.p("nick_name"))),
        uidOf(r), "nick_name", "product_code"))));

    // product info
    on("GET", "v1/common/product/game", r -> {
      Answer bad = missing(r, "product_code");
      if (bad != null) {
        return bad;
      }
      JsonObject g = gameOnShelf(r.p("product_code"));
      if (g == null) {
        // the detail presenter reads the off-shelf code from a 400 answer's body
        return new Answer(400, fail(102, "该游戏已下架"));
      }
      JsonObject d = gameDetail(g, uidOf(r));
      d.add("info", detailInfo(g, uidOf(r)));
      return ok(d);
    });
    on("GET", "v1/service/product_info/{product_code}", r -> {
      JsonObject g = gameOnShelf(r.p("product_code"));
      if (g == null) {
        return error(102, "该游戏已下架");
      }
      JsonObject d = gameDetail(g, uidOf(r));
      // the info block in the names ServiceInfoBean reads
      JsonObject info = game(g, uidOf(r), "id", "product_code", "product_info_name", "product_info_icon", "desc",
          "is_order");
      info.add("product_info_imgs", d.get("pic_service_info"));
      d.add("info", info);
      return ok(d);
    });
    on("GET", "v1/service/get_product", r -> {
      JsonObject g = gameOnShelf(r.p("product_code"));
      JsonArray a = new JsonArray();
      if (g != null) {
        a.add(game(g, uidOf(r), "product_code", "product_name", "product_info_name", "product_info_icon",
            "product_main_image", "product_focus_map", "lib_depict", "desc"));
      }
      return ok(list(a));
    });
    on("GET", "api/content/game/{product_code}", r -> {
      JsonObject g = gameOnShelf(r.p("product_code"));
      if (g == null) {
        return new Answer(404, fail(404, "no such game"));
      }
      int uid = uidOf(r);
      JsonArray comments = new JsonArray();
      for (JsonObject c : page(commentsOf(r.p("product_code"), 0), r.i("page", 1), r.i("size", 10))) {
        comments.add(comment(c, uid, 0));
      }
      JsonObject d = gameDetail(g, uid);
      d.add("comments", comments);
      return envelope(d);
    });
    on("POST", "api/index.php/product/info", r -> {
      JsonObject g = st.game(r.p("productcode").isEmpty() ? r.p("product_code") : r.p("productcode"));
      if (g == null) {
        return phpFail(102, "no such product");
      }
      JsonObject o = game(g, uidOf(r), "productcode", "service_code", "name", "intro", "desc", "pic_service_main", "productId");
      JsonArray pics = new JsonArray();
      pics.add(st.image(s(g, "cover")));
      pics.add(st.image(s(g, "banner")));
      o.add("pic_service_info", pics);
      o.add("info", new JsonArray());
      // a game with a game label has the account assistant (the user's own game accounts); the connect stores the label
      if (g.has("game_label")) {
        o.addProperty("is_account_helper", "1");
        o.addProperty("office_helper_status", "1");
        JsonArray labels = new JsonArray();
        labels.add(g.get("game_label").deepCopy());
        o.add("gameList", labels);
      }
      return php(o);
    });
    on("GET", "v1/common/product/game/same", r -> {
      JsonObject g = st.game(r.p("product_code"));
      List<JsonObject> same = find(x -> g != null && x != g && n(x, "status", 1) != 0
          && !java.util.Collections.disjoint(tagIds(x), tagIds(g)));
      return ok(list(games(page(same, 1, 6), uidOf(r), "product_code", "game_name", "product_name", "game_icon",
          "often_image", "game_tag")));
    });
    on("GET", "v1/common/product/maybe_like", r -> {
      List<JsonObject> all = find(x -> n(x, "status", 1) != 0 && !s(x, "product_code").equals(r.p("product_code")));
      JsonArray a = games(page(all, 1, r.i("page_size", 6)), uidOf(r), "id", "product_code", "product_name", "desc",
          "product_icon", "tags[]");
      for (JsonElement e : a) {
        e.getAsJsonObject().addProperty("item", "game");
        e.getAsJsonObject().addProperty("event_id", 0);
      }
      return ok(obj("title", "猜你喜欢", "list", a));
    });
    on("GET", "v1/common/product/game/live", r -> ok(list(new JsonArray())));
    on("GET", "v1/common/product/game/used/rank", r -> {
      JsonArray a = new JsonArray();
      synchronized (st.users) {
        for (JsonObject u : st.users) {
          if (st.often.getOrDefault(n(u, "uid", 0), new LinkedList<>()).contains(r.p("product_code"))) {
            a.add(obj("username", s(u, "username"), "realname", s(u, "nickname"), "avatar", st.image(s(u, "avatar")),
                "connect_length", n(u, "total_duration", 0), "connect_num", st.often.get(n(u, "uid", 0)).size(),
                "created_time", "", "product_code", r.p("product_code"), "updated_time", 0));
          }
        }
      }
      return ok(list(a));
    });
    // reservations
    Function<Req, Answer> bespoke = r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      String code = r.p("product_code");
      if (code.isEmpty()) {
        int id = r.i("product_info_id", -1);
        for (JsonObject g : st.games) {
          if (n(g, "game_id", 0) == id) {
            code = s(g, "product_code");
          }
        }
      }
      if (st.game(code) == null) {
        // the business center's reservation is refused in a 400 answer's body (its presenters read it there)
        return r.path.startsWith("v1/common") ? new Answer(400, fail(102, "没有这个游戏")) : error(102, "没有这个游戏");
      }
      String key = n(u, "uid", 0) + ":" + code;
      boolean now = st.reservations.add(key) || !st.reservations.remove(key);
      return ok(obj("ret", now, "is_order", now ? 1 : 0));
    };
    on("POST", "v1/common/product/game/bespoke", bespoke);
    on("POST", "v1/service/product_info/order", bespoke);
    // often played
    Function<Req, Answer> oftenList = r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return ok(list(new JsonArray()));
      }
      List<JsonObject> played = new ArrayList<>();
      for (String code : new ArrayList<>(st.often.getOrDefault(n(u, "uid", 0), new LinkedList<>()))) {
        JsonObject g = st.game(code);
        if (g != null) {
          played.add(g);
        }
      }
      return ok(list(games(played, n(u, "uid", 0), "product_code", "game_name", "product_name", "product_info_name",
          "game_icon", "product_info_icon", "often_image", "product_main_image", "status", "click_type")));
    };
    on("GET", "v1/common/product/game/often", oftenList);
    on("GET", "v1/service/often", oftenList);
    on("GET", "v1/service/product_info/often", oftenList);
    on("GET", "v1/service/product_info/often_info", oftenList);
    on("DELETE", "v1/common/product/game/often", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      LinkedList<String> list = st.often.get(n(u, "uid", 0));
      if (list != null) {
        synchronized (list) {
          list.remove(r.p("product_code"));
        }
      }
      return ok(null);
    });
    on("POST", "api/index.php/service/add_often_service", r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null || st.game(r.p("productcode").isEmpty() ? r.p("product_code") : r.p("productcode")) == null) {
        return simple(false, u == null ? "请先登录" : "no such product");
      }
      st.played(n(u, "uid", 0), r.p("productcode").isEmpty() ? r.p("product_code") : r.p("productcode"));
      return simple(true, "ok");
    });
  }

  /** The detail page's "info" (ServiceInfoNew.info): file names under oss_url, tags as {id, tag_name}. */
  private JsonObject detailInfo(JsonObject g, int uid) {
    JsonObject o = game(g, uid, "id", "product_code", "game_name", "desc", "is_order");
    o.addProperty("oss_url", "http://" + st.setting("image_host", "img.appsvc.example") + "/img");
    o.addProperty("game_icon", s(g, "icon") + ".png");
    o.addProperty("game_image", s(g, "cover") + ".png," + s(g, "banner") + ".png");
    o.addProperty("game_background_image", s(g, "banner") + ".png");
    JsonArray tags = new JsonArray();
    for (JsonElement t : g.getAsJsonArray("tags")) {
      tags.add(obj("id", tags.size() + 1, "tag_name", t.getAsString()));
    }
    o.add("tags", tags);
    JsonArray video = new JsonArray();
    if (!s(g, "video_url").isEmpty()) {
      video.add(obj("cover_image", s(g, "cover") + ".png", "video_url", s(g, "video_url")));
    }
    o.add("game_video", video);
    for (String empty : new String[] {"guide_image", "loading_tips", "loading_tips_img", "func_tags", "game_info"}) {
      o.add(empty, new JsonArray());
    }
    o.addProperty("guide_name", "");
    o.addProperty("initial_score", String.valueOf(g.get("star")));
    for (String flag : new String[] {"is_show_comment", "is_show_rank", "is_show_information"}) {
      o.addProperty(flag, 1);
    }
    o.addProperty("is_relay", 0);
    o.addProperty("guide", 0);
    o.addProperty("show_rule", 0);
    return o;
  }

  private void commentsAndDetail() {
    Function<Req, Answer> listComments = r -> {
      Answer bad = missing(r, "product_code");
      if (bad != null) {
        return bad;
      }
      int uid = uidOf(r);
      // the caller's own comment is left out: the app puts it on top from member/comment
      List<JsonObject> others = new ArrayList<>(commentsOf(r.p("product_code"), 0));
      others.removeIf(c -> uid != 0 && n(c, "uid", 0) == uid);
      JsonArray a = new JsonArray();
      for (JsonObject c : page(others, r.i("page", 1), r.i("page_size", 20))) {
        a.add(comment(c, uid, 0));
      }
      return ok(list(a));
    };
    on("GET", "v1/common/product/game/comment", listComments);
    Function<Req, Answer> submit = r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      Answer bad = missing(r, "product_code");
      if (bad != null) {
        return bad;
      }
      String code = r.p("product_code");
      // refusals in a 400 answer's body, where the comment presenters read them; the app reads "已经评论"
      // from a 200 answer (CommonSubscriber.onError)
      if (st.game(code) == null) {
        return new Answer(400, fail(102, "没有这个游戏"));
      }
      if (r.p("content").trim().isEmpty()) {
        return new Answer(400, fail(104, "评论内容不能为空"));
      }
      int pid = r.i("pid", 0);
      if (pid == 0) {
        for (JsonObject c : commentsOf(code, 0)) {
          if (n(c, "uid", 0) == n(u, "uid", 0)) {
            return error(104, "您已经评论过该游戏");
          }
        }
      }
      JsonObject c = obj("id", st.ids.incrementAndGet(), "product_code", code, "uid", n(u, "uid", 0),
          "content", r.p("content"), "star_level", r.i("star_level", 0), "created_at", now(), "like_num", 0,
          "used_length", n(u, "total_duration", 0), "pid", pid);
      st.comments.add(c);
      return ok(obj("id", n(c, "id", 0)));
    };
    on("POST", "v1/common/product/game/comment", submit);
    on("POST", "v1/product/comment", submit);
    on("GET", "v1/common/product/game/comment/info", r -> {
      JsonObject c = commentById(r.i("id", -1));
      return c == null ? new Answer(400, fail(404, "评论不存在")) : ok(obj("info", comment(c, uidOf(r), 0)));
    });
    on("GET", "v1/common/product/game/comment/total", r -> {
      int[] stars = new int[6];
      List<JsonObject> all = commentsOf(r.p("product_code"), 0);
      for (JsonObject c : all) {
        stars[Math.max(0, Math.min(5, n(c, "star_level", 0)))]++;
      }
      return ok(obj("info", obj("all", all.size(), "one", stars[1], "two", stars[2], "three", stars[3],
          "four", stars[4], "five", stars[5])));
    });
    on("GET", "v1/common/product/game/member/comment", r -> {
      int uid = uidOf(r);
      for (JsonObject c : commentsOf(r.p("product_code"), 0)) {
        if (uid != 0 && n(c, "uid", 0) == uid) {
          return ok(obj("info", comment(c, uid, 0)));
        }
      }
      return ok(obj("info", null));
    });
    Function<Req, Answer> delete = r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      JsonObject c = commentById(r.i("comment_id", -1));
      if (c == null || n(c, "uid", 0) != n(u, "uid", 0)) {
        return new Answer(400, fail(104, "不能删除这条评论"));
      }
      c.addProperty("deleted", true);
      return ok(null);
    };
    on("GET", "v1/common/product/game/comment_del", delete);
    on("GET", "v1/product/comment/del", delete);
    Function<Req, Answer> like = r -> {
      JsonObject u = st.userOf(r.token);
      if (u == null) {
        return noUser(r);
      }
      JsonObject c = commentById(r.i("comment_id", -1));
      if (c == null) {
        return new Answer(400, fail(404, "评论不存在"));
      }
      String key = n(u, "uid", 0) + ":" + n(c, "id", 0);
      boolean liked = st.likes.add(key) || !st.likes.remove(key);
      return ok(obj("is_like", liked));
    };
    on("GET", "v1/common/product/game/comment_like", like);
    on("GET", "v1/product/comment/like", like);
  }

  // --- reports the app sends and whose answer it only checks ---------------------------------

  private void quiet() {
    for (String path : new String[] {"api/log/login", "api/log/first_install", "api/log/connect",
        "api/app/abnormal.php", "api/index.php/user/push_register"}) {
      on("POST", path, r -> simple(true, "ok"));
    }
    on("POST", "api/log/score", r -> php(null));
    on("POST", "api/v1/dlclient/abnormal", r -> php(null));
  }
}
