package com.lornelia.cloud.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: the launcher shows the splash screen, and when its countdown ends home opens. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  @Test
  public void theLauncherShowsSplashThenOpensHome() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
    try (ActivityController<SplashActivity> controller =
        Robolectric.buildActivity(SplashActivity.class, launch).setup()) {
      SplashActivity splash = controller.get();
      assertNotNull(splash.findViewById(R.id.iv_starter));
      assertNull(shadowOf(splash).getNextStartedActivity());
      Intent next = null;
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
}
