/*
 * Robolectric tests of queueing for G1001, with BackendStandIn set to offer no free server and
 * PushStandIn carrying the scheduler's pushes. awaitQueueBox finds the showing FloatDialog,
 * awaitBallCommand pulls commands sent to FloatingService, opType asks the scheduler API directly,
 * and ballText reads the floating ball's text from the window manager. The main test replaces the
 * computation scheduler with a TestScheduler, so the queue poll ticks only when the clock is
 * advanced, and restores it in finally. Both tests drain stopped-service records so later asserts
 * see only new stops.
 */
package com.lornelia.cloud.app.queuefloating;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.lornelia.base.communication.websocket.AbstractWebSocketHandleStub;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.cloud.core.dialog.FloatDialog;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.websocket.CloudPcWebsocketHandleStub;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.standin.BackendStandIn;
import com.lornelia.standin.PushStandIn;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Queue: with no server free the connect shows the queue box (the queue page layer); cancel gives
 * the place up on the scheduler; minimised, the queue goes on in the floating ball, which the poll
 * keeps up to date, and the stream opens when the queue is done.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueFloatingManagerTest {

  /** The queue box the connect shows. */
  private static FloatDialog awaitQueueBox() throws InterruptedException {
    // Returns the first showing FloatDialog among the dialogs Robolectric has seen shown, or null
    // so waitFor keeps polling.
    return waitFor(() -> {
      for (Dialog d : ShadowDialog.getShownDialogs()) {
        if (d instanceof FloatDialog && d.isShowing()) {
          return (FloatDialog) d;
        }
      }
      return null;
    });
  }

  /** The next command sent to the floating-ball service with the given action. */
  private static Intent awaitBallCommand(Application app, int action) throws InterruptedException {
    return waitFor(() -> {
      // Each call takes started-service intents off the queue until one has the wanted action; the
      // intents before it are consumed and lost, so commands must be awaited in the order they are
      // sent.
      for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
        // An intent without the extra reads as 0 and so matches no action here unless that action
        // is 0.
        if (i.getIntExtra(FloatingService.EXTRA_ACTION, 0) == action) {
          return i;
        }
      }
      return null;
    });
  }

  /** The scheduler's answer for the user's connection to G1001: 3 queued, 2 nothing held. */
  private static int opType() {
    // blockingFirst runs the call synchronously on the test thread and takes its first result, so
    // the value reflects the scheduler right after the preceding step.
    return ApiHolder.INSTANCE.getBcApi().serverConnection("G1001", PartnerHelper.getEncodedPartnerInfo())
        .blockingFirst().getData().getOp_type();
  }

  private static String ballText(ServiceController<FloatingService> ball) {
    // The ball is a view the service adds to the window manager, whose Robolectric shadow keeps
    // those views; the first view holding tv_floating gives the text, and null means none does.
    WindowManager wm = (WindowManager) ball.get().getSystemService(Context.WINDOW_SERVICE);
    ShadowWindowManagerImpl shadow = Shadow.extract(wm);
    for (View v : shadow.getViews()) {
      TextView t = v.findViewById(R.id.tv_floating);
      if (t != null) {
        return t.getText().toString();
      }
    }
    return null;
  }

  @Test
  public void aBusyGameQueuesInTheQueueBoxWhichCancelsOrGoesOnInTheFloatingBallUntilTheStreamOpens() throws Exception {
    // Every use of the computation scheduler is routed to clock, so timed work such as the queue
    // poll runs only when the test advances it.
    TestScheduler clock = new TestScheduler();
    RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    PushStandIn push = PushStandIn.start();
    // Set only for this test and cleared in finally, so other tests do not see it.
    System.setProperty("standin.stream.port", "47999");
    // The overlay permission is granted so the floating ball can add its window.
    ShadowSettings.setCanDrawOverlays(true);
    Application app = RuntimeEnvironment.getApplication();
    try {
      // With servers set to 0 the connect queues instead of streaming, and queue_ahead sets the
      // queue the backend reports.
      backend.state().setSetting("servers", "0");
      backend.state().setSetting("queue_ahead", "3");
      DetailTests.login("13800000004", "pass4321");
      Activity detail = Robolectric.buildActivity(NewServiceInfoActivity.class, DetailTests.detailIntent("G1001"))
          .setup().get();

      // no server free: the queue box shows the place, the normal queue and its recharge entry
      ServiceHelper.getInstance().connect(detail, "G1001");
      FloatDialog box = awaitQueueBox();
      // The box must show the place in the queue, the normal-queue title and a visible recharge
      // entry, and op_type 3 confirms the scheduler holds the place.
      assertEquals("第2位", ((TextView) box.findViewById(R.id.tv_number_of_queues)).getText().toString());
      assertTrue(((TextView) box.findViewById(com.dalong.matisse.R.id.tv_title)).getText().toString().contains("普通队列"));
      assertEquals(View.VISIBLE, box.findViewById(R.id.rl_queue_page_recharge_bg).getVisibility());
      assertEquals(3, opType());
      // the detail page's start button says the game is queueing
      TextView start = detail.findViewById(R.id.tv_play_game);
      // The detail page's start button must switch to the queueing string once the page learns of
      // the queue.
      waitFor(() -> app.getString(R.string.queueing).equals(start.getText().toString()) ? true : null);

      // cancel, confirmed: the place is given up on the scheduler
      box.findViewById(R.id.tv_queue_page_cancel_queue).performClick();
      // Cancel asks for confirmation; the right button of the hint dialog confirms it, and the
      // success toast marks the end.
      ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_rightBtn).performClick();
      waitFor(() -> app.getString(R.string.wait_cancel_succ).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
      assertFalse(box.isShowing());
      // After the cancel the scheduler holds nothing (op_type 2), and a stopped service must have
      // been recorded.
      assertEquals(2, opType());
      assertNotNull(shadowOf(app).getNextStoppedService());
      // Drains the remaining stop records, so the check at the end of the test sees only the stop
      // that the stream opening causes.
      while (shadowOf(app).getNextStoppedService() != null) {
        // the floating-ball service was stopped with the queue
      }

      // queued again and minimised: the floating ball shows the place, the poll moves it on
      ServiceHelper.getInstance().connect(detail, "G1001");
      box = awaitQueueBox();
      // Minimising closes the box and should send the show-queue command to FloatingService.
      box.findViewById(R.id.tv_queue_page_minimize).performClick();
      assertFalse(box.isShowing());
      // The service is created from that command and given start ID 1; later commands use higher
      // IDs, as Android would.
      ServiceController<FloatingService> ball = Robolectric.buildService(FloatingService.class,
          awaitBallCommand(app, FloatingService.ACTION_SHOW_QUEUE)).create().startCommand(0, 1);
      assertEquals("第2位", ballText(ball));
      // Poll count before the clock moves; 10 simulated seconds must trigger at least one more
      // queue poll.
      int polls = backend.hits("v1/provider/queue");
      clock.advanceTimeBy(10, TimeUnit.SECONDS);
      // The poll result reaches the ball as an update-queue-number command, delivered with start
      // ID 2, after which the text must read 第1位.
      ball.withIntent(awaitBallCommand(app, FloatingService.ACTION_UPDATE_QUEUE_NUM)).startCommand(0, 2);
      assertTrue(backend.hits("v1/provider/queue") > polls);
      assertEquals("第1位", ballText(ball));

      // a server frees up and the scheduler says so on the push websocket: the stream opens
      waitFor(() -> {
        AbstractWebSocketHandleStub stub = WebSocketClientWrapper.getInstance().getWebSocketHandleStub();
        return stub != null && stub.getListenerSize() > 0 && push.connections() > 0 ? true : null;
      });
      // The backend's scheduler is advanced first, and must answer 200, before the ready message
      // is pushed.
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
          + "/standin/scheduler/advance").openConnection();
      c.setRequestMethod("POST");
      assertEquals(200, c.getResponseCode());
      JsonObject ready = new JsonObject();
      ready.addProperty("productcode", "G1001");
      ready.addProperty("is_rent_account", "0");
      // The wait-success push for G1001, with is_rent_account set to 0, is what should open the
      // stream.
      push.push(CloudPcWebsocketHandleStub.TYPE_WAIT_SUCCESS, ready);
      // Activities the detail page starts for other screens are taken off the queue and skipped
      // until one targets GameStreamActivity.
      Intent stream = waitFor(() -> {
        Intent i = shadowOf(detail).getNextStartedActivity();
        return i != null && GameStreamActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
      });
      assertNotNull(stream);
      // Opening the stream must also stop the ball service.
      assertNotNull(shadowOf(app).getNextStoppedService());
    } finally {
      // Restores the default schedulers and clears the property even when an assert failed.
      RxJavaPlugins.reset();
      System.clearProperty("standin.stream.port");
      push.stop();
      backend.stop();
    }
  }

  @Test
  public void aFlashWhileNothingIsQueuedLeavesTheNextCancelToStopTheFloatingBall() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    ShadowSettings.setCanDrawOverlays(true);
    Application app = RuntimeEnvironment.getApplication();
    try {
      // Only servers is set here; the connect still has to show the queue box.
      backend.state().setSetting("servers", "0");
      DetailTests.login("13800000004", "pass4321");
      Activity detail = Robolectric.buildActivity(NewServiceInfoActivity.class, DetailTests.detailIntent("G1001"))
          .setup().get();
      // a queue-ready push with no listener while no queue is polled
      QueueFloatingManager.getInstance().onFlash();
      // onFlash with nothing queued stops the ball service; draining those records means the final
      // check sees only a stop caused by the later cancel.
      while (shadowOf(app).getNextStoppedService() != null) {
        // the ball service it stopped
      }
      // Queues and cancels as in the first test; the cancel must still stop the ball service after
      // onFlash has already run.
      ServiceHelper.getInstance().connect(detail, "G1001");
      FloatDialog box = awaitQueueBox();
      box.findViewById(R.id.tv_queue_page_cancel_queue).performClick();
      ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_rightBtn).performClick();
      waitFor(() -> app.getString(R.string.wait_cancel_succ).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
      assertNotNull(shadowOf(app).getNextStoppedService());
    } finally {
      backend.stop();
    }
  }
}
