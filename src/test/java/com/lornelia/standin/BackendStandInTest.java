package com.lornelia.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backend stand-in on its own (plain JVM, no app code): reached through the http proxy setting
 * it makes, its answers follow its state.
 */
public class BackendStandInTest {

  private static BackendStandIn backend;

  @BeforeClass
  public static void start() throws Exception {
    System.setProperty("standin.backend.quiet", "true");
    backend = BackendStandIn.start(new File("stubs/data/backend.json"));
  }

  @AfterClass
  public static void stop() {
    backend.stop();
  }

  /** One call through the proxy: {"status": HTTP status, "body": the JSON answer}. */
  private static JsonObject call(String method, String url, String token, String json) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setRequestMethod(method);
    if (token != null) {
      c.setRequestProperty("Token", "Bearer " + token);
    }
    if (json != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/json");
      try (OutputStream out = c.getOutputStream()) {
        out.write(json.getBytes(StandardCharsets.UTF_8));
      }
    }
    int status = c.getResponseCode();
    try (InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream()) {
      JsonObject o = new JsonObject();
      o.addProperty("status", status);
      o.add("body", JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
      return o;
    }
  }

  private static JsonElement data(JsonObject answer) {
    return answer.getAsJsonObject("body").get("data");
  }

  private static int code(JsonObject answer) {
    return answer.getAsJsonObject("body").get("code").getAsInt();
  }

  private static String login(String mobile, String password) throws Exception {
    JsonObject a = call("POST", "http://bc.appsvc.example/v1/login/password", null,
        "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\"}");
    return data(a).getAsJsonObject().get("token").getAsString();
  }

  @Test
  public void homeModulesAndLibraryComeFromTheData() throws Exception {
    JsonObject home = call("GET", "http://bc.appsvc.example/v1/common/services?platform_id=7&service_position=1&category_id=0",
        null, null);
    assertEquals(200, code(home));
    JsonArray modules = data(home).getAsJsonObject().getAsJsonArray("list");
    assertTrue(modules.size() > 0);
    JsonObject first = modules.get(0).getAsJsonObject();
    assertTrue(first.getAsJsonArray("product").size() > 0);
    assertTrue(first.getAsJsonArray("product").get(0).getAsJsonObject().get("product_main_image").getAsString()
        .startsWith("http://img.appsvc.example/img/"));

    JsonObject page = call("GET", "http://bc.appsvc.example/v1/common/product/game/lib?tag_id=1&page=2&page_size=2", null, null);
    JsonObject pageBean = data(page).getAsJsonObject().getAsJsonObject("page");
    assertEquals(2, pageBean.get("page").getAsInt());
    assertTrue(data(page).getAsJsonObject().getAsJsonArray("list").size() <= 2);
  }

