/*
 * Tests TvLoginActivity's on-screen keypad against a BackendStandIn server. press taps keypad
 * items by their adapter position, after letting the keypad settle. The first test types the phone
 * number, ticks the checkbox and sends for a code, reads the code the server issued through
 * smsCode, and types it; home then opens with the user logged in. The second goes back from code
 * entry, types the number again and sends once more, then checks that the send button is disabled.
 * The third calls TvLoginPresenter.login directly and checks that the stored password pref differs
 * from the plain text.
 */
package com.lornelia.cloud.app.tvlogin;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.AppUtils2;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** TV login: the phone number and the SMS code typed on the keypad log in and home opens. */
@RunWith(RobolectricTestRunner.class)
public class TvLoginActivityTest {

  private static final String PHONE = "13800000002";

  @Test
  public void theKeypadTypesPhoneAndCodeAndLogsIn() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<TvLoginActivity> controller =
        Robolectric.buildActivity(TvLoginActivity.class).setup()) {
      TvLoginActivity activity = controller.get();
      // The looper is idled once so the keypad is bound before its first key is looked up.
      shadowOf(Looper.getMainLooper()).idle();
      RecyclerView keypad = activity.findViewById(R.id.tv_login_rv);
      press(keypad, PHONE);
      assertEquals(PHONE, ((TextView) activity.findViewById(R.id.et_phone)).getText().toString());
      activity.findViewById(R.id.tv_login_cb).performClick();
      activity.findViewById(R.id.tv_send_code).performClick();
      // smsCode returns null until the server has issued a code for PHONE, and the issued code is
      // then typed as it stands.
      String code = waitFor(() -> backend.smsCode(PHONE));
      // Digits are typed only once the code row is shown, so they go into the code rather than the
      // phone number.
      waitFor(() -> activity.findViewById(R.id.tv_ll_yzm).isShown() ? true : null);
      press(keypad, code);
      Intent home = waitFor(() -> shadowOf(activity).getNextStartedActivity());
      assertEquals(HomePageActivityNew.class.getName(), home.getComponent().getClassName());
      assertTrue(AppUtils2.isLoggedIn());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aNewCodeAfterGoingBackStartsTheResendCountdownAgain() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<TvLoginActivity> controller =
        Robolectric.buildActivity(TvLoginActivity.class).setup()) {
      TvLoginActivity activity = controller.get();
      shadowOf(Looper.getMainLooper()).idle();
      RecyclerView keypad = activity.findViewById(R.id.tv_login_rv);
      TextView send = activity.findViewById(R.id.tv_send_code);
      press(keypad, PHONE);
      activity.findViewById(R.id.tv_login_cb).performClick();
      send.performClick();
      // The send's answer switches the input mode to 1, and the test waits for it before pressing
      // back.
      waitFor(() -> activity.getInputMode() == 1 ? true : null);
      press(keypad, "b"); // 返回: back to the phone number
      press(keypad, PHONE);
      send.performClick();
      waitFor(() -> activity.getInputMode() == 1 ? true : null);
      shadowOf(Looper.getMainLooper()).idle();
      // After the second send's answer, the send button must be disabled again, which shows the
      // resend countdown started anew for the new code.
      assertFalse(send.isEnabled());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aPasswordLoginKeepsNoPlainPassword() {
    new TvLoginPresenter().login(PHONE, "secret123");
    // The password pref is read from the application context under the key "password".
    assertNotEquals("secret123", AppPrefs.getPrefFrom(RuntimeEnvironment.getApplication(), "password", ""));
  }

  /** Presses the keypad's keys: 1-9 are the first nine, b (清空 or 返回) the tenth, 0 the eleventh. */
  private static void press(RecyclerView keypad, String digits) {
    // Before each key, the main looper moves on in 50 ms steps until the RecyclerView has no
    // pending adapter updates and no layout request. Without this,
    // findViewHolderForAdapterPosition could return null or a stale holder after the keys change.
    for (char c : digits.toCharArray()) {
      do { // lets the keypad lay out its changed keys
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      } while (keypad.hasPendingAdapterUpdates() || keypad.isLayoutRequested());
      // The key maps to a position: '1' gives 0 and '9' gives 8 (c - '1'), 'b' gives 9, and '0'
      // gives 10.
      int position = c == '0' ? 10 : c == 'b' ? 9 : c - '1';
      keypad.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
  }
}
