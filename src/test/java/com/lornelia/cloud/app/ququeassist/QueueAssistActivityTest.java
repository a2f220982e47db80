/*
 * Checks that a queued user can turn on queue assist. It sets the backend's "servers" setting to
 * "0", logs in and opens the detail page of G1001. It then connects through ServiceHelper and
 * waits for the first v1/provider/queue request. Next it calls QueueAssistActivity.launch, finds
 * the intent that launch started and builds the assist screen from it. Tapping the auto-accept row
 * must select the icon and send one set_queue_assist request. Each wait is a loop over the local
 * idle helper with its own deadline, followed by an assert.
 */
package com.lornelia.cloud.app.ququeassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Queue assist: a queued user turns auto-accept on; the scheduler takes the choice. */
@RunWith(RobolectricTestRunner.class)
public class QueueAssistActivityTest {

  /**
   * Sleeps 50 ms so background request threads can post their results, then runs every task queued
   * on the main looper.
   */
  private static void idle() throws InterruptedException {
    Thread.sleep(50);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void toggleTurnsAutoAcceptOn() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      // Set before connecting; the wait below expects the connection to reach v1/provider/queue.
      backend.state().setSetting("servers", "0");
      DetailTests.login();
      Activity detail = Robolectric.buildActivity(NewServiceInfoActivity.class, DetailTests.detailIntent("G1001")).setup().get();
      ServiceHelper.getInstance().connect(detail, "G1001");
      // Polls for up to 10 s; the assert after turns a timeout into a test failure.
      for (long end = System.currentTimeMillis() + 10000;
          backend.hits("v1/provider/queue") == 0 && System.currentTimeMillis() < end; ) {
        idle();
      }
      assertTrue(backend.hits("v1/provider/queue") > 0);

      QueueAssistActivity.launch(detail, false);
      Intent open = null;
      // Drains every recorded intent and keeps the last one aimed at QueueAssistActivity, skipping
      // any others the detail page started.
      for (Intent i; (i = shadowOf(detail).getNextStartedActivity()) != null; ) {
        if (QueueAssistActivity.class.getName().equals(i.getComponent().getClassName())) {
          open = i;
        }
      }
      assertNotNull(open);
      QueueAssistActivity assist = Robolectric.buildActivity(QueueAssistActivity.class, open).setup().get();
      ImageView icon = assist.findViewById(R.id.iv_auxiliary_queue);
      // Auto-accept must start off, so the selection below is caused by the tap.
      assertFalse(icon.isSelected());

      assist.findViewById(R.id.ll_auxiliary_queue).performClick();
      // Polls for up to 5 s until the icon turns selected.
      for (long end = System.currentTimeMillis() + 5000; !icon.isSelected() && System.currentTimeMillis() < end; ) {
        idle();
      }
      assertTrue(icon.isSelected());
      // Exactly one request, so the toggle did not send twice.
      assertEquals(1, backend.hits("api/index.php/queue/set_queue_assist"));
    } finally {
      backend.stop();
    }
  }
}
