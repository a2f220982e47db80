package com.lornelia.cloud.wiget.dialog;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.login;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.tvlogin.TvLoginActivity;
import com.lornelia.cloud.util.AppUtils2;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A session ended elsewhere (the same account logged in on another device): the next request brings
 * the login prompt, whose button logs out and opens the TV login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPromptHelperTest {

  @Test
  public void aSessionLoggedInElsewhereLeadsToTheTvLogin() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      login();
      // Logging in again from outside the app ends the session the app holds, so its next request
      // should fail.
      loginElsewhere("13800000001", "pass1234");

      try (ActivityController<HomePageActivityNew> controller =
          Robolectric.buildActivity(HomePageActivityNew.class).setup()) {
        HomePageActivityNew home = controller.get();
        // Work queued by setup is drained before focus moves.
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt is expected after focus moves to the mine menu item, and waitFor polls until
        // a showing OneButtonDialog is the latest dialog.
        home.findViewById(R.id.item_main_menu_tv_mine).requestFocus();
        Dialog prompt = waitFor(() -> ShadowDialog.getLatestDialog() instanceof OneButtonDialog
            && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        prompt.findViewById(R.id.dialog_onebtn_ok).performClick();
        Intent next = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(TvLoginActivity.class.getName(), next.getComponent().getClassName());
        // The prompt's button must also log out, not just open the TV login.
        assertFalse(AppUtils2.isLoggedIn());
      }
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aPromptLeftOnARecreatedScreenDoesNotSilenceTheNextOne() throws Exception {
    try (ActivityController<AppCompatActivity> controller =
        Robolectric.buildActivity(AppCompatActivity.class).setup()) {
      // The first prompt belongs to the activity instance that recreate destroys.
      LoginPromptHelper.showLoginPrompt(controller.get(), "first");
      controller.recreate();
      // The new instance's prompt must still appear, and the message check proves it is the second
      // prompt rather than the first left over.
      LoginPromptHelper.showLoginPrompt(controller.get(), "second");
      Dialog prompt = ShadowDialog.getLatestDialog();
      assertTrue(prompt instanceof OneButtonDialog && prompt.isShowing());
      assertEquals("second", ((OneButtonDialog) prompt).getMessage());
    }
  }

  /** The same account logs in on another device (straight to the business center, through the proxy). */
  private static void loginElsewhere(String phone, String password) throws Exception {
    // The request goes to the business center URL directly, not through the app's own request
    // code.
    HttpURLConnection c = (HttpURLConnection) new URL("http://bc.appsvc.example/v1/login/password").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = c.getOutputStream()) {
      // The body is a form with mobile and password; the values are not URL-encoded, which holds
      // only for plain values like the digits and letters used here.
      out.write(("mobile=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
    }
    // A 200 status shows the second login was accepted before the app is opened.
    assertEquals(200, c.getResponseCode());
    c.disconnect();
  }
}
