package com.lornelia.cloud.util;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.fragment.MineFragmentTest;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.app.webview.WebViewNewFragment;
import com.lornelia.cloud.wiget.dialog.AnnouncementPromptDialog;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mine tab's ad slot from the portal (YunApi "mine"): a tap on its web banner opens the page;
 * a bulletin banner of the same slot shows the announcement dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerClickHandlerTest {

  @Test
  public void theMineBannerOpensItsPageAndABulletinBannerShowsTheAnnouncement() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller = MineFragmentTest.openMineTab()) {
      HomePageActivityNew home = controller.get();
      // waitFor keeps polling until the lambda returns non-null, so an invisible banner yields
      // null and the wait goes on.
      View banner = waitFor(() -> {
        View view = home.findViewById(R.id.mine_iv_banner);
        return view.getVisibility() == View.VISIBLE ? view : null;
      });
      banner.performClick();
      // Each poll consumes the next started activity; a non-web screen makes the lambda return
      // null, so it is skipped and polling goes on until a web view start shows up.
      Intent page = waitFor(() -> {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null || WebViewActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
      });
      assertTrue(page.getStringExtra(WebViewNewFragment.KEY_URL).startsWith("http://h5.appsvc.example/activity/recharge-gift?"));

      // the slot's second banner, as the mine tab cached it, is a bulletin
      Thread.sleep(1100);
      // Entry 1 of the list cached under "key_mine_banner" is the slot's second banner.
      BannerClickHandler.onBannerClick(home, AppCache.getBannerInfoList("key_mine_banner").get(1), BannerClickHandler.AD_TYPE_EIGHT);
      // The dialog is shown through the main looper, so the looper is drained before the latest
      // dialog is read.
      shadowOf(Looper.getMainLooper()).idle();
      Dialog shown = ShadowDialog.getLatestDialog();
      assertTrue(shown instanceof AnnouncementPromptDialog && shown.isShowing());
    } finally {
      backend.stop();
    }
  }
}
