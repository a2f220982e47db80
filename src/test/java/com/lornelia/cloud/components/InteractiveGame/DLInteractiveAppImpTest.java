/*
 * Checks that the app's hint prompt appears over a running game when the push channel reports that
 * free time is over. LaunchedGame brings up a connected stream with the push address set to
 * loopback and a wss token, then the test waits until PushStandIn has one connection, pushes
 * free_expired, waits for a showing HintDialog and checks its text. Tapping its right button must
 * then finish the game activity.
 */
package com.lornelia.cloud.components.InteractiveGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import com.lornelia.standin.PushStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The stream core's calls into the app (DLInteractiveAppImp, set by App at start): when the free
 * time of a running game is over, the app's recharge prompt shows over the game, and its confirm
 * button leaves the game.
 */
@RunWith(RobolectricTestRunner.class)
public class DLInteractiveAppImpTest {

  @Test
  public void aFreeTimeOverPushShowsTheAppsRechargePromptAndConfirmLeavesTheGame() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      // Started inside the game's block and stopped in finally, before the game itself is closed.
      PushStandIn push = PushStandIn.start();
      try {
        game.app.setInnerip("127.0.0.1");
        game.app.setWssToken("wss-token-1");
        game.launchConnected();
        // The push is only sent after the channel has connected, or it would reach no one.
        assertTrue("the push channel did not open", LaunchedGame.waitFor(() -> push.connections() == 1, 5000));

        push.push("free_expired", new JsonObject());

        // A one-element array lets the lambda hand the found dialog out to the test.
        HintDialog[] prompt = new HintDialog[1];
        assertTrue(LaunchedGame.waitFor(() -> {
          for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HintDialog && dialog.isShowing()) {
              prompt[0] = (HintDialog) dialog;
              return true;
            }
          }
          return false;
        }, 5000));
        TextView content = prompt[0].findViewById(R.id.dialog_hint_content);
        assertEquals("剩余游戏时长不足，请充值时长", content.getText().toString());

        prompt[0].findViewById(R.id.dialog_hint_rightBtn).performClick();
        assertTrue(LaunchedGame.waitFor(() -> game.activity.isFinishing(), 2000));
      } finally {
        push.stop();
      }
    }
  }
}
