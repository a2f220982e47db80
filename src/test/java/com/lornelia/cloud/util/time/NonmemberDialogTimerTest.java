package com.lornelia.cloud.util.time;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.login;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.app.webview.WebViewNewFragment;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.wiget.dialog.CouponDialog;
import com.lornelia.cloud.wiget.dialog.RechargeGuideDialog;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The non-member timer App starts: once its minutes have passed on home, a non-VIP user gets the
 * recharge guide with the server's coupon; its button opens the coupon dialog, whose button opens
 * the coupon list page. Once shown, it is not shown again that day.
 */
@RunWith(RobolectricTestRunner.class)
public class NonmemberDialogTimerTest {

  @Test
  public void aNonMemberOnHomeGetsTheCouponGuideOnceADay() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller =
        Robolectric.buildActivity(HomePageActivityNew.class).setup()) {
      login("13800000004", "pass4321");
      AppPrefs.putPrefApp(NonmemberDialogTimer.timeToShowDialogKey, 0);
      // App started the timer with the default 10 minutes; start it as at a launch whose minutes
      // setting is 0 and whose last launch reached a result (start time cleared).
      AppPrefs.putPrefApp(NonmemberDialogTimer.startAppTimeKey, 0L);
      NonmemberDialogTimer.getInstance().start();
      RechargeGuideDialog guide = waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeGuideDialog
          ? (RechargeGuideDialog) ShadowDialog.getLatestDialog() : null);
      assertEquals(1, backend.hits("v1/activity/coupon/non_member_stay"));
      guide.findViewById(R.id.v_click).performClick();
      Dialog coupon = ShadowDialog.getLatestDialog();
      assertEquals(CouponDialog.class, coupon.getClass());
      assertFalse(guide.isShowing());
      assertEquals("8.00", ((TextView) coupon.findViewById(R.id.tv_amount)).getText().toString());
      coupon.findViewById(R.id.v_click).performClick();
      Intent page = waitFor(() -> shadowOf(controller.get()).getNextStartedActivity());
      assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
      assertTrue(page.getStringExtra(WebViewNewFragment.KEY_URL).startsWith(AppConstants.couponListUrl));

      NonmemberDialogTimer.getInstance().start();
      Thread.sleep(300);
      assertEquals(1, backend.hits("v1/activity/coupon/non_member_stay"));
    } finally {
      backend.stop();
    }
  }
}
