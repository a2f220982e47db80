package com.lornelia.cloud.app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.tvlogin.TvLoginActivity;
import com.lornelia.cloud.receiver.NetChangeManager;
import com.lornelia.cloud.receiver.NetworkChangeReceiver;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
      // The started intent is only recorded by the shadow, so the web page is built from it by
      // hand.
      Intent next = shadowOf(login.get()).getNextStartedActivity();
      assertNotNull(next);
      assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
      try (ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, next).setup()) {
        ViewGroup holder = page.get().findViewById(R.id.fl_webview);
        // The WebView is expected as the first child of the fl_webview holder.
        WebView web = (WebView) holder.getChildAt(0);
        assertEquals("https://webhost.example/h5/agreement/service", shadowOf(web).getLastLoadedUrl());
      }
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aNetChangeListenerIsToldNoNetworkWhenTheNetworkGoesAway() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    Application app = RuntimeEnvironment.getApplication();
    // Started with the application context, so the intent is recorded by the application's shadow
    // and picked up below.
    WebViewActivity.startActivity(app, "协议", "https://webhost.example/h5/agreement/service");
    List<Integer> told = new ArrayList<>();
    // Each code the listener is given is appended, so the list shows both what was told and how
    // often.
    NetworkChangeReceiver.NetChangeListener listener = told::add;
    try (ActivityController<WebViewActivity> page =
        Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup()) {
      // Registered only after the page is set up.
      NetChangeManager.getInstance().addListener(listener);
      // A null active network makes the device look offline when the broadcast below is handled.
      shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
      app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(List.of(-1), told); // NetworkUtil.getNetworkTypeCode: -1 is no network
    } finally {
      // The manager is reached through getInstance, so the listener is removed in finally to keep
      // it from reaching other tests.
      NetChangeManager.getInstance().removeListener(listener);
      backend.stop();
    }
  }
}
