package com.lornelia.gamestream.core.ui.gamestream;

import static com.lornelia.cloud.app.quicklogin.QuickLoginActivityTest.findText;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.detailIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gameview.GameView;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardTypeShowEvent;
import com.lornelia.gamestream.core.widget.menufloatwindow.view.GameRecoveryView;
import com.lornelia.standin.DLStreamStandIn;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A game started on its detail page: the connect hands its session to the stream screen, which
 * negotiates with the stream host, starts the native stream and shows the stream screen, and the game
 * tool on the cloud computer starts the game; leaving the screen ends the session. Game recovery asks
 * the game tool and shows its answer. The text keyboard pastes the phone's clipboard into the game and
 * starts the account assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStreamActivityTest {

  @Test
  public void aGameStartedOnTheDetailPageConnectsAndShowsTheStreamScreen() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      DetailTests.login(); // user 1001, with free minutes
      NewServiceInfoActivity detail = Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1001"))
          .setup().get();
      TextView name = detail.findViewById(R.id.tv_game_name);
      DetailTests.waitFor(() -> name.getText().length() > 0
          && game.backend.hits("v1/common/block/game/check") > 0 ? true : null);
      Thread.sleep(1000); // one tap a second
      shadowOf(Looper.getMainLooper()).idle();
      detail.findViewById(R.id.tv_play_game).performClick();
      // through the server request and confirm to the stream screen's intent, with the session
      Intent started = DetailTests.waitFor(() -> {
        Intent i = shadowOf(detail).getNextStartedActivity();
        return i != null && GameStreamActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
      });
      GStreamApp session = started.getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");

      GameStreamActivity activity = game.launch(started);
      GameView gameView = activity.findViewById(R.id.gameView);
      assertNotNull(gameView);
      assertTrue(LaunchedGame.waitFor(() -> activity.findViewById(R.id.frame_start_connect_loading).getVisibility() == View.GONE, 10000));
      assertEquals(session.getSessionKey(), game.host.lastSessionKey());
      assertNotNull(game.host.last("resolutionConfirm"));
      assertTrue(DLStreamStandIn.isStreaming());
      assertEquals("127.0.0.1", DLStreamStandIn.lastHost());
      assertEquals(View.VISIBLE, activity.findViewById(R.id.surface_view).getVisibility());
      // the game tool on the cloud computer is told the session's game, and its answers run the first
      // login's loading overlay to its end
      assertTrue(session.isFirstLogin());
      assertTrue(LaunchedGame.waitFor(() -> activity.findViewById(R.id.screen_loading_progress).getVisibility() == View.GONE, 10000));
      assertEquals(session.getProductCode(), game.tool.lastConfig().get("productCode").getAsString());

      // leaving the screen ends the session: the native stream stops and the screen closes
      game.controller.pause().stop();
      assertTrue(LaunchedGame.waitFor(() -> !DLStreamStandIn.isStreaming() && !game.host.isConnected(), 3000));
      assertTrue(activity.isFinishing());
    }
  }

  @Test
  public void gameRecoveryWithoutAGameAccountShowsTheToolsAnswer() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      game.launchConnected(); // a session with no game account
      View menu = game.openFloatMenu();
      menu.findViewById(R.id.btn_function).performClick();
      menu.findViewById(R.id.game_recovery).performClick();
      LaunchedGame.waitFor(() -> LaunchedGame.find(menu, GameRecoveryView.class) != null, 2000);
      LaunchedGame.find(menu, GameRecoveryView.class).findViewById(R.id.right).performClick();

      assertTrue(LaunchedGame.waitFor(() -> "没有需要修复的游戏。".equals(ShadowToast.getTextOfLatestToast()), 3000));
      JsonObject request = game.tool.received().get(game.tool.received().size() - 1).getAsJsonObject("data");
      assertEquals(5, request.get("type").getAsInt());
    }
  }

  @Test
  public void theTextKeyboardPastesTheClipboardAndStartsTheAccountAssistant() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      game.launchConnected(); // a session with no game account
      ((ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE))
          .setPrimaryClip(ClipData.newPlainText("text", "雪原信使"));
      EventBus.getDefault().post(new KeyboardTypeShowEvent("softKeyboard", "2")); // the picker's 文字键盘
      shadowOf(Looper.getMainLooper()).idle();
      View keyboard = game.activity.findViewById(R.id.word_keyboard);
      DLStreamStandIn.clear();

      // first use: the clipboard goes to the host, and the prompt asks before the paste keys go
      findText(keyboard, "粘贴").performClick();
      assertEquals("雪原信使", game.host.await("cpboard", 3000).get("data").getAsString());
      TextView prompt = DetailTests.waitFor(() -> (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dl_prompt_content));
      assertEquals(game.activity.getString(R.string.dl_use_clipboard_tip), prompt.getText().toString());
      assertTrue(DLStreamStandIn.inputPackets().isEmpty());
      ShadowDialog.getLatestDialog().findViewById(R.id.dl_prompt_confirm).performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      // Ctrl+V: Ctrl (0xA2) down, V down and up with Ctrl held, Ctrl up
      assertEquals(List.of("[5, 3, -94, 2, 0]", "[5, 3, 86, 2, 0]", "[5, 4, 86, 2, 0]", "[5, 4, -94, 0, 0]"),
          DLStreamStandIn.inputPackets().stream().map(Arrays::toString).collect(Collectors.toList()));

      // the account assistant asks the game tool, and its answer shows
      findText(keyboard, "账号助手").performClick();
      assertTrue(LaunchedGame.waitFor(() -> "游戏账号为空。".equals(ShadowToast.getTextOfLatestToast()), 3000));
      JsonObject request = game.tool.received().get(game.tool.received().size() - 1).getAsJsonObject("data");
      assertEquals(2, request.get("type").getAsInt());
    }
  }

}
