/*
 * Robolectric test that takes the Steam account screen through a full bind and unbind against
 * BackendStandIn, using login and waitFor from DetailTests. The sign-in button starts
 * WebViewActivity, and the test hands that page's WebViewClient the return URL directly. Each
 * state change is observed through the same button's label, and find locates the WebView inside
 * the page's container.
 */
package com.lornelia.cloud.app.home.gamelib.steamaccount;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.login;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steam account: the Steam sign-in page's answer binds the account, which then shows; unbinding
 * after the confirmation clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class SteamAccountActivityTest {

  /**
   * The ID placed in the return URL's claimed_id; afterwards the name field must show it after the
   * steam_ prefix.
   */
  private static final String STEAM_ID = "76561198000000042";

  @Test
  public void signingInBindsAndUnbindingClears() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      login();

      try (ActivityController<SteamAccountActivity> controller =
          Robolectric.buildActivity(SteamAccountActivity.class).setup()) {
        SteamAccountActivity activity = controller.get();
        TextView button = activity.findViewById(R.id.steam_account_tv_btn);
        // Unbound, the button carries the label it returns to at the end of the test.
        assertEquals("登录", button.getText().toString());
        button.performClick();
        // waitFor hands back its first non-null result, here the intent the button started.
        Intent signIn = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), signIn.getComponent().getClassName());
        // try-with-resources closes the page controller after the bind, which tears the WebView
        // activity down before the unbind.
        try (ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, signIn).setup()) {
          WebView web = find(page.get().findViewById(R.id.fl_webview));
          // Steam sends the browser back to the return page with its signed answer
          shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://cloudgame.example/signin/"
              + "?openid.mode=id_res&openid.claimed_id=https://steamcommunity.com/openid/id/" + STEAM_ID);
          // The condition is written as true-or-null because waitFor keeps polling while its
          // Supplier returns null; the label switches once the bind request has answered.
          waitFor(() -> "解绑".equals(button.getText().toString()) ? true : null);
        }
        assertEquals("steam_" + STEAM_ID,
            ((TextView) activity.findViewById(R.id.steam_account_tv_name)).getText().toString());

        // Clicking the bound button asks for confirmation, and the right button of the hint dialog
        // confirms the unbind.
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_rightBtn).performClick();
        waitFor(() -> "登录".equals(button.getText().toString()) ? true : null);
      }
    } finally {
      backend.stop();
    }
  }

  /**
   * Depth-first search that returns the first WebView under view, or null; for a view that is not
   * a group, the instanceof check in the loop condition ends the loop at once.
   */
  private static WebView find(View view) {
    if (view instanceof WebView) {
      return (WebView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      WebView found = find(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
