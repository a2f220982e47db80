package com.lornelia.cloud.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Connect: start on a game's detail page leads through the scheduler to the stream screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHelperCheck {

  @Test
  public void startOpensTheStreamOnTheSessionsHost() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    System.setProperty("standin.stream.host", "127.0.0.1");
    System.setProperty("standin.stream.port", "47999");
    try {
      AppPrefs.putPrefApp("UserPhoneNum", "13800000001");
      AppPrefs.putPrefApp("UserPsw", "pass1234");
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewServiceInfoActivity.class);
      intent.putExtra("product_code", "G1001");
      Activity detail = Robolectric.buildActivity(NewServiceInfoActivity.class, intent).setup().get();
      ServiceHelper.getInstance().connect(detail, "G1001");
      Intent next = null;
      for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(detail).getNextStartedActivity();
        if (next != null && GameStreamActivity.class.getName().equals(next.getComponent().getClassName())) {
          break;
        }
      }
      assertNotNull(next);
      assertEquals(GameStreamActivity.class.getName(), next.getComponent().getClassName());
      GStreamApp app = next.getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");
      assertEquals("127.0.0.1", app.getHost());
      assertEquals(47999, app.getVideoPort());
    } finally {
      backend.stop();
    }
  }
}
