/*
 * Exercises three app paths under Robolectric. Stopping a test screen after an unread-message
 * count was stored should post exactly one notice on the helper's channel, with a fixed text. The
 * test screen's two images should carry click listeners once it is set up. The keyboard
 * presenter's buy-page call should end, once the main looper drains, in a started web view screen
 * carrying the shop URL. Each test builds its own activity or presenter and shares no state with
 * the others.
 */
package com.lornelia.cloud.components.badge.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.app.webview.WebViewNewFragment;
import com.lornelia.cloud.components.TestActivity;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.gamestream.core.widget.keyboardlist.KeyboardListPresenter2;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/**
 * The app's notices: unread system messages become a notification when the screen goes to the
 * background (on the devices that show it), and the stream screen's "open a page" broadcast
 * reaches the app's receiver, which opens the page.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

  @Test
  public void unreadMessagesBecomeANotificationWhenTheScreenGoesToTheBackground() {
    // The manufacturer is set before the activity is built, because the class comment ties the
    // notice to the devices that show it.
    ShadowBuild.setManufacturer("Xiaomi");
    // A stored count of 3 unread system messages is what the notice should come from when the
    // screen leaves the foreground.
    AppPrefs.putPrefApp("system_message_count", 3);
    try (ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup()) {
      // Pausing and then stopping is the move to the background that should trigger the notice.
      controller.pause().stop();
      NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
          .getSystemService(Context.NOTIFICATION_SERVICE);
      // The shadow lists every notification posted so far, so the size check also proves that
      // nothing extra was posted.
      List<Notification> posted = shadowOf(manager).getAllNotifications();
      assertEquals(1, posted.size());
      assertEquals(NotificationHelper.CHANNEL_ID, posted.get(0).getChannelId());
      assertEquals("收到新消息，快来看看吧~", shadowOf(posted.get(0)).getContentText().toString());
    }
  }

  @Test
  public void theTestScreensImagesTakeTheirClickHandlers() {
    try (ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup()) {
      assertTrue(controller.get().findViewById(R.id.iv_test).hasOnClickListeners());
      assertTrue(controller.get().findViewById(R.id.iv_test2).hasOnClickListeners());
    }
  }

  @Test
  public void theKeyboardShopBroadcastOpensTheShopPage() {
    new KeyboardListPresenter2(RuntimeEnvironment.getApplication(), null).openBuyKeyboardPage();
    // The open-page request travels as a broadcast, so the main looper must drain before any
    // started activity can be read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNotNull(opened);
    assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
    // The page address travels in the KEY_URL extra that the web view fragment reads.
    assertEquals("http://wapess.appsvc.example/keyboard/buy", opened.getStringExtra(WebViewNewFragment.KEY_URL));
  }
}
