package com.lornelia.cloud.wiget.dialog.recharge;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.fingerTap;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.login;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.JsonObject;
import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.dialog.MinorsLimitDialog;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.Map;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Recharge: paying a gear makes an order that opens WeChat's pay page and stays unpaid; before the
 * order the minors check runs, and a user without real name is asked to verify first.
 */
@RunWith(RobolectricTestRunner.class)
public class NoBalanceLandDialogTest {

  @Test
  public void anOrderOpensThePayPageAndStaysUnpaid() throws Exception {
    // Started before the activity and the login so that both reach it, and stopped in finally so
    // that a failed assertion does not leave it running for the next test.
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    // Closing the controller at the end of the block tears the host activity down before the
    // backend stops.
    try (ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup()) {
      login("13800000001", "pass1234");
      confirmFirstGear(host.get());
      // The supplier yields null until the dialog's confirm has started an activity, and that
      // intent is the pay page.
      Intent pay = waitFor(() -> shadowOf(host.get()).getNextStartedActivity());
      assertEquals(Intent.ACTION_VIEW, pay.getAction());
      Map<String, JsonObject> orders = backend.state().orders();
      assertEquals(1, orders.size());
      JsonObject order = orders.values().iterator().next();
      // The page address ends with the order's paycode, which ties the started page to the single
      // recorded order.
      assertEquals("http://pay.appsvc.example/order/" + order.get("paycode").getAsString(), pay.getDataString());
      assertEquals(0, order.get("pay_status").getAsInt());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void withoutRealNameTheMinorsCheckAsksBeforeTheOrder() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup()) {
      login("13800000002", "pass5678");
      confirmFirstGear(host.get());
      // The supplier yields the latest dialog only once it is a MinorsLimitDialog, so the wait
      // ends when the check has shown it.
      MinorsLimitDialog limit = waitFor(() -> ShadowDialog.getLatestDialog() instanceof MinorsLimitDialog
          ? (MinorsLimitDialog) ShadowDialog.getLatestDialog() : null);
      assertTrue(limit.isShowing());
      // An empty orders map shows that the check stopped the flow before any order was made.
      assertTrue(backend.state().orders().isEmpty());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void fingerTapsOnAlipayAndConfirmReachThoseButtons() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup()) {
      login("13800000001", "pass1234");
      NoBalanceLandDialog dialog = new NoBalanceLandDialog(host.get(), 1);
      dialog.show();
      TextView money = dialog.findViewById(R.id.tv_confirm_num);
      waitFor(() -> money.getText().length() > 0 ? true : null);
      // Unlike performClick in confirmFirstGear, these taps go through the window's decor view, so
      // they reach the rows only if nothing covers them.
      fingerTap(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.llt_ali_pay));
      fingerTap(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.llt_confirm));
      // Polls until the backend has recorded its first order, then hands that order back.
      JsonObject order = waitFor(() -> backend.state().orders().isEmpty() ? null : backend.state().orders().values().iterator().next());
      assertEquals("1", order.get("pay_type").getAsString()); // Alipay's; WeChat's is 2
    } finally {
      backend.stop();
    }
  }

  private static void confirmFirstGear(AppCompatActivity activity) throws InterruptedException {
    NoBalanceLandDialog dialog = new NoBalanceLandDialog(activity, 1);
    dialog.show();
    // Confirm is clicked only after the amount text is non-empty, so it acts on a dialog that
    // already shows a price.
    TextView money = dialog.findViewById(R.id.tv_confirm_num);
    waitFor(() -> money.getText().length() > 0 ? true : null);
    dialog.findViewById(R.id.llt_confirm).performClick();
  }

}
