package com.lornelia.cloud.app.home.fragment;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.wiget.dialog.FeedbackDialog;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Game-request feedback from the cloud-computer tab's settings menu (its only opener; the phone home
 * pager that holds the tab has no screen in the tree, so the test puts the tab on home): an empty game
 * name is refused on the dialog, a filled one reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudComputerTabFragmentTest {

  @Test
  public void feedbackFromTheSettingsMenuReachesTheServer() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      DetailTests.login();
      HomePageActivityNew host = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
      CloudComputerTabFragment tab = CloudComputerTabFragment.newInstance();
      host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
      shadowOf(Looper.getMainLooper()).idle();
      tab.getView().findViewById(com.lornelia.cloud.tv.R.id.game_lib_iv_set).performClick();
      PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
      menu.getContentView().findViewById(R.id.tv_game_feedback).performClick();
      Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeedbackDialog ? ShadowDialog.getLatestDialog() : null);
      ((EditText) dialog.findViewById(R.id.dialog_feedback_game_ed_phone)).setText("13800000001");
      dialog.findViewById(R.id.dialog_hint_rightBtn).performClick();
      assertEquals("游戏名称不能为空", ShadowToast.getTextOfLatestToast());
      assertTrue(dialog.isShowing());

      ((EditText) dialog.findViewById(R.id.dialog_feedback_game_ed_gamestr)).setText("星际远航");
      dialog.findViewById(R.id.dialog_hint_rightBtn).performClick();
      assertFalse(dialog.isShowing());
      waitFor(() -> "游戏反馈成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
      assertEquals(1, backend.hits("v1/online_game/feedback"));
    } finally {
      backend.stop();
    }
  }
}
