/*
 * Grants write access to external storage, opens the float menu, goes through Function to Share,
 * and taps WeChat. Passes when the latest toast has the expected text and ShareSdkStandIn holds
 * exactly one share whose text starts with "WeChat ".
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import com.lornelia.standin.share.ShareSdkStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Float menu → Function → Share → WeChat reaches the app's share service, and its result shows as a toast. */
@RunWith(RobolectricTestRunner.class)
public class ShareViewTest {

  @Test
  public void aShareToWeChatFromTheMenuReachesTheShareServiceAndShowsItsResult() throws Exception {
    // Granted before the game launches, so the share path does not stop at a permission request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    try (LaunchedGame game = new LaunchedGame()) {
      game.launchConnected();
      View menu = game.openFloatMenu();
      menu.findViewById(R.id.btn_function).performClick();
      LaunchedGame.find(menu, FunctionView.class).findViewById(R.id.share).performClick();
      // The share view is added to the menu after the click, so the test waits up to 2 seconds for
      // it to appear.
      LaunchedGame.waitFor(() -> LaunchedGame.find(menu, ShareView.class) != null, 2000);
      LaunchedGame.find(menu, ShareView.class).findViewById(R.id.wechat).performClick();

      assertTrue(LaunchedGame.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
      assertEquals(1, ShareSdkStandIn.shares().size());
      assertTrue(ShareSdkStandIn.shares().get(0).startsWith("WeChat "));
    }
  }
}
