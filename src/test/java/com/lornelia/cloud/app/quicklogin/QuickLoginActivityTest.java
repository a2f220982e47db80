/*
 * Drives QuickLoginActivity under Robolectric against a BackendStandIn loaded from backend.json.
 * Each test starts its own backend and stops it in a finally block. Each test builds the activity,
 * idles the main looper, types into the form on screen and clicks. It then polls with
 * DetailTests.waitFor, which idles the looper every 50 ms for up to 15 s until its supplier
 * returns non-null. A login counts as done when the next started intent targets
 * HomePageActivityNew and AppUtils2.isLoggedIn() holds. A login counts as refused when the error
 * text appears in the view tree and no activity was started. The form helper waits for a given
 * fragment class to be resumed, and findText searches the view tree for an exact text.
 */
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
import androidx.fragment.app.Fragment;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.quicklogin.passwordlogin.PasswordLoginFragment;
import com.lornelia.cloud.app.quicklogin.resetpassword.ResetPasswordFragment;
import com.lornelia.cloud.app.quicklogin.verificationcodelogin.VerificationCodeLoginFragment;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.AppUtils2;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Quick login's forms: SMS login (the code the stand-in sent logs in, a wrong code is refused); password login
 * from the panel (a wrong password is refused, a server error on either login request is shown); a forgotten
 * password reset by SMS; visitor login.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {

  /**
   * The number the SMS test types; backend.smsCode reads back the code the backend recorded for
   * it.
   */
  private static final String PHONE = "13800000003";

  @Test
  public void theSmsCodeLogsInAndAWrongCodeIsRefused() throws Exception {
    // Stopped in the finally below even when an assertion fails, so the backend never outlives
    // this test.
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<QuickLoginActivity> controller =
        Robolectric.buildActivity(QuickLoginActivity.class).setup()) {
      QuickLoginActivity activity = controller.get();
      // Runs what setup left posted on the main looper before any view is typed into.
      shadowOf(Looper.getMainLooper()).idle();
      ((EditText) activity.findViewById(R.id.login_form_phone)).setText(PHONE);
      // Submitting the number asks for an SMS code; findViewById returns null until the code view
      // is inflated, so waitFor keeps polling until it can return the EditText.
      activity.findViewById(R.id.login_form_submit).performClick();
      EditText code = waitFor(() -> activity.findViewById(R.id.verification_view_fragment_send_the_verification));
      // A null here would mean no SMS request for this number reached the backend.
      String sent = backend.smsCode(PHONE);
      assertNotNull(sent);

      // Chosen so it always differs from the real code: if the backend sent "11111" the test types
      // "22222", otherwise "11111", so a refusal can't be a chance match.
      String wrong = sent.equals("11111") ? "22222" : "11111";
      code.setText(wrong);
      activity.findViewById(R.id.tv_frag_verification_code_finish).performClick();
      // findText returns null until a TextView holding exactly this text is attached, so this
      // waits for the error message; after 15 s waitFor throws AssertionError.
      waitFor(() -> findText(activity.getWindow().getDecorView(), "验证码错误"));
      // getNextStartedActivity pops the next recorded intent; null proves the refused code opened
      // nothing.
      assertNull(shadowOf(activity).getNextStartedActivity());

      Thread.sleep(1000); // the screen takes one tap a second
      code.setText(sent);
      activity.findViewById(R.id.tv_frag_verification_code_finish).performClick();
      // Stays null until the login answer is handled, so the intent itself is what is polled.
      Intent home = waitFor(() -> shadowOf(activity).getNextStartedActivity());
      assertEquals(HomePageActivityNew.class.getName(), home.getComponent().getClassName());
      assertTrue(AppUtils2.isLoggedIn());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void passwordLoginRefusesAWrongPasswordAndTheRightOneOpensHome() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<QuickLoginActivity> controller =
        Robolectric.buildActivity(QuickLoginActivity.class).setup()) {
      QuickLoginActivity activity = controller.get();
      shadowOf(Looper.getMainLooper()).idle();
      // The password entry swaps the fragment in frame_container; form below waits until the
      // PasswordLoginFragment there is resumed before its views are used.
      activity.findViewById(R.id.quick_login_password).performClick();
      View form = form(activity, PasswordLoginFragment.class);
      ((EditText) form.findViewById(R.id.login_form_phone)).setText("13800000001");
      // Kept so the same field is retyped for the second try on the same form.
      EditText password = form.findViewById(R.id.login_form_password);
      password.setText("pass9999");
      form.findViewById(R.id.login_form_submit).performClick();
      // A wrong password must bring up the account-or-password error and start nothing.
      waitFor(() -> findText(activity.getWindow().getDecorView(), "账号或密码错误"));
      assertNull(shadowOf(activity).getNextStartedActivity());

      // Same form and phone; only the password changes, so success proves the password was the
      // cause of the refusal.
      password.setText("pass1234");
      form.findViewById(R.id.login_form_submit).performClick();
      Intent home = waitFor(() -> shadowOf(activity).getNextStartedActivity());
      assertEquals(HomePageActivityNew.class.getName(), home.getComponent().getClassName());
      assertTrue(AppUtils2.isLoggedIn());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void passwordLoginShowsAnErrorWhenEitherLoginRequestAnswersHttp500() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<QuickLoginActivity> controller =
        Robolectric.buildActivity(QuickLoginActivity.class).setup()) {
      QuickLoginActivity activity = controller.get();
      shadowOf(Looper.getMainLooper()).idle();
      // Set before the password form opens, so no login request can reach the backend before the
      // failure is in place.
      backend.failPath("api/index.php/user/login", 500);
      activity.findViewById(R.id.quick_login_password).performClick();
      View form = form(activity, PasswordLoginFragment.class);
      ((EditText) form.findViewById(R.id.login_form_phone)).setText("13800000001");
      ((EditText) form.findViewById(R.id.login_form_password)).setText("pass1234");
      form.findViewById(R.id.login_form_submit).performClick();
      // Read through getString so the check follows the resource text rather than a copied
      // literal.
      waitFor(() -> findText(activity.getWindow().getDecorView(), activity.getString(R.string.server_err)));
      assertNull(shadowOf(activity).getNextStartedActivity());
      // After v1/login/password is also set to fail, the form must show a different message,
      // dl_the_server_is_busy, and still open nothing.
      backend.failPath("v1/login/password", 500);
      form.findViewById(R.id.login_form_submit).performClick();
      waitFor(() -> findText(activity.getWindow().getDecorView(), activity.getString(R.string.dl_the_server_is_busy)));
      assertNull(shadowOf(activity).getNextStartedActivity());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aForgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<QuickLoginActivity> controller =
        Robolectric.buildActivity(QuickLoginActivity.class).setup()) {
      QuickLoginActivity activity = controller.get();
      shadowOf(Looper.getMainLooper()).idle();
      activity.findViewById(R.id.quick_login_password).performClick();
      // The link on the password form leads into the forgotten-password flow, which shows as a
      // VerificationCodeLoginFragment; its submit moves on to ResetPasswordFragment, whose submit
      // sends the new password by SMS.
      form(activity, PasswordLoginFragment.class).findViewById(R.id.login_form_link).performClick();
      View forgot = form(activity, VerificationCodeLoginFragment.class);
      ((EditText) forgot.findViewById(R.id.login_form_phone)).setText("13800000004");
      forgot.findViewById(R.id.login_form_submit).performClick();
      form(activity, ResetPasswordFragment.class).findViewById(R.id.login_form_submit).performClick();
      // The confirmation names the number; findText needs the whole text to match.
      waitFor(() -> findText(activity.getWindow().getDecorView(), "新密码已发送到 13800000004"));
      String sent = backend.smsCode("13800000004");
      // For a reset, the recorded SMS content is the new password itself, typed as the password
      // below; the prefix check tells it apart from a login code.
      assertTrue(sent.startsWith("pw"));

      // Back on the reset's verification form returns to the password form, where the new password
      // must log in.
      form(activity, VerificationCodeLoginFragment.class).findViewById(R.id.login_form_back).performClick();
      View form = form(activity, PasswordLoginFragment.class);
      ((EditText) form.findViewById(R.id.login_form_phone)).setText("13800000004");
      ((EditText) form.findViewById(R.id.login_form_password)).setText(sent);
      form.findViewById(R.id.login_form_submit).performClick();
      Intent home = waitFor(() -> shadowOf(activity).getNextStartedActivity());
      assertEquals(HomePageActivityNew.class.getName(), home.getComponent().getClassName());
      assertTrue(AppUtils2.isLoggedIn());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void visitorLoginOpensHomeOnANewTouristAccount() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<QuickLoginActivity> controller =
        Robolectric.buildActivity(QuickLoginActivity.class).setup()) {
      QuickLoginActivity activity = controller.get();
      shadowOf(Looper.getMainLooper()).idle();
      // Visitor login needs no form; the single tap must start home and finish this activity.
      activity.findViewById(R.id.quick_login_visitor).performClick();
      Intent home = waitFor(() -> shadowOf(activity).getNextStartedActivity());
      assertEquals(HomePageActivityNew.class.getName(), home.getComponent().getClassName());
      assertTrue(activity.isFinishing());
      // The login type is recorded as "visitor" by the time home was started.
      assertEquals("visitor", LoginManager.getUserType());
      // The tourist name may be stored after home opens, so it is polled; the empty default is
      // mapped to null because waitFor only stops on a non-null value.
      String tourist = waitFor(() -> {
        String name = AppPrefs.getPref("tourists_uname", "");
        return name.isEmpty() ? null : name;
      });
      // The name doubles as the assertion message, so a failure shows what was stored.
      assertTrue(tourist, tourist.startsWith("tourist"));
      // The ternary yields null rather than false because false is non-null and would end waitFor
      // at once; this waits for exactly one user/login request.
      waitFor(() -> backend.hits("api/index.php/user/login") == 1 ? true : null);
    } finally {
      backend.stop();
    }
  }

  /** The view of the login form on screen, once it is one of this class. */
  static View form(QuickLoginActivity activity, Class<? extends Fragment> type) throws InterruptedException {
    // Returns the resumed fragment's root view only when frame_container holds an instance of
    // type; a fragment of another class, one not yet resumed, or none at all gives null, so
    // pending fragment transactions are waited out.
    return waitFor(() -> {
      Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
      return type.isInstance(fragment) && fragment.isResumed() ? fragment.getView() : null;
    });
  }

  /**
   * Depth-first over the tree, returning the first view in child order whose text equals text
   * exactly, else null; EditText is a TextView, so typed field content matches too.
   */
  public static View findText(View view, String text) {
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
