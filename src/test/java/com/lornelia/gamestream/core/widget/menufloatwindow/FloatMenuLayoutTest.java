package com.lornelia.gamestream.core.widget.menufloatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tap on the float ball opens the float menu; a picture quality picked there goes to the stream host. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuLayoutTest {

  @Test
  public void theFloatMenuOpensAndAQualityChangeIsSentOnTheControlChannel() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      game.launchConnected();
      View menu = game.openFloatMenu();
      menu.findViewById(R.id.btn_frame).performClick();
      menu.findViewById(R.id.picturequality_selection).performClick();
      int before = game.host.lastBitrate();
      menu.findViewById(R.id.quality_0).performClick();
      assertTrue(LaunchedGame.waitFor(() -> game.host.lastBitrate() != before, 3000));
      // the low grade is stored and its bitrate is what the host was asked for
      assertEquals(0, SPController.getInstance().getBitrateGrade());
      assertEquals(SPController.getInstance().getBitrate(), game.host.lastBitrate());
    }
  }
}
