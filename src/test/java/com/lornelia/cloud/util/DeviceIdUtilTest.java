package com.lornelia.cloud.util;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import com.google.gson.JsonObject;
import com.lornelia.cloud.app.splash.SplashActivity;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.lornelia.standin.BackendDevice;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Device identity: the splash works out the device's id and IMEI, and a login then tells the
 * backend which device it comes from (the OAID is empty: the MSA stand-in finds no provider).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdUtilTest {

  @Test
  public void aLoginAfterTheSplashCarriesTheDeviceIdAndImei() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Without this permission the telephony manager's IMEI could not be read, and the imei_key
    // field would not carry the value set next.
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("861234567890123");
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup()) {
      // The splash stays open through the login.
      login("13800000001", "pass1234");

      List<JsonObject> logins = BackendDevice.logins(backend);
      assertEquals(1, logins.size());
      JsonObject device = logins.get(0);
      // The id is read back from IdentityManager, so the test checks that the login carries the
      // same value rather than a fixed one.
      String deviceId = IdentityManager.getDeviceId(app);
      assertFalse(deviceId.isEmpty());
      assertEquals(deviceId, device.get("uniquely").getAsString());
      assertEquals("861234567890123", device.get("imei_key").getAsString());
      assertEquals("", device.get("oa_id").getAsString());
    } finally {
      // The backend stops in finally, so a failed assertion does not leave it running.
      backend.stop();
    }
  }
}