  @Test
  public void imagesArePngs() throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://img.appsvc.example/img/icon-g1005.png").openConnection();
    assertEquals(200, c.getResponseCode());
    assertEquals("image/png", c.getContentType());
    byte[] png = c.getInputStream().readAllBytes();
    assertEquals((byte) 0x89, png[0]);
    assertEquals('P', png[1]);
  }

  @Test
  public void smsLoginUsesTheCodeTheServerMade() throws Exception {
    String phone = "13955550000";
    JsonObject wrong = call("POST", "http://bc.appsvc.example/v1/login/sms", null,
        "{\"mobile\":\"" + phone + "\",\"sms_code\":\"000000\"}");
    assertNotEquals(200, code(wrong));
    HttpURLConnection c = (HttpURLConnection) new URL("http://wapess.appsvc.example/api/index.php/user/verify_code").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    c.getOutputStream().write(("mobile=" + phone + "&type=login").getBytes(StandardCharsets.UTF_8));
    assertEquals(200, c.getResponseCode());
    String smsCode = backend.smsCode(phone);
    assertNotNull(smsCode);
    JsonObject ok = call("POST", "http://bc.appsvc.example/v1/login/sms", null,
        "{\"mobile\":\"" + phone + "\",\"sms_code\":\"" + smsCode + "\"}");
    assertEquals(200, code(ok));
    String token = data(ok).getAsJsonObject().get("token").getAsString();
    JsonObject mine = call("GET", "http://bc.appsvc.example/v1/user/detail?platform_id=7", token, null);
    assertEquals(phone, data(mine).getAsJsonObject().get("phone").getAsString());
  }

  @Test
  public void tokensAndErrorAnswers() throws Exception {
    assertEquals(401, call("GET", "http://bc.appsvc.example/v1/personal/wallet_detail", null, null).get("status").getAsInt());
    assertEquals(103, code(call("GET", "http://bc.appsvc.example/v1/personal/wallet_detail", "nonsense", null)));
    JsonObject noPassword = call("POST", "http://bc.appsvc.example/v1/login/password", null,
        "{\"mobile\":\"13800000003\",\"password\":\"\"}");
    assertEquals(400, noPassword.get("status").getAsInt());
    JsonObject wrongPassword = call("POST", "http://bc.appsvc.example/v1/login/password", null,
        "{\"mobile\":\"13800000001\",\"password\":\"wrong\"}");
    assertEquals(1003, code(wrongPassword));
  }

  @Test
  public void aLaterLoginKicksTheEarlierTokenAndARefreshKeepsIt() throws Exception {
    String first = login("13800000002", "pass5678");
    JsonObject refreshed = call("POST", "http://gateway.appsvc.example/v1/login/token_refresh", first, null);
    String second = data(refreshed).getAsJsonObject().get("token").getAsString();
    assertEquals(200, code(call("GET", "http://bc.appsvc.example/v1/personal/wallet_detail", first, null)));
    assertEquals(200, code(call("GET", "http://bc.appsvc.example/v1/personal/wallet_detail", second, null)));
    login("13800000002", "pass5678");
    assertEquals(105, code(call("GET", "http://bc.appsvc.example/v1/personal/wallet_detail", first, null)));
    JsonObject missing = call("GET", "http://bc.appsvc.example/v1/common/product/game/comment?platform_id=7", null, null);
    assertEquals(400, missing.get("status").getAsInt());
  }

  @Test
  public void aCommentAndALikeShowInTheNextList() throws Exception {
    String token = login("13800000001", "pass1234");
    JsonObject posted = call("POST", "http://bc.appsvc.example/v1/common/product/game/comment", token,
        "{\"product_code\":\"G1011\",\"content\":\"塔防很耐玩\",\"star_level\":\"5\",\"pid\":\"0\",\"platform_id\":\"7\"}");
    assertEquals(200, code(posted));
    int id = data(posted).getAsJsonObject().get("id").getAsInt();
    call("GET", "http://bc.appsvc.example/v1/common/product/game/comment_like?comment_id=" + id, token, null);
    JsonArray list = data(call("GET", "http://bc.appsvc.example/v1/common/product/game/comment?platform_id=7&product_code=G1011",
        token, null)).getAsJsonObject().getAsJsonArray("list");
    JsonObject mine = list.get(0).getAsJsonObject();
    assertEquals("塔防很耐玩", mine.get("content").getAsString());
    assertTrue(mine.get("is_like").getAsBoolean());
    assertEquals(1, mine.get("like_num").getAsInt());
    JsonObject again = call("POST", "http://bc.appsvc.example/v1/common/product/game/comment", token,
        "{\"product_code\":\"G1011\",\"content\":\"再来一条\",\"star_level\":\"4\",\"pid\":\"0\"}");
    assertEquals(104, code(again));
  }

  @Test
  public void ordersStayUnpaidUntilTheTestPaysThem() throws Exception {
    String token = login("13800000001", "pass1234");
    HttpURLConnection c = (HttpURLConnection) new URL("http://bc.appsvc.example/v1/pay/recharge").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Token", "Bearer " + token);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    c.getOutputStream().write("gear_id=1&pay_type=1".getBytes(StandardCharsets.UTF_8));
    JsonObject created = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    String payCode = created.getAsJsonObject("data").get("paycode").getAsString();
    String query = "http://bc.appsvc.example/v1/pay/recharge?paycode=" + payCode;
    assertEquals(0, call("GET", query, token, null).getAsJsonObject("body").get("pay_status").getAsInt());
    assertTrue(backend.setOrderPaid(payCode));
    assertEquals(1, call("GET", query, token, null).getAsJsonObject("body").get("pay_status").getAsInt());
  }

  @Test
  public void theQueueAdvancesAndASessionEndsWithMinutesTaken() throws Exception {
    backend.state().setSetting("servers", "0");
    try {
      String token = login("13800000002", "pass5678");
      JsonObject info = call("POST", "http://bc.appsvc.example/v1/provider/server", token,
          "{\"c_id\":\"9\",\"product_code\":\"G1002\"}");
      assertEquals(2, data(info).getAsJsonObject().get("op_type").getAsInt());
      int before = Integer.parseInt(data(call("GET", "http://bc.appsvc.example/v1/provider/queue", token, null))
          .getAsJsonObject().getAsJsonObject("queue_info").get("index").getAsString());
      backend.state().setSetting("servers", "2");
      boolean inQueue = true;
      for (int i = 0; i < 10 && inQueue; i++) {
        inQueue = data(call("GET", "http://bc.appsvc.example/v1/provider/queue", token, null)).getAsJsonObject()
            .get("in_queue").getAsBoolean();
      }
      assertTrue(before > 0);
      assertFalse(inQueue);
      JsonObject confirmed = call("POST", "http://bc.appsvc.example/v1/provider/server_confirm", token,
          "{\"ser_id\":\"1\",\"product_code\":\"G1002\"}");
      assertEquals(1, data(confirmed).getAsJsonObject().get("op_type").getAsInt());
      assertEquals("127.0.0.1", data(confirmed).getAsJsonObject().getAsJsonObject("server_info").get("realip").getAsString());
      int minutes = data(call("GET", "http://bc.appsvc.example/v1/personal/wallet_detail", token, null)).getAsJsonObject()
          .get("duration").getAsInt();
      JsonObject ended = call("DELETE", "http://bc.appsvc.example/v1/provider/server", token, "{\"c_id\":\"9\"}");
      assertEquals(200, code(ended));
      int after = data(call("GET", "http://bc.appsvc.example/v1/personal/wallet_detail", token, null)).getAsJsonObject()
          .get("duration").getAsInt();
      assertEquals(minutes - 1, after);
    } finally {
      backend.state().setSetting("servers", "2");
    }
  }
}
