package com.lornelia.gamestream.core.ui.gamestream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.SurfaceHolder;
import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.streamview.StreamView;
import com.lornelia.standin.BackendStandIn;
import com.lornelia.standin.DLStreamStandIn;
import com.lornelia.standin.StreamStandIn;
import com.lornelia.standin.ToolStandIn;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * For the stream screen's tests: the backend, stream host and game tool stand-ins, and a cloud game
 * launched the way the connect path launches it (GameStreamActivity.launch from an activity, with the
 * session the scheduler hands out pointing at the stream host and game tool stand-ins).
 */
public final class LaunchedGame implements AutoCloseable {

  public final BackendStandIn backend;
  public final StreamStandIn host;
  public final ToolStandIn tool;
  public final GStreamApp app;
  public ActivityController<GameStreamActivity> controller;
  public GameStreamActivity activity;

  public LaunchedGame() throws Exception {
    backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    host = StreamStandIn.start();
    tool = ToolStandIn.start();
    app = new GStreamApp();
    app.setHost("127.0.0.1");
    app.setControlPort(host.port());
    app.setHttpcentport(host.port());
    app.setVideoPort(host.port());
    app.setAudioPort(host.port());
    app.setTestNetDelayPort(host.port());
    app.setToolPort(tool.port());
    app.setSessionKey("session-1");
    app.setCid("1001");
    app.setcType("1");
    app.setUserName("player1");
    app.setNickName("Player One");
    app.setTourists("0");
    app.setProductCode("PRODUCT1");
  }

  /** Launches the game screen; the window gives the stream view its surface, which starts the stream. */
  public GameStreamActivity launch() {
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    GameStreamActivity.launch(caller, app);
    Intent started = shadowOf(caller).getNextStartedActivity();
    if (started == null) {
      throw new AssertionError("GameStreamActivity was not started");
    }
    return launch(started);
  }

  /** Starts the game screen with the intent that started it (e.g. the connect's, with its session). */
  public GameStreamActivity launch(Intent started) {
    controller = Robolectric.buildActivity(GameStreamActivity.class, started).setup();
    activity = controller.get();
    StreamView surface = activity.findViewById(R.id.surface_view);
    for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
      callback.surfaceCreated(surface.getHolder());
      callback.surfaceChanged(surface.getHolder(), 0, 1280, 720);
    }
    return activity;
  }

  /** Launches and waits until the native bridge streams and the connecting screen is gone. */
  public GameStreamActivity launchConnected() throws InterruptedException {
    launch();
    if (!waitFor(() -> DLStreamStandIn.isStreaming()
        && activity.findViewById(R.id.frame_start_connect_loading).getVisibility() != View.VISIBLE, 10000)) {
      throw new AssertionError("the session did not connect");
    }
    return activity;
  }

  /** Taps the float ball of the stream screen and waits for the float menu. */
  public View openFloatMenu() throws InterruptedException {
    View ball = activity.findViewById(R.id.network_float_ball);
    long now = SystemClock.uptimeMillis();
    ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
    ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0));
    View menu = activity.findViewById(R.id.float_ball_menu);
    if (!waitFor(() -> menu.getVisibility() == View.VISIBLE, 2000)) {
      throw new AssertionError("the float menu did not open");
    }
    return menu;
  }

  /** Polls (idling the main looper) until the condition holds or the time is up. */
  public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMs;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return true;
      }
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(50);
    }
  }

  @Override
  public void close() {
    try {
      if (controller != null && !activity.isDestroyed()) {
        controller.pause().stop().destroy();
      }
    } finally {
      tool.stop();
      host.stop();
      backend.stop();
    }
  }

  /** The first view of the type in the tree under view, or null. */
  public static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        T found = find(group.getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
