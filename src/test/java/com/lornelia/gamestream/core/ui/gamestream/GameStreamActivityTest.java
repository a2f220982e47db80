package com.lornelia.gamestream.core.ui.gamestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gameview.GameView;
import com.lornelia.standin.DLStreamStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A launched cloud game negotiates with the stream host, starts the native stream and shows the stream
 * screen; leaving the screen ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStreamActivityTest {

  @Test
  public void aLaunchedSessionConnectsAndShowsTheStreamScreen() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      GameStreamActivity activity = game.launch();
      GameView gameView = activity.findViewById(R.id.gameView);
      assertNotNull(gameView);
      assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_start_connect_loading).getVisibility());

      assertTrue(LaunchedGame.waitFor(() -> activity.findViewById(R.id.frame_start_connect_loading).getVisibility() == View.GONE, 10000));
      assertEquals("session-1", game.host.lastSessionKey());
      assertNotNull(game.host.last("resolutionConfirm"));
      assertTrue(DLStreamStandIn.isStreaming());
      assertEquals("127.0.0.1", DLStreamStandIn.lastHost());
      assertEquals(View.VISIBLE, activity.findViewById(R.id.surface_view).getVisibility());

      // leaving the screen ends the session: the native stream stops and the screen closes
      game.controller.pause().stop();
      assertTrue(LaunchedGame.waitFor(() -> !DLStreamStandIn.isStreaming() && !game.host.isConnected(), 3000));
      assertTrue(activity.isFinishing());
    }
  }
}
