/*
 * Robolectric tests of the remote-computer page. They log in against BackendStandIn over HTTP,
 * host RemoteComputerFragment in a bare activity, and wait until the listed PC's name appears
 * before calling showConnecting. One test follows the started intent into GameStreamActivity and
 * drives its surface so the WebRTC handshake runs through SignalStandIn. The other expects a
 * dialog whose recharge button opens WebViewActivity. Every wait goes through await, which sleeps
 * and drains the main looper until a condition holds or ten seconds pass, and each test clears the
 * stored user and stops its servers in finally.
 */
package com.lornelia.cloud.app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.JsonParser;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.dialog.AlertDialog;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.standin.BackendStandIn;
import com.lornelia.standin.SignalStandIn;
import com.evvovia.gamestream.core.widget.streamview.StreamView;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.webrtc.DataChannel;

@RunWith(RobolectricTestRunner.class)
public class RemoteComputerFragmentTest {

  @Test
  public void aListedComputerConnectsAndOpensTheLocalStreamScreen() throws Exception {
    // The backend serves the data in the JSON file for the whole test and is stopped last in
    // finally.
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    // SignalStandIn carries the stream's handshake, SDP and candidate messages, which the
    // assertions read back with lastRelayed.
    SignalStandIn signal = SignalStandIn.start();
    try {
      // This account and PC name are the ones the test expects to reach a stream, unlike the
      // second test's account.
      RemoteComputerFragment remote = openRemoteComputers("13800000001", "pass1234", "书房电脑");
      remote.showConnecting();
      // The connect finishes off the test thread, so the test polls until a started activity is
      // recorded; peek leaves it queued for the get on the next line.
      await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      assertEquals(GameStreamActivity.class.getName(), started.getComponent().getClassName());

      // Building the activity from the captured intent gives it the extras the fragment put there.
      GameStreamActivity stream = Robolectric.buildActivity(GameStreamActivity.class, started).setup().get();
      StreamView surface = stream.findViewById(com.lornelia.gamestream.core.R.id.surface_view_local);
      // Robolectric's fake surface holder does not fire its callbacks by itself, so each
      // registered callback is called here with a 1280×720 size, as if a real surface had
      // appeared.
      for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
        cb.surfaceCreated(surface.getHolder());
        cb.surfaceChanged(surface.getHolder(), 0, 1280, 720);
      }
      // Waits until SignalStandIn has relayed at least one candidate and a DataChannel exists; the
      // three assertions below rely on both.
      await(() -> signal.lastRelayed("candidate") != null && DataChannel.latest() != null);
      // The handshake must be addressed to the listed PC, the local side must reply with an
      // answer, and the handshake's from field must name a client still connected to the signal
      // server.
      assertEquals("PC1001A", signal.lastRelayed("handshake").get("to").getAsString());
      assertEquals("answer", signal.lastRelayed("sdp").get("typevalue").getAsString());
      assertTrue(signal.isConnected(signal.lastRelayed("handshake").get("from").getAsString()));
    } finally {
      // DLUserManager is a shared singleton, so the user is cleared to keep this login out of the
      // next test.
      DLUserManager.getInstance().saveUserInfo(null);
      signal.stop();
      backend.stop();
    }
  }

  @Test
  public void withoutAQualificationAConnectLeadsToTheRechargePage() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      // This account has no qualification to connect, so showConnecting should end in the dialog
      // rather than a stream.
      RemoteComputerFragment remote = openRemoteComputers("13800000002", "pass5678", "客厅电脑");
      remote.showConnecting();
      // The dialog appears only after the connect request answers, so the test polls until the
      // latest dialog is a showing AlertDialog.
      await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
      // The button is found by its visible text, the recharge string resource, searching the
      // dialog's whole window.
      View recharge = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
          remote.getString(R.string.remote_computer_dialog_recharge));
      recharge.performClick();
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
    } finally {
      DLUserManager.getInstance().saveUserInfo(null);
      backend.stop();
    }
  }

  /** The user logged in, the remote-computer page (a tab of the phone home's computer tab) with the PC listed. */
  private static RemoteComputerFragment openRemoteComputers(String mobile, String password, String pc) throws Exception {
    // The token is stored in DLUserManager before the fragment exists, so its first requests
    // already carry it.
    login(mobile, password);
    // Granted before the fragment is attached, so the permission is already held when the fragment
    // starts.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    RemoteComputerFragment remote = new RemoteComputerFragment();
    // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
    home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, remote).commitNow();
    TextView name = remote.getView().findViewById(R.id.tv_name);
    // The PC list loads asynchronously; the test treats the name text equal to pc as proof that
    // the PC is listed.
    await(() -> pc.equals(name.getText().toString()));
    return remote;
  }

  /**
   * Searches depth-first in child order and returns the first TextView whose text equals text
   * exactly, or null when none does.
   */
  private static View withText(View v, String text) {
    if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
      return v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = withText(((ViewGroup) v).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static void login(String mobile, String password) throws Exception {
    // Posts the credentials form-encoded and stores data.token from the JSON reply; the values are
    // inserted without encoding, so they must not contain & or =.
    HttpURLConnection c = (HttpURLConnection) new URL("http://bc.appsvc.example/v1/login/password").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = c.getOutputStream()) {
      out.write(("mobile=" + mobile + "&password=" + password).getBytes(StandardCharsets.UTF_8));
    }
    String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    DLUserManager.getInstance().refreshToken(
        JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("token").getAsString());
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    // Checks every 50 ms, draining the main looper after each sleep so posted UI work runs, until
    // done holds or 10000 ms pass; the final assert checks done once more, so a timeout fails the
    // test.
    for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }
}
