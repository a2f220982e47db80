/*
 * Robolectric tests of the connected stream screen. Each test opens a LaunchedGame in
 * try-with-resources, so the game is closed even when an assertion fails. Because the screen
 * updates asynchronously, each test then polls its views with LaunchedGame.waitFor. One test sets
 * the session tip before launch and searches the marquee's view tree for that text; the other
 * clicks through the float menu's operation buttons and waits for the touch pad to appear.
 */
package com.lornelia.gamestream.core.ui.gameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session's notice from the server runs as a marquee over the stream once the session connects. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

  @Test
  public void theServerNoticeRunsAsAMarqueeWhenTheSessionConnects() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      // The tip is set before launchConnected because the marquee is expected to show it once the
      // session connects.
      game.app.setUseTip("Server maintenance tonight at 02:00");
      GameStreamActivity activity = game.launchConnected();
      View marquee = activity.findViewById(R.id.radio_message_view);
      assertTrue(LaunchedGame.waitFor(() -> marquee.getVisibility() == View.VISIBLE
          && contains(marquee, "Server maintenance tonight at 02:00"), 3000));
    }
  }

  @Test
  public void theTouchPadShowsWhenTouchModeIsPickedInTheFloatMenu() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      GameStreamActivity activity = game.launchConnected();
      View pad = activity.findViewById(R.id.touch_lr_view);
      // The pad starts hidden, so a later VISIBLE can only come from the menu clicks below.
      assertEquals(View.GONE, pad.getVisibility());
      View menu = game.openFloatMenu();
      // The three clicks follow the menu's path: the operation page, then point mode, then touch
      // mode.
      menu.findViewById(R.id.btn_operation).performClick();
      menu.findViewById(R.id.point_mode).performClick();
      menu.findViewById(R.id.touch_mode).performClick();
      assertTrue(LaunchedGame.waitFor(() -> pad.getVisibility() == View.VISIBLE, 3000));
    }
  }

  /**
   * Depth-first search for text in this view or any descendant, because the marquee may hold its
   * text in a child TextView rather than being one. A TextView is checked directly. Any other leaf
   * view gives false.
   */
  private static boolean contains(View view, String text) {
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString().contains(text);
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (contains(group.getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }
}
