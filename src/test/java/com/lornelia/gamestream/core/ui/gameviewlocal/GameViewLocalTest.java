/*
 * Tests of the timer that runs once the local stream screen goes to the background, against the
 * backend BackendStandIn serves from stubs/data/backend.json. Once the screen is stopped, the
 * desktop exit call must go out only after 30 seconds, and never if the screen is destroyed first.
 * Looper time is advanced with idleFor to pass the timer. Real time is then polled, because the
 * request and the finish land from other threads. The backend is stopped in finally, so a failed
 * assertion does not leave it running into the next test.
 */
package com.lornelia.gamestream.core.ui.gameviewlocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import androidx.appcompat.app.AppCompatActivity;
import com.evvovia.gamestream.core.widget.streamview.StreamView;
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameViewLocalTest {

  @Test
  public void theLocalScreenLeftInTheBackgroundExitsTheDesktopAfter30Seconds() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      ActivityController<GameStreamActivity> stream = shownLocalScreen();

      stream.pause().stop();
      // After 29 seconds of looper time the screen is just under the limit, so no exit call may
      // have been made yet.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
      assertEquals(0, backend.hits("v1/desktop/exit"));
      // This last second reaches 30 seconds. The loop below then allows up to 10 real seconds,
      // idling the looper every 50 ms so that results posted back to the main thread get run and
      // the activity can finish.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      for (long end = System.currentTimeMillis() + 10000;
          !stream.get().isFinishing() && System.currentTimeMillis() < end; ) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(1, backend.hits("v1/desktop/exit"));
      assertTrue(stream.get().isFinishing());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void theLocalScreenClosedInTheBackgroundDoesNotExitTheDesktopLater() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      ActivityController<GameStreamActivity> stream = shownLocalScreen();

      // The screen is destroyed before the 30 seconds run out, so the pending exit must not fire
      // from a screen that is gone.
      stream.pause().stop().destroy();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
      // waitFor returns false when 2 seconds of polling see no exit hit, and that is the passing
      // case.
      assertFalse(LaunchedGame.waitFor(() -> backend.hits("v1/desktop/exit") > 0, 2000));
    } finally {
      backend.stop();
    }
  }

  /** Opens the local stream screen for the stand-in's computer and shows it: its stream surface exists. */
  private static ActivityController<GameStreamActivity> shownLocalScreen() {
    GStreamAppLocal app = new GStreamAppLocal();
    app.setFrom_uuid("DEV1");
    app.setTo_uuid("PC1001A");
    app.setTurn(new ArrayList<>());
    app.setUserName("player1");
    // A plain activity serves as the caller. launchLocal only records the started intent, and that
    // intent is then used to build the real stream activity.
    AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    GameStreamActivity.launchLocal(home, app);
    ActivityController<GameStreamActivity> stream =
        Robolectric.buildActivity(GameStreamActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    StreamView surface = stream.get().findViewById(R.id.surface_view_local);
    // The screen sees its surface as existing only after each registered callback's surfaceCreated
    // runs, so every callback on the fake holder is called by hand.
    for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
      cb.surfaceCreated(surface.getHolder());
    }
    return stream;
  }
}
