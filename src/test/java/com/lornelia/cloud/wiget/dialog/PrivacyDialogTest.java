/*
 * Shows the privacy dialog on the splash, using the splash's presenter read by reflection. Tapping
 * the privacy link must start a web view with the privacy statement URL while the dialog stays
 * open. Tapping "not used" closes it and shows the hint, and the hint's own "not used" closes the
 * hint and leaves the consent preference false. A fresh dialog's agree button must set the
 * preference, run the agree callback and show the permission hint, which its button closes.
 */
package com.lornelia.cloud.wiget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.splash.SplashActivity;
import com.lornelia.cloud.app.splash.SplashPresenter;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.app.webview.WebViewNewFragment;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The privacy consent on the splash (nothing in the tree opens it, so the test starts at its own
 * entry with the splash's presenter): the privacy link opens its page; refusing shows the hint,
 * whose refusal stores nothing; agreeing stores the consent and explains the permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

  @Test
  public void refusingStoresNothingAndAgreeingStoresTheConsent() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup()) {
      SplashActivity splash = controller.get();
      // The presenter is kept in a field of the base activity, so it is read through reflection to
      // build the dialog the way the splash would.
      Field presenter = BaseAcitivity.class.getDeclaredField("mPresenter");
      presenter.setAccessible(true);
      PrivacyDialog privacy = new PrivacyDialog(splash, (SplashPresenter) presenter.get(splash));
      privacy.show();
      privacy.findViewById(R.id.dlg_privacy_id_privacy_statement).performClick();
      Intent page = shadowOf(splash).getNextStartedActivity();
      assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
      assertEquals(AppConstants.privacyStatementUrl, page.getStringExtra(WebViewNewFragment.KEY_URL));
      // Opening the statement page must not dismiss the dialog.
      assertTrue(privacy.isShowing());

      privacy.findViewById(R.id.dlg_privacy_id_not_used).performClick();
      assertFalse(privacy.isShowing());
      Dialog hint = ShadowDialog.getLatestDialog();
      assertEquals(PrivacyHintDialog.class, hint.getClass());
      // The hint reuses the dlg_privacy_id_not_used id for its own refusal button.
      hint.findViewById(R.id.dlg_privacy_id_not_used).performClick();
      assertFalse(hint.isShowing());
      // Refusing twice must leave already_agree_use_app at its default of false.
      assertFalse(AppPrefs.getPref("already_agree_use_app", false));

      // A new dialog is built because the first one was dismissed by the refusal.
      PrivacyDialog again = new PrivacyDialog(splash, (SplashPresenter) presenter.get(splash));
      // A one-element array lets the lambda record that the callback ran.
      boolean[] agreed = new boolean[1];
      again.setAgreeCallback(() -> agreed[0] = true);
      again.show();
      // Agreeing should store the consent, run the callback and then open the permission hint.
      again.findViewById(R.id.dlg_privacy_id_agree).performClick();
      assertTrue(AppPrefs.getPref("already_agree_use_app", false));
      assertTrue(agreed[0]);
      Dialog permissions = ShadowDialog.getLatestDialog();
      assertEquals(PermissionHintDialog.class, permissions.getClass());
      permissions.findViewById(R.id.btn_agree).performClick();
      assertFalse(permissions.isShowing());
    } finally {
      // The backend stops in finally, so a failed step does not leave it running.
      backend.stop();
    }
  }
}
