package com.lornelia.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire's default patterns skip the name): the start for a person. Runs the launcher
 * activity that the manifest names under Robolectric, lets it run, follows each activity it starts
 * and writes a PNG of each screen shown. RunApp runs it.
 * System properties: app.out (folder, default target/app-run), app.activity (a class name instead
 * of the launcher), app.qualifiers (default w960dp-h540dp-land-television, a TV; w411dp-h891dp-xxhdpi
 * for a phone), app.seconds (time each screen
 * runs, 4), app.screens (how many activities to follow, 4).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreens {

  @Test
  public void run() throws Exception {
    String qualifiers = System.getProperty("app.qualifiers", "");
    // the launcher is the TV shell: by default a TV's landscape screen
    RuntimeEnvironment.setQualifiers(qualifiers.isEmpty() ? "w960dp-h540dp-land-television" : qualifiers);
    // The launcher is a TV app: a TV has no touch screen, so its windows are never in touch mode
    // and the D-pad tabs of the home page can take focus (Robolectric starts in touch mode).
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    Context context = RuntimeEnvironment.getApplication();
    Intent intent;
    String activityName = System.getProperty("app.activity", "");
    if (activityName.isEmpty()) {
      intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      if (intent == null) {
        throw new IllegalStateException("no launcher activity in the manifest of " + context.getPackageName());
      }
    } else {
      intent = new Intent().setClassName(context, activityName);
    }
    File outDir = new File(System.getProperty("app.out", "target/app-run"));
    outDir.mkdirs();
    long seconds = Long.parseLong(System.getProperty("app.seconds", "4"));
    int screens = Integer.parseInt(System.getProperty("app.screens", "4"));
    for (int i = 0; i < screens && intent != null; i++) {
      Class<? extends Activity> activityClass =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      System.out.println("app: starting " + activityClass.getName());
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
      Activity activity = controller.get();
      shadowOf(Looper.getMainLooper()).idle();
      String name = i + "-" + activityClass.getSimpleName();
      save(activity, new File(outDir, name + "-started.png"));
      // Rx timers run on real time: let both real and looper time pass.
      for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      }
      save(activity, new File(outDir, name + "-after-" + seconds + "s.png"));
      intent = shadowOf(activity).getNextStartedActivity();
      if (intent != null && intent.getComponent() == null) {
        intent = null;
      }
    }
  }

  static void save(Activity activity, File png) throws Exception {
    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.WHITE);
    decor.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("app: wrote " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
  }
}
