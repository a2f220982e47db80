package com.lornelia.gamestream.core.ui.gameview;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When the stream host refuses the session, the screen shows that it is reconnecting and tries the host again. */
@RunWith(RobolectricTestRunner.class)
public class GameStreamPresenterTest {

  @Test
  public void aRefusedSessionShowsTheReconnectViewAndTriesAgain() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      game.host.setResult("conn", 500);
      GameStreamActivity activity = game.launch();
      View reconnect = activity.findViewById(R.id.reconnect_view);
      TextView count = activity.findViewById(R.id.tv_reconnection_count);
      // the count goes up with each of the host connection's retries (one a second), so any attempt's number
      String attempt = activity.getString(R.string.dl_reconnection_count).replace("%1$d", "[1-9][0-9]*");
      assertTrue(LaunchedGame.waitFor(() -> reconnect.getVisibility() == View.VISIBLE
          && count.getText().toString().matches(attempt), 5000));
      assertTrue(LaunchedGame.waitFor(() -> game.host.received("conn").size() >= 2, 5000));
    }
  }
}
