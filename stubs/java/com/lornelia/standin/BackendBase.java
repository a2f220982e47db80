// Stand-in for the backend's endpoints, the shared part: the route table, the envelopes the app parses
// (business center and gateway Response {"code":200,"msg","data"}; the PHP hosts (zk*, wap*, portal*)
// Response {"code":0,"success":true,"msg","data"}, SimpleResult {"status","success","msg"} and
// ApiResponse {"status","msg","data","isSuccess"}; ApiEnvelope {"code","message","data"}), and the
// games and comments of BackendState under the Gson names of the app's beans.
package com.lornelia.standin;

import static com.lornelia.standin.BackendState.n;
import static com.lornelia.standin.BackendState.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lornelia.standin.BackendStandIn.Req;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Gives the route classes a shared BackendState and one route map keyed "METHOD path", which on()
 * fills, plus envelope builders that wrap data in each host family's JSON shape, nearly all with
 * HTTP 200 so that refusals travel as codes in the body. gameField maps each bean's field name
 * onto one stored game field, and game() names each output field with "[]" cut, so "tags[]" yields
 * an array under "tags". find copies matching games under the games lock and sorts them by hot,
 * highest first. comment() nests replies three levels deep and adds one like for each st.likes
 * entry ending in ":id".
 */
abstract class BackendBase {

  final BackendState st;
  final Map<String, Function<Req, Answer>> routes;

  BackendBase(BackendState st, Map<String, Function<Req, Answer>> routes) {
    this.st = st;
    this.routes = routes;
  }

  /** An HTTP status and a JSON body. */
  static final class Answer {
    final int status;
    final JsonElement body;

    Answer(int status, JsonElement body) {
      this.status = status;
      this.body = body;
    }
  }

  void on(String method, String path, Function<Req, Answer> route) {
    routes.put(method + " " + path, route);
  }

  // --- envelopes ----------------------------------------------------------------------------

  static Answer ok(JsonElement data) {
    JsonObject o = new JsonObject();
    o.addProperty("code", 200);
    o.addProperty("msg", "success");
    o.add("data", data == null ? JsonNull.INSTANCE : data);
    return new Answer(200, o);
  }

  static JsonObject fail(int code, String msg) {
    JsonObject o = new JsonObject();
    o.addProperty("code", code);
    o.addProperty("msg", msg);
    return o;
  }

  static Answer error(int code, String msg) {
    return new Answer(200, fail(code, msg));
  }

  /** The PHP hosts' Response: success flag and code 0. */
  static Answer php(JsonElement data) {
    JsonObject o = new JsonObject();
    o.addProperty("code", 0);
    o.addProperty("status", 1);
    o.addProperty("success", true);
    o.addProperty("msg", "ok");
    o.add("data", data == null ? JsonNull.INSTANCE : data);
    return new Answer(200, o);
  }

  static Answer phpFail(int code, String msg) {
    JsonObject o = fail(code, msg);
    o.addProperty("success", false);
    o.addProperty("status", 0);
    return new Answer(200, o);
  }

  static Answer simple(boolean success, String msg) {
    JsonObject o = new JsonObject();
    o.addProperty("status", success ? 1 : 0);
    o.addProperty("success", success);
    o.addProperty("msg", msg);
    return new Answer(200, o);
  }

  static Answer apiResponse(JsonElement data) {
    JsonObject o = new JsonObject();
    o.addProperty("status", 1);
    o.addProperty("msg", "ok");
    o.addProperty("isSuccess", true);
    o.add("data", data == null ? JsonNull.INSTANCE : data);
    return new Answer(200, o);
  }

  static Answer envelope(JsonElement data) {
    JsonObject o = new JsonObject();
    o.addProperty("code", 200);
    o.addProperty("message", "ok");
    o.add("data", data == null ? JsonNull.INSTANCE : data);
    return new Answer(200, o);
  }

  /**
   * Login needed: no token gives HTTP 401, a token kicked out by a later login of the same user
   * the gateway code 105, any other unknown one the code 103.
   */
  Answer noUser(Req r) {
    if (r.token == null) {
      return new Answer(401, fail(401, "请先登录"));
    }
    if (st.kicked.contains(r.token)) {
      return error(105, "您的账号已在其他设备登录");
    }
    return error(103, "登录已失效，请重新登录");
  }

