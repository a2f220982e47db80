/*
 * Starts a PushStandIn inside a LaunchedGame, gives the session its inner IP and token, and
 * launches. After the channel connects with both values in its target, it pushes a push_youthModel
 * message. It then polls the shown dialogs for a PromptDialog with the same content.
 */
package com.lornelia.gamestream.core.ui.gameview;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import com.lornelia.standin.PushStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The platform's in-game push channel: a youth-mode push shows its prompt over the launched game. */
@RunWith(RobolectricTestRunner.class)
public class GameViewPopupManagerTest {

  @Test
  public void aYouthModePushShowsItsPromptInTheGame() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      PushStandIn push = PushStandIn.start();
      try {
        // Set before launchConnected, since launch hands this session object to
        // GameStreamActivity.
        game.app.setInnerip("127.0.0.1");
        game.app.setWssToken("wss-token-1");
        game.launchConnected();
        assertTrue("the push channel did not open", LaunchedGame.waitFor(() -> push.connections() == 1
            && push.lastTarget().contains("token=wss-token-1") && push.lastTarget().contains("innerip=127.0.0.1"), 5000));

        JsonObject data = new JsonObject();
        data.addProperty("content", "Youth mode: play time is over for today");
        push.push("push_youthModel", data);

        assertTrue(LaunchedGame.waitFor(() -> {
          // getShownDialogs also holds dialogs that have since been dismissed, hence the type and
          // isShowing checks.
          for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PromptDialog && dialog.isShowing()) {
              TextView content = dialog.findViewById(R.id.dl_prompt_content);
              if (content != null && content.getText().toString().equals("Youth mode: play time is over for today")) {
                return true;
              }
            }
          }
          return false;
        }, 5000));
      } finally {
        push.stop();
      }
    }
  }
}
