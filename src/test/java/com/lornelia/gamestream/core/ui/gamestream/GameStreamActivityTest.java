package com.lornelia.gamestream.core.ui.gamestream;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.detailIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gameview.GameView;
import com.lornelia.standin.DLStreamStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game started on its detail page: the connect hands its session to the stream screen, which
 * negotiates with the stream host, starts the native stream and shows the stream screen; leaving the
 * screen ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStreamActivityTest {

  @Test
  public void aGameStartedOnTheDetailPageConnectsAndShowsTheStreamScreen() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      DetailTests.login(); // user 1001, with free minutes
      NewServiceInfoActivity detail = Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1001"))
          .setup().get();
      TextView name = detail.findViewById(R.id.tv_game_name);
      DetailTests.waitFor(() -> name.getText().length() > 0
          && game.backend.hits("v1/common/block/game/check") > 0 ? true : null);
      Thread.sleep(1000); // one tap a second
      shadowOf(Looper.getMainLooper()).idle();
      detail.findViewById(R.id.tv_play_game).performClick();
      // through the server request and confirm to the stream screen's intent, with the session
      Intent started = DetailTests.waitFor(() -> {
        Intent i = shadowOf(detail).getNextStartedActivity();
        return i != null && GameStreamActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
      });
      GStreamApp session = started.getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");

      GameStreamActivity activity = game.launch(started);
      GameView gameView = activity.findViewById(R.id.gameView);
      assertNotNull(gameView);
      assertTrue(LaunchedGame.waitFor(() -> activity.findViewById(R.id.frame_start_connect_loading).getVisibility() == View.GONE, 10000));
      assertEquals(session.getSessionKey(), game.host.lastSessionKey());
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
