package com.lornelia.cloud.app.serviceinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.mode.AccountLogin;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the game-detail and comment tests: log in as the stand-in's user, open a detail page, wait, tap. */
public final class DetailTests {

  private DetailTests() {
  }

  /** Logs in through the program's password login as the stand-in's user 1001. */
  public static void login() throws InterruptedException {
    login("13800000001", "pass1234");
  }

  /** Logs in through the program's password login. */
  public static void login(String mobile, String password) throws InterruptedException {
    AtomicInteger level = new AtomicInteger();
    AccountLogin.loginWithPassword(RuntimeEnvironment.getApplication(), mobile, password,
        (type, msg) -> level.set(type));
    waitFor(() -> level.get() == AccountLogin.LoginErrorCallback.ERROR_LEVEL_2 ? true : null);
  }

  /** The intent NewServiceInfoActivity.start(context, productCode) sends. */
  public static Intent detailIntent(String productCode) {
    Application app = RuntimeEnvironment.getApplication();
    NewServiceInfoActivity.start(app, productCode);
    return shadowOf(app).getNextStartedActivity();
  }

  /** Polls (idling the main looper) until the supplier gives a value, for up to 15 s (a loaded machine). */
  public static <T> T waitFor(Supplier<T> what) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
      shadowOf(Looper.getMainLooper()).idle();
      T value = what.get();
      if (value != null) {
        return value;
      }
    }
    throw new AssertionError("not shown in time");
  }

  /** A finger's tap: down and up at the control's centre, given to its window's decor view as a device gives it. */
  public static void fingerTap(View window, View control) {
    int[] at = new int[2];
    control.getLocationInWindow(at);
    float x = at[0] + control.getWidth() / 2f;
    float y = at[1] + control.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }
}
