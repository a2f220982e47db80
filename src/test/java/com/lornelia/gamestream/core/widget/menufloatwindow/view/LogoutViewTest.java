/*
 * Drives the quit path of a connected game. The float menu's cancel button leads to LogoutView,
 * and confirming there must finish the activity, send exactly one quit request, and broadcast the
 * quit action to the app's receiver with the order id. Each step first waits for the backend
 * request the view depends on, since the menu and the tip load their data asynchronously.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logout from the float menu: the quit tip shows, confirming quits the session, tells the app and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutViewTest {

  @Test
  public void logoutQuitsTheSession() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      game.launchConnected();
      View menu = game.openFloatMenu();
      // the online time (and whether the session may be quit) arrives with the menu
      assertTrue(LaunchedGame.waitFor(() -> game.backend.hits("v1/session/user_info") > 0, 3000));
      // A condition that never holds makes waitFor use its whole 300 ms, a short wait before the
      // cancel click; its false result is ignored.
      LaunchedGame.waitFor(() -> false, 300);
      menu.findViewById(R.id.btn_cancel).performClick();
      View logout = LaunchedGame.find(menu, LogoutView.class);
      assertNotNull(logout);
      TextView tip = logout.findViewById(R.id.text);
      View confirm = logout.findViewById(R.id.wrong_right).findViewById(R.id.right);
      // Confirms only after the tip request has been made, the confirm button is visible and the
      // tip text is non-empty.
      assertTrue(LaunchedGame.waitFor(() -> game.backend.hits("v1/session/quit_tip") > 0
          && confirm.getVisibility() == View.VISIBLE && tip.getText().length() > 0, 3000));

      confirm.performClick();
      assertTrue(LaunchedGame.waitFor(() -> game.activity.isFinishing(), 3000));
      assertEquals(1, game.backend.hits("v1/session/quit"));
      Intent quit = null;
      // If several broadcasts carry the quit action, the last one is kept.
      for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
        if ("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION".equals(i.getAction())) {
          quit = i;
        }
      }
      assertNotNull(quit);
      // The intent must be addressed to the app's receiver class by name, not sent only by its
      // action.
      assertEquals("com.lornelia.cloud.receiver.AppBroadCastReceiver", quit.getComponent().getClassName());
      assertEquals("SITE1001", quit.getStringExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_ORDER_ID"));
    }
  }

}
