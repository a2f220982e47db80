/*
 * Covers the cloud-computer tab of the home activity, with both tests logged in against a backend
 * started from the data file. The first launches the home through HomePageActivityNew.launch on a
 * phone-sized portrait configuration and builds the recorded intent. It then takes the tab from
 * the pager's current item and checks the window's status bar color once the tab is resumed and
 * shown. The second adds a fresh tab to a plain home activity, opens its settings popup and then
 * the feedback dialog, and submits twice. Without a game name the dialog stays open; with one it
 * closes and the backend records a single feedback request.
 */
package com.lornelia.cloud.app.home.fragment;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.home.HomeTabPagerAdapter;
import com.lornelia.cloud.wiget.dialog.FeedbackDialog;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone home opened on the cloud-computer tab: the tab shows and sets its white status bar once
 * it is attached. Game-request feedback from the tab's settings menu (the test puts the tab on the TV
 * home): an empty game name is refused on the dialog, a filled one reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudComputerTabFragmentTest {

  @Test
  public void thePhoneHomeOpensOnTheCloudComputerTabWithItsStatusBar() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    // Qualifiers take effect for activities built afterwards, so they are set before the home is
    // launched.
    RuntimeEnvironment.setQualifiers("w411dp-h891dp-port");
    try {
      DetailTests.login();
      // launch only records the start, so the intent is taken from the application's shadow and
      // built below.
      HomePageActivityNew.launch(RuntimeEnvironment.getApplication(), false, HomeTabPagerAdapter.cloudTabIndex);
      Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      try (ActivityController<HomePageActivityNew> home = Robolectric.buildActivity(HomePageActivityNew.class, intent).setup()) {
        ViewPager pager = home.get().findViewById(R.id.main_view_pager);
        // The tab is whatever the adapter holds at the pager's current item; the cast fails if the
        // launch index did not select the cloud-computer tab.
        CloudComputerTabFragment tab = (CloudComputerTabFragment) ((HomeTabPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        waitFor(() -> tab.isResumed() && tab.getView().isShown() ? true : null);
        assertEquals(ContextCompat.getColor(home.get(), R.color.white), home.get().getWindow().getStatusBarColor());
      }
    } finally {
      backend.stop();
    }
  }

  @Test
  public void feedbackFromTheSettingsMenuReachesTheServer() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      DetailTests.login();
      HomePageActivityNew host = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
      CloudComputerTabFragment tab = CloudComputerTabFragment.newInstance();
      // commitNow attaches the tab to the content view synchronously; the following idle runs its
      // queued work before its view is used.
      host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
      shadowOf(Looper.getMainLooper()).idle();
      // The settings button's id comes from the TV module's R class, while the menu and dialog ids
      // come from the app's.
      tab.getView().findViewById(com.lornelia.cloud.tv.R.id.game_lib_iv_set).performClick();
      PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
      menu.getContentView().findViewById(R.id.tv_game_feedback).performClick();
      // Waits until the latest dialog is a FeedbackDialog, so a dialog shown earlier does not
      // match.
      Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeedbackDialog ? ShadowDialog.getLatestDialog() : null);
      ((EditText) dialog.findViewById(R.id.dialog_feedback_game_ed_phone)).setText("13800000001");
      dialog.findViewById(R.id.dialog_hint_rightBtn).performClick();
      // Only the phone field is filled, so the empty-name toast appears and the dialog stays open.
      assertEquals("游戏名称不能为空", ShadowToast.getTextOfLatestToast());
      assertTrue(dialog.isShowing());

      ((EditText) dialog.findViewById(R.id.dialog_feedback_game_ed_gamestr)).setText("星际远航");
      dialog.findViewById(R.id.dialog_hint_rightBtn).performClick();
      assertFalse(dialog.isShowing());
      waitFor(() -> "游戏反馈成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
      // Exactly one request is expected, which also shows the refused first submit never reached
      // the backend.
      assertEquals(1, backend.hits("v1/online_game/feedback"));
    } finally {
      backend.stop();
    }
  }
}
