package com.lornelia.gamestream.core.widget.menufloatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import com.lornelia.base.db.SPController;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tap on the float ball opens the float menu; a picture quality picked there goes to the stream host. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land") // the stream screen is landscape: on a portrait window its left edge lies off screen
public class FloatMenuLayoutTest {

  @Test
  public void theFloatMenuOpensAndAQualityChangeIsSentOnTheControlChannel() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      game.launchConnected();
      View menu = game.openFloatMenu();
      tap(game.activity, menu.findViewById(R.id.btn_frame));
      tap(game.activity, menu.findViewById(R.id.picturequality_selection));
      int before = game.host.lastBitrate();
      tap(game.activity, menu.findViewById(R.id.quality_0));
      assertTrue(LaunchedGame.waitFor(() -> game.host.lastBitrate() != before, 3000));
      // the low grade is stored and its bitrate is what the host was asked for
      assertEquals(0, SPController.getInstance().getBitrateGrade());
      assertEquals(SPController.getInstance().getBitrate(), game.host.lastBitrate());
    }
  }

  /** The bottom bar's live button shows the broadcast page. */
  @Test
  public void theLiveButtonShowsTheBroadcastPage() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      game.launchConnected();
      View menu = game.openFloatMenu();
      tap(game.activity, menu.findViewById(R.id.btn_broadcast));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
      View page = menu.findViewById(R.id.openclose_broadcast);
      assertTrue(page != null && page.isShown());
    }
  }

  /** A finger's tap at the centre of the view as laid out on screen, dispatched to the window. */
  private static void tap(Activity activity, View view) {
    // the frame after a change lays the menu out, and its slide-in ends
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    DetailTests.fingerTap(activity.getWindow().getDecorView(), view);
  }
}