  /** A required parameter missing: HTTP 400 with the CommonErrRes body {"code","msg"}. */
  static Answer missing(Req r, String... names) {
    for (String name : names) {
      if (r.p(name).trim().isEmpty()) {
        return new Answer(400, fail(10001, "缺少参数 " + name));
      }
    }
    return null;
  }

  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i + 1 < kv.length; i += 2) {
      Object v = kv[i + 1];
      String k = (String) kv[i];
      if (v == null) {
        o.add(k, JsonNull.INSTANCE);
      } else if (v instanceof JsonElement) {
        o.add(k, (JsonElement) v);
      } else if (v instanceof Number) {
        o.addProperty(k, (Number) v);
      } else if (v instanceof Boolean) {
        o.addProperty(k, (Boolean) v);
      } else {
        o.addProperty(k, v.toString());
      }
    }
    return o;
  }

  static JsonObject list(JsonArray items) {
    return obj("list", items);
  }

  static String now() {
    return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
  }

  // --- games --------------------------------------------------------------------------------

  int uidOf(Req r) {
    JsonObject u = st.userOf(r.token);
    return u == null ? 0 : u.get("uid").getAsInt();
  }

  /** One field of a game, under the names the various beans give it. */
  JsonElement gameField(JsonObject g, String f, int uid) {
    String code = s(g, "product_code");
    switch (f) {
      case "product_code": case "productcode": case "service_code": case "code": case "jump_link":
        return new JsonPrimitive(code);
      case "id": case "game_id": case "product_info_id": case "productId":
        return new JsonPrimitive(n(g, "game_id", 0));
      case "game_name": case "product_name": case "product_info_name": case "search_name": case "name":
      case "nick_name": case "title":
        return new JsonPrimitive(s(g, "name"));
      case "game_icon": case "icon": case "product_icon": case "product_info_icon": case "image_url": case "img_url":
      case "icon_image":
        return new JsonPrimitive(st.image(s(g, "icon")));
      case "often_image": case "product_main_image": case "pic_service_main": case "cover":
      case "cover_image": case "game_image":
        return new JsonPrimitive(st.image(s(g, "cover")));
      // the focus map is the TV home's backdrop behind the covers
      case "banner_image": case "bg_img": case "game_bg": case "game_background_image": case "product_focus_map":
        return new JsonPrimitive(st.image(s(g, "banner")));
      case "desc": case "lib_depict": case "intro": case "game_desc":
        return new JsonPrimitive(s(g, "desc"));
      case "tags": {
        List<String> tags = new ArrayList<>();
        for (JsonElement t : g.getAsJsonArray("tags")) {
          tags.add(t.getAsString());
        }
        return new JsonPrimitive(String.join(",", tags));
      }
      case "tags[]":
        return g.getAsJsonArray("tags").deepCopy();
      case "game_tag": {
        JsonArray tags = g.getAsJsonArray("tags");
        return new JsonPrimitive(tags.size() == 0 ? "" : tags.get(0).getAsString());
      }
      case "star_level": case "score":
        return g.get("star");
      case "used_count": case "hot": case "play_num": case "total_heat":
        return new JsonPrimitive(n(g, "hot", 0));
      case "is_often": {
        LinkedList<String> often = st.often.get(uid);
        return new JsonPrimitive(often != null && often.contains(code) ? 1 : 0);
      }
      case "is_order": case "is_bespoke":
        return new JsonPrimitive(st.reservations.contains(uid + ":" + code) ? 1 : 0);
      case "click_type":
        return new JsonPrimitive(1);
      case "is_show_superscript":
        return new JsonPrimitive(s(g, "superscript").isEmpty() ? 0 : 1);
      case "superscript_text":
        return new JsonPrimitive(s(g, "superscript"));
      case "superscript_bg_color":
        return new JsonPrimitive(s(g, "superscript").isEmpty() ? "" : "#ff5a36");
      case "status":
        return new JsonPrimitive(n(g, "status", 1));
      default:
        JsonElement e = g.get(f);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }
  }

  JsonObject game(JsonObject g, int uid, String... fields) {
    JsonObject o = new JsonObject();
    for (String f : fields) {
      o.add(f.replace("[]", ""), gameField(g, f, uid));
    }
    return o;
  }

  JsonArray games(List<JsonObject> list, int uid, String... fields) {
    JsonArray a = new JsonArray();
    for (JsonObject g : list) {
      a.add(game(g, uid, fields));
    }
    return a;
  }

  /** The games the predicate keeps, on shelf first, most played first. */
  List<JsonObject> find(Predicate<JsonObject> keep) {
    List<JsonObject> out = new ArrayList<>();
    synchronized (st.games) {
      for (JsonObject g : st.games) {
        if (keep.test(g)) {
          out.add(g);
        }
      }
    }
    out.sort(Comparator.comparingInt((JsonObject g) -> n(g, "hot", 0)).reversed());
    return out;
  }

  static boolean inCategory(JsonObject g, int categoryId) {
    if (categoryId <= 0) {
      return true;
    }
    for (JsonElement e : g.getAsJsonArray("tag_ids")) {
      if (e.getAsInt() == categoryId) {
        return true;
      }
    }
    return false;
  }

  static boolean matches(JsonObject g, String words) {
    String w = words.trim().toLowerCase(Locale.ROOT);
    if (w.isEmpty()) {
      return false;
    }
    if (s(g, "name").toLowerCase(Locale.ROOT).contains(w) || s(g, "product_code").equalsIgnoreCase(w)) {
      return true;
    }
    for (JsonElement t : g.getAsJsonArray("tags")) {
      if (t.getAsString().toLowerCase(Locale.ROOT).contains(w)) {
        return true;
      }
    }
    return false;
  }

  static <T> List<T> page(List<T> all, int page, int size) {
    int from = Math.max(0, (Math.max(1, page) - 1) * Math.max(1, size));
    return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
  }

  static JsonObject pageBean(int page, int size, int total) {
    return obj("page", Math.max(1, page), "page_size", size, "total_count", total,
        "total_page", (total + size - 1) / Math.max(1, size));
  }

  /** The whole description of one game, for the detail pages (ServiceInfoNew / ServiceInfo2). */
  JsonObject gameDetail(JsonObject g, int uid) {
    JsonObject o = game(g, uid, "id", "product_code", "game_name", "product_name", "game_icon", "product_icon",
        "often_image", "product_main_image", "banner_image", "desc", "tags[]", "star_level", "used_count",
        "is_often", "is_order", "status", "release_time", "video_url", "developer", "size");
    JsonArray pics = new JsonArray();
    for (String pic : new String[] {s(g, "cover"), s(g, "banner"), s(g, "icon")}) {
      pics.add(st.image(pic));
    }
    o.add("pic_service_info", pics);
    o.addProperty("comment_num", commentsOf(s(g, "product_code"), 0).size());
    return o;
  }

  JsonObject gameOnShelf(String code) {
    JsonObject g = st.game(code);
    return g != null && n(g, "status", 1) != 0 ? g : null;
  }

  static List<Integer> tagIds(JsonObject g) {
    List<Integer> ids = new ArrayList<>();
    for (JsonElement e : g.getAsJsonArray("tag_ids")) {
      ids.add(e.getAsInt());
    }
    return ids;
  }

  static List<JsonObject> list(JsonObject o, String name) {
    List<JsonObject> out = new ArrayList<>();
    if (o.has(name)) {
      for (JsonElement e : o.getAsJsonArray(name)) {
        out.add(e.getAsJsonObject());
      }
    }
    return out;
  }

  // --- comments -----------------------------------------------------------------------------

  List<JsonObject> commentsOf(String code, int parent) {
    List<JsonObject> out = new ArrayList<>();
    synchronized (st.comments) {
      for (JsonObject c : st.comments) {
        if (s(c, "product_code").equals(code) && n(c, "pid", 0) == parent && !c.has("deleted")) {
          out.add(c);
        }
      }
    }
    out.sort(Comparator.comparing((JsonObject c) -> s(c, "created_at")).reversed());
    return out;
  }

  JsonObject comment(JsonObject c, int uid, int depth) {
    JsonObject u = st.user(n(c, "uid", 0));
    int id = n(c, "id", 0);
    int likes = n(c, "like_num", 0);
    synchronized (st.likes) {
      for (String l : st.likes) {
        if (l.endsWith(":" + id)) {
          likes++;
        }
      }
    }
    JsonArray children = new JsonArray();
    if (depth < 3) {
      for (JsonObject child : commentsOf(s(c, "product_code"), id)) {
        children.add(comment(child, uid, depth + 1));
      }
    }
    return obj("id", id, "avatar", st.image(s(u, "avatar")), "content", s(c, "content"), "created_at", s(c, "created_at"),
        "is_like", st.likes.contains(uid + ":" + id), "like_num", likes, "realname", s(u, "nickname"),
        "username", s(u, "username"), "star_level", n(c, "star_level", 0), "used_length", n(c, "used_length", 0),
        "product_code", s(c, "product_code"), "pid", n(c, "pid", 0), "children", children);
  }

  JsonObject commentById(int id) {
    synchronized (st.comments) {
      for (JsonObject c : st.comments) {
        if (n(c, "id", 0) == id && !c.has("deleted")) {
          return c;
        }
      }
    }
    return null;
  }

  static JsonElement parseOr(String text) {
    try {
      return JsonParser.parseString(text);
    } catch (RuntimeException e) {
      return new JsonPrimitive(text);
    }
  }
}
