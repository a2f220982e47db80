package com.evvovia.gamestream.core.binding.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import androidx.appcompat.app.AppCompatActivity;
import com.evvovia.gamestream.core.widget.streamview.StreamView;
import com.google.gson.JsonParser;
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.standin.BackendStandIn;
import com.lornelia.standin.SignalStandIn;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.DataChannel;

@RunWith(RobolectricTestRunner.class)
public class InputHelperTest {

  @Test
  public void aKeyPressLeavesAsTheInputReportOnTheDataChannel() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    SignalStandIn signal = SignalStandIn.start();
    try {
      GStreamAppLocal app = new GStreamAppLocal();
      app.setFrom_uuid("DEV1");
      app.setTo_uuid("PC1001A");
      app.setTurn(new ArrayList<>());
      app.setUid("1001");
      app.setSession_key("desk-1");
      app.setLocal_token(login("13800000001", "pass1234"));
      app.setUserName("player1");
      AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
      GameStreamActivity.launchLocal(home, app);
      GameStreamActivity stream = Robolectric.buildActivity(GameStreamActivity.class,
          shadowOf(home).getNextStartedActivity()).setup().get();
      StreamView surface = stream.findViewById(R.id.surface_view_local);
      for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
        cb.surfaceCreated(surface.getHolder());
        cb.surfaceChanged(surface.getHolder(), 0, 1280, 720);
      }
      await(() -> DataChannel.latest() != null);

      stream.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
      // the report: 0x01 0x11, ..., one key held, Windows VK 'A' (0x41) in the first key slot
      await(() -> DataChannel.latest().getSentMessages().stream().anyMatch(
          m -> m.length == 21 && m[0] == 0x01 && m[1] == 0x11 && m[14] == 1 && m[15] == 0x41));
    } finally {
      signal.stop();
      backend.stop();
    }
  }

  private static String login(String mobile, String password) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://bc.appsvc.example/v1/login/password").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = c.getOutputStream()) {
      out.write(("mobile=" + mobile + "&password=" + password).getBytes(StandardCharsets.UTF_8));
    }
    String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }
}
