package com.evvovia.gamestream.core.binding.helper;

import static com.lornelia.cloud.app.quicklogin.QuickLoginActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.evvovia.gamestream.core.widget.streamview.StreamView;
import com.google.gson.JsonParser;
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.gamestream.core.R;
import com.evvovia.base.io.data.SPController;
import com.lornelia.games.preferences.PreferenceConfiguration;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardTypeShowEvent;
import com.lornelia.standin.BackendStandIn;
import com.lornelia.standin.SignalStandIn;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.webrtc.DataChannel;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputHelperTest.PadConnection.class)
public class InputHelperTest {

  @Test
  public void aKeyPressLeavesAsTheInputReportOnTheDataChannel() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    SignalStandIn signal = SignalStandIn.start();
    try {
      GameStreamActivity stream = openLocalStream();

      stream.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
      // the report: 0x01 0x11, ..., one key held, Windows VK 'A' (0x41) in the first key slot
      await(() -> DataChannel.latest().getSentMessages().stream().anyMatch(
          m -> m.length == 21 && m[0] == 0x01 && m[1] == 0x11 && m[14] == 1 && m[15] == 0x41));
    } finally {
      signal.stop();
      backend.stop();
    }
  }

  /** Ctrl and Shift held together leave together: both modifier bits (1 | 2) and both keys in the report. */
  @Test
  public void heldCtrlAndShiftLeaveTogetherInTheReport() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    SignalStandIn signal = SignalStandIn.start();
    try {
      GameStreamActivity stream = openLocalStream();

      stream.onKeyDown(KeyEvent.KEYCODE_CTRL_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT));
      stream.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
      await(() -> DataChannel.latest().getSentMessages().stream().anyMatch(
          m -> m.length == 21 && m[12] == 3 && m[14] == 2 && m[15] == (byte) 0xA2 && m[16] == (byte) 0xA0));
    } finally {
      signal.stop();
      backend.stop();
    }
  }

  /** With the debug environment set to pre-release, the local stream still reaches the computer. */
  @Test
  public void thePreEnvironmentStillConnectsTheLocalStream() throws Exception {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("key_debug_environment", "pre").commit();
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    SignalStandIn signal = SignalStandIn.start();
    try {
      DataChannel earlier = DataChannel.latest();
      openLocalStream();
      await(() -> signal.lastRelayed("candidate") != null && DataChannel.latest() != earlier);
      assertEquals("PC1001A", signal.lastRelayed("handshake").get("to").getAsString());
    } finally {
      signal.stop();
      backend.stop();
    }
  }

  /**
   * With the USB driver setting on, a pad plugged in during the session is run by its driver
   * (UsbDriverService bound by InputHelper, LedGamepadDriver): its A and shoulder (LB) buttons leave
   * as the controller packet on the data channel.
   */
  @Test
  public void anAttachedUsbPadReportsItsButtonsOnTheDataChannel() throws Exception {
    enableUsbDriver();
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    SignalStandIn signal = SignalStandIn.start();
    try {
      DataChannel earlier = DataChannel.latest();
      GameStreamActivity stream = openLocalStream();
      plugPad(stream, true);
      // the pad's report: A (bit 0x10) and LB (bit 0x1) of the second button byte held;
      // the controller packet: type 3, controller 1, buttons 0x1100 (A | LB) little-endian
      awaitPadReport(earlier, new byte[] {0x00, 0x14, 0x00, 0x11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
          m -> m.length == 15 && m[0] == 3 && m[1] == 1 && m[2] == 0x00 && m[3] == 0x11);
    } finally {
      System.clearProperty("robolectric.bindRealServices");
      signal.stop();
      backend.stop();
    }
  }

  /** A pad plugged in without access is run once the user allows it: the system's answer names the pad. */
  @Test
  @Config(shadows = AccessPrompt.class)
  public void aUsbPadPluggedInWithoutAccessIsRunOnceTheUserAllowsIt() throws Exception {
    enableUsbDriver();
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    SignalStandIn signal = SignalStandIn.start();
    try {
      DataChannel earlier = DataChannel.latest();
      GameStreamActivity stream = openLocalStream();
      UsbDevice pad = plugPad(stream, false);
      // the user allows it: the system grants access and answers through the app's PendingIntent
      shadowOf(stream.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(pad, true);
      AccessPrompt.answer.send(stream, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, pad)
          .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
      shadowOf(Looper.getMainLooper()).idle();
      awaitPadReport(earlier, new byte[] {0x00, 0x14, 0x00, 0x10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
          m -> m.length == 15 && m[0] == 3 && m[1] == 1 && m[2] == 0x00 && m[3] == 0x10);
    } finally {
      System.clearProperty("robolectric.bindRealServices");
      signal.stop();
      backend.stop();
    }
  }

  /**
   * The text keyboard on the own-PC stream: 粘贴 sends the phone's clipboard to the computer and, once
   * the prompt is allowed, Ctrl+V on the data channel.
   */
  @Test
  @Config(qualifiers = "land") // real taps: on a portrait window the stream screen is turned
  public void theTextKeyboardPastesTheClipboardOnTheComputer() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    SignalStandIn signal = SignalStandIn.start();
    try {
      GameStreamActivity stream = openLocalStream();
      View window = stream.getWindow().getDecorView();
      DetailTests.fingerTap(window, findText(window, stream.getString(R.string.dl_mouse_mode_no))); // first-entry guide
      ((ClipboardManager) stream.getSystemService(Context.CLIPBOARD_SERVICE))
          .setPrimaryClip(ClipData.newPlainText("text", "雪原信使"));
      EventBus.getDefault().post(new KeyboardTypeShowEvent("softKeyboard", "2")); // the picker's 文字键盘
      shadowOf(Looper.getMainLooper()).idle();
      View keyboard = stream.findViewById(R.id.word_keyboard);

      DetailTests.fingerTap(window, findText(keyboard, "粘贴"));
      await(() -> signal.socketTexts().stream().anyMatch(t -> t.contains("\"cpboard\"") && t.contains("雪原信使")));
      Dialog prompt = DetailTests.waitFor(() -> ShadowDialog.getShownDialogs().stream()
          .filter(d -> d instanceof PromptDialog && d.isShowing()).findFirst().orElse(null));
      assertEquals(stream.getString(R.string.dl_use_clipboard_tip),
          ((TextView) prompt.findViewById(R.id.dl_prompt_content)).getText().toString());
      prompt.findViewById(R.id.dl_prompt_confirm).performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      // Ctrl (0xA2, modifier bit 1) and V (0x56) held together
      await(() -> DataChannel.latest().getSentMessages().stream().anyMatch(
          m -> m.length == 21 && m[12] == 1 && m[14] == 2 && m[15] == (byte) 0xA2 && m[16] == 0x56));
    } finally {
      signal.stop();
      backend.stop();
    }
  }

  /**
   * A pad switched to a mouse and back (START held a second, twice) holds no START on the computer:
   * its next button leaves alone in the controller packet.
   */
  @Test
  public void aPadBackFromMouseModeSendsNoStartHeld() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    SignalStandIn signal = SignalStandIn.start();
    try {
      GameStreamActivity stream = openLocalStream();
      for (int i = 0; i < 2; i++) { // to a mouse, then back to a pad
        stream.onKeyDown(KeyEvent.KEYCODE_BUTTON_START, padKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        stream.onKeyUp(KeyEvent.KEYCODE_BUTTON_START, padKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));
      }
      stream.onKeyDown(KeyEvent.KEYCODE_BUTTON_Y, padKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y));
      // the controller packet: type 3, controller 1, buttons little-endian; Y is 0x8000, START 0x0010
      Predicate<byte[]> yHeld = m -> m.length == 15 && m[0] == 3 && m[1] == 1 && m[3] == (byte) 0x80;
      await(() -> DataChannel.latest().getSentMessages().stream().anyMatch(yHeld));
      byte[] sent = DataChannel.latest().getSentMessages().stream().filter(yHeld).findFirst().get();
      assertEquals(0, sent[2]);
    } finally {
      signal.stop();
      backend.stop();
    }
  }

  /** A key event of a game pad. */
  private static KeyEvent padKey(int action, int keyCode) {
    long now = SystemClock.uptimeMillis();
    KeyEvent event = new KeyEvent(now, now, action, keyCode, 0, 0, 7, 0, 0, InputDevice.SOURCE_GAMEPAD);
    shadowOf(event).setDevice(new InputDevice.Builder().setId(7).setName("pad").setSources(InputDevice.SOURCE_GAMEPAD).build());
    return event;
  }

  /** A local stream to PC1001A opened by the VIP player, with its surface up and the data channel open. */
  private static GameStreamActivity openLocalStream() throws Exception {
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
    return stream;
  }

  /** Turns the USB driver setting on, with the services bound for real. */
  private static void enableUsbDriver() {
    System.setProperty("robolectric.bindRealServices", "true");
    RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceConfiguration.PREF_NAME, Context.MODE_PRIVATE)
        .edit().putBoolean(PreferenceConfiguration.KEY_USB_DRIVER, true).commit();
    SPController.getInstance().loadGameConfig();
  }

  /** Plugs in the Microsoft pad LedGamepadDriver claims, with access already allowed or not. */
  private static UsbDevice plugPad(GameStreamActivity stream, boolean allowed) {
    UsbInterface iface = new UsbInterface(0, 0, "pad", 255, 93, 1);
    iface.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 3, 32, 4), new UsbEndpoint(0x01, 3, 32, 8)});
    UsbConfiguration configuration = new UsbConfiguration(1, "pad", 0x80, 250);
    configuration.setInterfaces(new Parcelable[] {iface});
    UsbDevice pad = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x045e, 0x028e, 0, 0, 0, "Microsoft",
        "Controller", "1.14", new UsbConfiguration[] {configuration}, "0001", false, false, false, false, false)
        .build(new IUsbSerialReader.Default());
    shadowOf(stream.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(pad, allowed);
    stream.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, pad));
    shadowOf(Looper.getMainLooper()).idle();
    return pad;
  }

  /**
   * The pad sends report until this stream's data channel (the first one after earlier) carries a
   * message that matches. A driver left by an earlier test may take a copy and send to its own channel.
   */
  private static void awaitPadReport(DataChannel earlier, byte[] report, Predicate<byte[]> sent) throws InterruptedException {
    await(() -> {
      if (PadConnection.reports.isEmpty()) {
        PadConnection.reports.add(report);
      }
      DataChannel channel = DataChannel.latest();
      return channel != earlier && channel.getSentMessages().stream().anyMatch(sent);
    });
  }

  /** The pad's end of the USB connection: an IN transfer takes the next report the pad sends, or none (0 bytes) within the timeout. */
  @Implements(UsbDeviceConnection.class)
  public static class PadConnection extends ShadowUsbDeviceConnection {
    static final BlockingQueue<byte[]> reports = new LinkedBlockingQueue<>();

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
      if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
        return length;
      }
      try {
        byte[] report = reports.poll(timeout, TimeUnit.MILLISECONDS);
        if (report == null) {
          return 0;
        }
        System.arraycopy(report, 0, buffer, 0, report.length);
        return report.length;
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return -1;
      }
    }
  }

  /** The system's access prompt: keeps the PendingIntent the user's answer comes back through. */
  @Implements(UsbManager.class)
  public static class AccessPrompt extends ShadowUsbManager {
    static PendingIntent answer;

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
      answer = pi;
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
