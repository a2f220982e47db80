/*
 * Robolectric tests of the first network work HomePageActivityNew does, with a fresh
 * BackendStandIn started before every test and stopped after it. One test signs in over raw HTTP,
 * stores the token, opens the activity as if from the splash, and waits for the refresh flag to
 * drop. The other waits for the recharge URL pref and checks what the recharge tab's WebView
 * loads. waitFor polls with the main looper drained between checks.
 */
package com.lornelia.cloud.app.home.newhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.google.gson.JsonParser;
import com.lornelia.cloud.R;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Home's first requests: the token refresh (a presenter call through ApiFactory) and the recharge
 * URL (through ApiHolder), answered by the backend stand-in and shown by the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePagePresenterNewTest {
  private BackendStandIn backend;

  @Before
  public void setUp() throws Exception {
    backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    // Overwrites the stored token before each test, so neither test sees a token left by the
    // other.
    DLUserManager.getInstance().refreshToken("");
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void aSignedInUserComingFromTheSplashGetsAFreshToken() throws Exception {
    // login only returns the token; the next line stores it in DLUserManager, whose token the
    // refresh must replace.
    String token = login("13800000002", "pass5678");
    DLUserManager.getInstance().refreshToken(token);
    // Launched with the from-splash extra set to true, the case this test covers.
    Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), HomePageActivityNew.class)
        .putExtra("com.lornelia.cloud.activity.KEY_FROM_SPLASH_PAGE", true);
    try (ActivityController<HomePageActivityNew> controller =
        Robolectric.buildActivity(HomePageActivityNew.class, fromSplash).setup()) {
      HomePageActivityNew home = controller.get();
      // Waits until the activity reports it no longer needs a data refresh; only then are the hit
      // count and token checked.
      waitFor(() -> !home.getMIsNeedRefreshData());
      // Exactly one refresh call, and the stored token must afterwards be non-empty and differ
      // from the login token.
      assertEquals(1, backend.hits("v1/login/token_refresh"));
      String fresh = DLUserManager.getInstance().getUserToken();
      assertFalse(fresh.isEmpty());
      assertNotEquals(token, fresh);
    }
  }

  @Test
  public void theRechargeTabLoadsTheBackendsRechargePage() throws Exception {
    try (ActivityController<HomePageActivityNew> controller =
        Robolectric.buildActivity(HomePageActivityNew.class).setup()) {
      HomePageActivityNew home = controller.get();
      // Waits until a recharge_url pref has been saved, so the tab has a URL to load when it is
      // focused.
      waitFor(() -> !AppPrefs.getPref("recharge_url", "").isEmpty());
      home.findViewById(R.id.item_main_menu_tv_recharge).requestFocus();
      shadowOf(Looper.getMainLooper()).idle();
      ViewGroup webHolder = home.findViewById(R.id.fl_webview);
      assertNotNull(webHolder);
      // The WebView is taken to be the holder's first child.
      WebView page = (WebView) webHolder.getChildAt(0);
      String loaded = shadowOf(page).getLastLoadedUrl();
      // The loaded URL doubles as the failure message; it must start with the recharge page path
      // carrying a loginSign parameter.
      assertTrue(loaded, loaded.startsWith("http://pay.appsvc.example/tv/recharge?loginSign="));
    }
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Waits up to 8000 ms with 50 ms sleeps, draining the main looper after each; the final assert
    // fails the test if the condition never held.
    for (long end = System.currentTimeMillis() + 8000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }

  private static String login(String phone, String password) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://bc.appsvc.example/v1/login/password").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    // The JSON body is built by concatenation, so neither value may contain a quote or a
    // backslash.
    c.setRequestProperty("Content-Type", "application/json");
    c.getOutputStream().write(("{\"mobile\":\"" + phone + "\",\"password\":\"" + password + "\"}")
        .getBytes(StandardCharsets.UTF_8));
    String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Returns data.token from the reply without storing it.
    return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
  }
}
