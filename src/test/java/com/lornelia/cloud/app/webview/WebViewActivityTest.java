package com.lornelia.cloud.app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.tvlogin.TvLoginActivity;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The terms-of-service button of the TV login page opens the agreement in the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

  @Test
  public void theAgreementButtonOpensTheAgreementPage() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<TvLoginActivity> login = Robolectric.buildActivity(TvLoginActivity.class).setup()) {
      login.get().findViewById(R.id.tv_login_terms_of_service).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      Intent next = shadowOf(login.get()).getNextStartedActivity();
      assertNotNull(next);
      assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
      try (ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, next).setup()) {
        ViewGroup holder = page.get().findViewById(R.id.fl_webview);
        WebView web = (WebView) holder.getChildAt(0);
        assertEquals("https://webhost.example/h5/agreement/service", shadowOf(web).getLastLoadedUrl());
      }
    } finally {
      backend.stop();
    }
  }
}
