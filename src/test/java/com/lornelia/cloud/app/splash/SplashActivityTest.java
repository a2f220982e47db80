/*
 * Runs SplashActivity, which the launcher intent resolves to, against a BackendStandIn server. The
 * first test polls in real time, for up to 8 s and idling the main looper each round, until the
 * splash starts HomePageActivityNew. The second runs one splash until AppCache holds the launcher
 * banner, then runs another whose starter image, when tapped, opens WebViewActivity with the
 * banner's URL. The third replaces RxJava's computation scheduler with a TestScheduler. It then
 * checks that home has not started after 3 s of that clock and has started after 4 s.
 */
package com.lornelia.cloud.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.app.webview.WebViewNewFragment;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.standin.BackendStandIn;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the launcher shows the splash screen, and when its countdown ends home opens; the
 * launcher banner it caches is shown at the next start, and a tap on it opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  @Test
  public void theLauncherShowsSplashThenOpensHome() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    // The manifest's launcher intent must name SplashActivity, and the same intent is then used to
    // build it.
    assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
    try (ActivityController<SplashActivity> controller =
        Robolectric.buildActivity(SplashActivity.class, launch).setup()) {
      SplashActivity splash = controller.get();
      assertNotNull(splash.findViewById(R.id.iv_starter));
      // Right after setup nothing has been started, so home can only come from the countdown.
      assertNull(shadowOf(splash).getNextStartedActivity());
      Intent next = null;
      // The loop ends when an intent is recorded or when 8 s of wall time have passed. Each round
      // idles the looper so that work the countdown posted to the main thread runs. On a timeout,
      // assertNotNull below fails.
      for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; ) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(splash).getNextStartedActivity();
      }
      assertNotNull(next);
      assertEquals(HomePageActivityNew.class.getName(), next.getComponent().getClassName());
    } finally {
      backend.stop();
    }
  }

  @Test
  public void theLauncherBannerCachedAtOneStartIsShownAtTheNextAndItsTapOpensItsPage() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      // This first splash only fetches the banner into AppCache. The loop gives up after 8 s, and
      // closing the controller tears the splash down before the second start.
      try (ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup()) {
        for (long end = System.currentTimeMillis() + 8000; AppCache.getSplashInfo() == null && System.currentTimeMillis() < end; ) {
          Thread.sleep(50);
          shadowOf(Looper.getMainLooper()).idle();
        }
      }
      try (ActivityController<SplashActivity> next = Robolectric.buildActivity(SplashActivity.class).setup()) {
        SplashActivity splash = next.get();
        // The tap needs no wait, because the second start reads the banner cached by the first.
        splash.findViewById(R.id.iv_starter).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL is the one the banner carries in backend.json, passed on under
        // WebViewNewFragment.KEY_URL.
        assertEquals("http://h5.appsvc.example/activity/launch", page.getStringExtra(WebViewNewFragment.KEY_URL));
      }
    } finally {
      backend.stop();
    }
  }

  @Test
  public void homeWaitsForTheStarterImagesSeconds() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    TestScheduler clock = new TestScheduler(); // the countdowns' interval runs on this clock
    // Every request for the computation scheduler now gets the test clock, so the intervals move
    // only with advanceTimeBy.
    RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    AppCache.saveSplashInfo(null); // no launcher banner cached: the starter image shows its default 5 s
    try (ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup()) {
      SplashActivity splash = controller.get();
      Thread.sleep(1000); // the countdowns subscribe on an io thread
      // 3 s into the countdown, home must not have been started yet.
      clock.advanceTimeBy(3, TimeUnit.SECONDS);
      shadowOf(Looper.getMainLooper()).idle();
      assertNull(shadowOf(splash).getNextStartedActivity());
      // One more second makes 4 s in all, after which home is started.
      clock.advanceTimeBy(1, TimeUnit.SECONDS);
      shadowOf(Looper.getMainLooper()).idle();
      assertNotNull(shadowOf(splash).getNextStartedActivity());
    } finally {
      // The reset sits in finally so later tests get the real schedulers back even when an
      // assertion fails.
      RxJavaPlugins.reset();
      backend.stop();
    }
  }
}
