/*
 * Throws an uncaught exception on a thread named worker-1 and waits for it to end. It then opens
 * the error screen and reads its report text, which must name the thread and give the exception
 * with its message.
 */
package com.lornelia.cloud.util;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.view.ViewGroup;
import com.lornelia.cloud.util.crash.DefaultErrorActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Crash capture, installed at App start: an uncaught crash is kept as the report that the error
 * screen (of test builds) shows.
 */
@RunWith(RobolectricTestRunner.class)
public class XCrashHelperTest {

  @Test
  public void anUncaughtCrashIsKeptAndTheErrorScreenShowsIt() throws Exception {
    Thread worker = new Thread(() -> {
      throw new IllegalStateException("queue state lost");
    }, "worker-1");
    worker.start();
    // join makes sure the crash has been handled before the error screen reads the kept report.
    worker.join();

    try (ActivityController<DefaultErrorActivity> controller = Robolectric.buildActivity(DefaultErrorActivity.class).setup()) {
      // The report text sits in the first child of the first child of the content root.
      TextView log = (TextView) ((ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
      String text = log.getText().toString();
      assertTrue(text, text.contains("Thread: worker-1"));
      assertTrue(text, text.contains("java.lang.IllegalStateException: queue state lost"));
    }
  }
}
