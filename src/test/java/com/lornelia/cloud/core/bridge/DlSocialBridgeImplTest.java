package com.lornelia.cloud.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import com.lornelia.gamestream.core.widget.broadcastfloatwindow.DlLiveChatControlView;
import com.lornelia.gamestream.core.widget.broadcastfloatwindow.LiveDataKit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Live chat: the live-room messages that reach a running game (the live module's local broadcast)
 * are listed in the game's chat panel, worded and coloured by the app's chat (DlSocialBridgeImpl,
 * given to the stream core at App start).
 */
@RunWith(RobolectricTestRunner.class)
public class DlSocialBridgeImplTest {

  @Test
  public void liveRoomMessagesAreListedInTheGamesChatPanel() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      game.launchConnected();
      DlLiveChatControlView panel = game.activity.findViewById(R.id.live_chat_control_view);

      send("{\"objectName\":\"RC:CustomMsg\",\"content\":{\"type\":19,\"flag\":0,\"userInfo\":{\"name\":\"小明\"}}}");
      send("{\"objectName\":\"RC:CustomMsg\",\"content\":{\"type\":11,\"obj1\":\"阿杰\",\"userInfo\":{\"name\":\"阿杰\"}}}");

      // the panel lays out as it does when shown
      panel.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
      panel.layout(0, 0, 800, 600);
      RecyclerView list = findList(panel);
      assertNotNull("no message list with rows in the chat panel", list);
      list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 800, 500);

      assertEquals(2, list.getChildCount());
      assertEquals("感谢 小明 发的红包,准备拼手速啦~", ((TextView) list.getChildAt(0)).getText().toString());
      assertEquals("阿杰 关注了 你", ((TextView) list.getChildAt(1)).getText().toString());
    }
  }

  private static void send(String message) throws InterruptedException {
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
        .sendBroadcast(new Intent(LiveDataKit.GAME_MESSAGE_ACTION).putExtra("data", message));
    LaunchedGame.waitFor(() -> true, 0);
  }

  /** The message page of the panel: the pager's list whose adapter holds the messages. */
  private static RecyclerView findList(View view) {
    if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
        && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
      return (RecyclerView) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        RecyclerView found = findList(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
