// Stand-in for the backend's data: the in-memory state of BackendStandIn, seeded from
// stubs/data/backend.json (games, categories, ranks, banners, home modules, users, comments,
// keyboards, settings) and changed by the calls (logins, SMS codes, comments, likes, reservations,
// often-played games, orders, keyboards).
package com.lornelia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendState {

  final JsonObject settings;
  final List<JsonObject> games;
  final List<JsonObject> categories;
  final List<JsonObject> ranks;
  final List<JsonObject> banners;
  final List<JsonObject> splash;
  final List<JsonObject> modules;
  final List<JsonObject> bottomMenu;
  final List<JsonObject> popups;
  final List<JsonObject> users;
  final List<JsonObject> comments;
  final List<JsonObject> keyboards;
  final List<String> hotSearch;

  final Map<String, Integer> tokens = new ConcurrentHashMap<>();
  final Map<String, String> smsCodes = new ConcurrentHashMap<>();
  final Set<String> kicked = Collections.synchronizedSet(new HashSet<>());
  final Set<String> likes = Collections.synchronizedSet(new HashSet<>());
  final Set<String> reservations = Collections.synchronizedSet(new HashSet<>());
  final Set<String> keyboardCollects = Collections.synchronizedSet(new HashSet<>());
  final Map<Integer, LinkedList<String>> often = new ConcurrentHashMap<>();
  final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
  final Map<String, Integer> hits = new ConcurrentHashMap<>();
  final Map<Integer, Set<String>> checkins = new ConcurrentHashMap<>();
  final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
  final AtomicInteger ids = new AtomicInteger(100000);

  private BackendState(JsonObject data) {
    settings = data.has("settings") ? data.getAsJsonObject("settings") : new JsonObject();
    games = list(data, "games");
    categories = list(data, "categories");
    ranks = list(data, "ranks");
    banners = list(data, "banners");
    splash = list(data, "splash");
    modules = list(data, "modules");
    bottomMenu = list(data, "bottom_menu");
    popups = list(data, "popups");
    users = list(data, "users");
    comments = list(data, "comments");
    keyboards = list(data, "keyboards");
    hotSearch = new ArrayList<>();
    if (data.has("hot_search")) {
      for (JsonElement e : data.getAsJsonArray("hot_search")) {
        hotSearch.add(e.getAsString());
      }
    }
    for (JsonObject user : users) {
      JsonArray played = user.has("often") ? user.getAsJsonArray("often") : new JsonArray();
      LinkedList<String> codes = new LinkedList<>();
      for (JsonElement e : played) {
        codes.add(e.getAsString());
      }
      often.put(user.get("uid").getAsInt(), codes);
    }
  }

  public static BackendState load(File dataFile) throws IOException {
    String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
    return new BackendState(JsonParser.parseString(text).getAsJsonObject());
  }

  private static List<JsonObject> list(JsonObject data, String name) {
    List<JsonObject> out = Collections.synchronizedList(new ArrayList<>());
    if (data.has(name)) {
      for (JsonElement e : data.getAsJsonArray(name)) {
        out.add(e.getAsJsonObject());
      }
    }
    return out;
  }

  // --- lookups ------------------------------------------------------------------------------

  /** Changes a setting of the data file (e.g. "servers", the size of the scheduler's pool). */
  public void setSetting(String name, String value) {
    settings.addProperty(name, value);
  }

  String setting(String name, String def) {
    return settings.has(name) ? settings.get(name).getAsString() : def;
  }

  JsonObject game(String code) {
    synchronized (games) {
      for (JsonObject g : games) {
        if (s(g, "product_code").equals(code)) {
          return g;
        }
      }
    }
    return null;
  }

  JsonObject user(int uid) {
    synchronized (users) {
      for (JsonObject u : users) {
        if (u.get("uid").getAsInt() == uid) {
          return u;
        }
      }
    }
    return null;
  }

  JsonObject userByMobile(String mobile) {
    synchronized (users) {
      for (JsonObject u : users) {
        if (s(u, "mobile").equals(mobile) || s(u, "username").equals(mobile)) {
          return u;
        }
      }
    }
    return null;
  }

  /** The user a token belongs to, or null. */
  JsonObject userOf(String token) {
    Integer uid = token == null ? null : tokens.get(token);
    return uid == null ? null : user(uid);
  }

  /** A new user (a first SMS login of a phone, or a tourist). */
  JsonObject newUser(String mobile, boolean tourist) {
    JsonObject u = new JsonObject();
    int uid = ids.incrementAndGet();
    u.addProperty("uid", uid);
    u.addProperty("username", tourist ? "tourist" + uid : "u" + mobile);
    u.addProperty("mobile", mobile);
    u.addProperty("password", "");
    u.addProperty("nickname", tourist ? "游客" + uid : "玩家" + mobile.substring(Math.max(0, mobile.length() - 4)));
    u.addProperty("tourist", tourist);
    u.addProperty("vip_status", 0);
    u.addProperty("integral", 0);
    u.addProperty("bean", 0);
    u.addProperty("coupon_nums", 0);
    u.addProperty("free_duration", Integer.parseInt(setting("new_user_free_minutes", "30")));
    u.addProperty("total_duration", 0);
    u.addProperty("avatar", "avatar-" + uid);
    users.add(u);
    often.put(uid, new LinkedList<>());
    return u;
  }

  /** Logs a user in: a fresh token that later calls carry. */
  /** A new login: the user's earlier tokens are kicked out (later calls with them get code 105). */
  String login(JsonObject user) {
    int uid = user.get("uid").getAsInt();
    tokens.entrySet().removeIf(e -> {
      if (e.getValue() == uid) {
        kicked.add(e.getKey());
        return true;
      }
      return false;
    });
    return newToken(uid);
  }

  private String newToken(int uid) {
    String token = "tk" + Integer.toHexString(ids.incrementAndGet()) + Long.toHexString(System.nanoTime() & 0xffffff);
    tokens.put(token, uid);
    return token;
  }

  /** One of the user's live tokens, or null when the user is logged in nowhere. */
  String liveToken(int uid) {
    for (Map.Entry<String, Integer> e : tokens.entrySet()) {
      if (e.getValue() == uid) {
        return e.getKey();
      }
    }
    return null;
  }

  /**
   * A new token for the user of a known one (the old one stays valid, so calls already on their way
   * with it still pass); null when the old one is unknown.
   */
  String refresh(String token) {
    Integer uid = token == null ? null : tokens.get(token);
    return uid == null ? null : newToken(uid);
  }

  String newSmsCode(String phone) {
    String code = String.format("%05d", (phone.hashCode() & 0x7fffffff) % 90000 + 10000 + ids.incrementAndGet() % 7);
    smsCodes.put(phone, code);
    return code;
  }

  void played(int uid, String code) {
    LinkedList<String> list = often.computeIfAbsent(uid, k -> new LinkedList<>());
    synchronized (list) {
      list.remove(code);
      list.addFirst(code);
    }
  }

  public synchronized boolean setOrderPaid(String payCode) {
    JsonObject order = orders.get(payCode);
    if (order == null) {
      return false;
    }
    order.addProperty("status", 1);
    order.addProperty("pay_status", 1);
    return true;
  }

  /** Every order made so far, by pay code (a test reads a code here to set it paid). */
  public Map<String, JsonObject> orders() {
    return new LinkedHashMap<>(orders);
  }

  // --- values -------------------------------------------------------------------------------

  static String s(JsonObject o, String name) {
    JsonElement e = o == null ? null : o.get(name);
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static int n(JsonObject o, String name, int def) {
    try {
      return Integer.parseInt(s(o, name));
    } catch (NumberFormatException e) {
      return def;
    }
  }

  /** The URL of a placeholder image that the stand-in serves itself. */
  String image(String name) {
    if (name == null || name.isEmpty()) {
      return "";
    }
    return "http://" + setting("image_host", "img.appsvc.example") + "/img/" + name + ".png";
  }

  /**
   * A colour for a placeholder picture: its name hashes to a hue (spread, so that names a letter apart differ).
   * Backdrops (banners, module backgrounds) are dark and the other pictures (covers, icons ...) of middle
   * brightness, so pictures show on backdrops and white text stays readable on both.
   */
  static int colourOf(String name) {
    float hue = (((name.hashCode() * 0x9E3779B9) >>> 8) % 360) / 360f;
    boolean backdrop = name.contains("banner") || name.contains("bg");
    return Color.HSBtoRGB(hue, backdrop ? 0.5f : 0.65f, backdrop ? 0.3f : 0.6f) & 0xffffff;
  }
}
