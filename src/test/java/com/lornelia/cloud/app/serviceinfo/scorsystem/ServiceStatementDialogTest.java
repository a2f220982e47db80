/*
 * Checks that a session-quit broadcast, sent explicitly to the app's receiver while G1001's detail
 * page is open, shows ServiceStatementDialog over that page. Once the dialog's balance text has
 * arrived, a tap on the fifth star enables submit. Submitting sends the score to the backend and
 * dismisses the dialog. The current product code is stored before the broadcast, in the same way
 * the connect stores it.
 */
package com.lornelia.cloud.app.serviceinfo.scorsystem;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.detailIntent;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.login;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The statement after a session: the stream's quit broadcast shows it over the detail page. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStatementDialogTest {

  @Test
  public void theQuitOfASessionShowsTheStatementAndARatingIsUploaded() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      login();
      try (ActivityController<NewServiceInfoActivity> controller =
          Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1001")).setup()) {
        NewServiceInfoActivity detail = controller.get();
        AppPrefs.putPrefApp("my_current_product_code", "G1001"); // as the connect stores it
        // what GameStreamPresenter sends when the session is logged out
        Intent quit = new Intent("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION");
        // Setting the component makes this an explicit broadcast, so it is delivered to that named
        // receiver class.
        quit.setComponent(new ComponentName(detail, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
        quit.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_ORDER_ID", "PAY1001");
        detail.sendBroadcast(quit);
        // Delivery and the dialog's show both run on the main looper, so the looper is idled
        // before the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ServiceStatementDialog && dialog.isShowing());
        TextView balance = dialog.findViewById(R.id.tv_balance);
        // The balance arrives on its own request, and the rating is not touched until that text
        // has appeared.
        waitFor(() -> balance.getText().length() > 0 ? true : null);
        ((ViewGroup) dialog.findViewById(R.id.rb_stars)).getChildAt(4).performClick();
        TextView submit = dialog.findViewById(R.id.tv_submit);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Dismissal is checked only after the score request has reached the backend.
        waitFor(() -> backend.hits("api/log/score") > 0 ? true : null);
        assertFalse(dialog.isShowing());
      }
    } finally {
      backend.stop();
    }
  }
}
