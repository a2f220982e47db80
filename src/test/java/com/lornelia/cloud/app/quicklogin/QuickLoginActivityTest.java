package com.lornelia.cloud.app.quicklogin;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.util.AppUtils2;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** SMS login: the code the stand-in sent logs the user in and home opens; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {

  private static final String PHONE = "13800000003";

  @Test
  public void theSmsCodeLogsInAndAWrongCodeIsRefused() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<QuickLoginActivity> controller =
        Robolectric.buildActivity(QuickLoginActivity.class).setup()) {
      QuickLoginActivity activity = controller.get();
      shadowOf(Looper.getMainLooper()).idle();
      ((EditText) activity.findViewById(R.id.login_form_phone)).setText(PHONE);
      activity.findViewById(R.id.login_form_submit).performClick();
      EditText code = waitFor(() -> activity.findViewById(R.id.verification_view_fragment_send_the_verification));
      String sent = backend.smsCode(PHONE);
      assertNotNull(sent);

      String wrong = sent.equals("11111") ? "22222" : "11111";
      code.setText(wrong);
      activity.findViewById(R.id.tv_frag_verification_code_finish).performClick();
      waitFor(() -> findText(activity.getWindow().getDecorView(), "验证码错误"));
      assertNull(shadowOf(activity).getNextStartedActivity());

      Thread.sleep(1000); // the screen takes one tap a second
      code.setText(sent);
      activity.findViewById(R.id.tv_frag_verification_code_finish).performClick();
      Intent home = waitFor(() -> shadowOf(activity).getNextStartedActivity());
      assertEquals(HomePageActivityNew.class.getName(), home.getComponent().getClassName());
      assertTrue(AppUtils2.isLoggedIn());
    } finally {
      backend.stop();
    }
  }

  static View findText(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = findText(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
