/*
 * Drives the account assistant screen and the screens it launches. Each test first ticks the
 * agreement checkbox and completes the safety-code screen that opens. The first test then goes
 * through the add screen and reads the new account back from both GameAccountStore and the
 * recycler. The second seeds the store before the activity starts, so the list comes up with two
 * rows, then taps the first row's edit, delete and play controls in turn while collecting
 * AccountChangeEvents posted on RxBus. Each started intent is read with getNextStartedActivity and
 * built into its own activity controller, because Robolectric only records the start.
 */
package com.lornelia.cloud.app.accountassistant;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.fingerTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.GameAccountAdd.GameAccountAddActivity;
import com.lornelia.cloud.app.accountassistant.safetycode.SafetyCodeActivity;
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore;
import com.lornelia.cloud.event.AccountChangeEvent;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Account assistant: agreeing asks for a safety code; once it is set, an account added on the add
 * screen is stored and listed, and each listed account's row edits, deletes and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAssistantActivityTest {

  @Test
  public void aSafetyCodeThenAnAddedAccountIsListed() {
    Application app = RuntimeEnvironment.getApplication();
    Intent open = new Intent(app, AccountAssistantActivity.class);
    try (ActivityController<AccountAssistantActivity> controller =
        Robolectric.buildActivity(AccountAssistantActivity.class, open).setup()) {
      AccountAssistantActivity assistant = controller.get();
      agreeWithSafetyCode(assistant);
      // agreeWithSafetyCode has already consumed the safety-code intent, so the next started
      // activity recorded here is the one the add button starts.
      assistant.findViewById(R.id.account_assistant_id_add).performClick();
      Intent add = shadowOf(assistant).getNextStartedActivity();
      assertEquals(GameAccountAddActivity.class.getName(), add.getComponent().getClassName());
      // The add screen is built from the captured intent and closed by try-with-resources after
      // save; the assistant sees the new account only once the main looper runs.
      try (ActivityController<GameAccountAddActivity> adding = Robolectric.buildActivity(GameAccountAddActivity.class, add).setup()) {
        ((EditText) adding.get().findViewById(R.id.game_account_add_et_account)).setText("player1");
        ((EditText) adding.get().findViewById(R.id.game_account_add_et_password)).setText("secret");
        adding.get().findViewById(R.id.game_account_add_tv_save).performClick();
      }

      // Idling the main looper lets the assistant handle whatever the save queued before the empty
      // view and the list are checked.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(View.GONE, assistant.findViewById(R.id.account_assistant_id_nodata).getVisibility());
      assertEquals("player1", GameAccountStore.getGameAccountInfos(assistant).get(0).getGaccount());
      RecyclerView list = assistant.findViewById(R.id.account_assistant_id_recycler);
      assertEquals(2, list.getAdapter().getItemCount()); // the account and the add footer
    }
  }

  @Test
  public void aSavedAccountsRowEditsDeletesAndPlaysIt() {
    Application app = RuntimeEnvironment.getApplication();
    // Seeding the store before the activity is built means the list shows these two rows from the
    // start, with gcode 7 first.
    GameAccountStore.saveGameAccountInfos(app, Arrays.asList(account(7, "原神", "player1"), account(8, "王者荣耀", "player2")));
    List<AccountChangeEvent> posted = new ArrayList<>();
    // Every AccountChangeEvent posted during the test lands in posted; the subscription is
    // disposed in finally so it does not outlive the test.
    Disposable listening = RxBus.getInstance().subscribe(AccountChangeEvent.class, posted::add);
    Intent open = new Intent(app, AccountAssistantActivity.class);
    try (ActivityController<AccountAssistantActivity> controller =
        Robolectric.buildActivity(AccountAssistantActivity.class, open).setup()) {
      AccountAssistantActivity assistant = controller.get();
      agreeWithSafetyCode(assistant);
      View window = assistant.getWindow().getDecorView();
      RecyclerView list = assistant.findViewById(R.id.account_assistant_id_recycler);
      assertEquals("原神", rowText(list, R.id.item_account_assistant_tv_game));
      assertEquals("账号：player1", rowText(list, R.id.item_account_assistant_tv_account));

      // The row controls are hit with fingerTap, which also takes the window's decor view, rather
      // than with performClick.
      fingerTap(window, list.getChildAt(0).findViewById(R.id.item_account_assistant_id_setting));
      Intent edit = shadowOf(assistant).getNextStartedActivity();
      // 0 is the default when key_mode is missing, so the check fails if the edit intent carries
      // no mode at all.
      assertEquals(GameAccountAddActivity.MODE_EDIT, edit.getIntExtra("key_mode", 0));
      try (ActivityController<GameAccountAddActivity> editing = Robolectric.buildActivity(GameAccountAddActivity.class, edit).setup()) {
        assertEquals("player1", ((EditText) editing.get().findViewById(R.id.game_account_add_et_account)).getText().toString());
      }

      // Row 0 still holds player1, because the edit screen was only opened and never saved.
      fingerTap(window, list.getChildAt(0).findViewById(R.id.item_account_assistant_id_delete));
      Dialog ask = ShadowDialog.getLatestDialog();
      assertEquals("确定要删除原神的游戏账号吗？", ((TextView) ask.findViewById(R.id.dialog_hint_content)).getText().toString());
      assertEquals("确定", ((TextView) ask.findViewById(R.id.dialog_hint_rightBtn)).getText().toString());
      // Confirming removes the first account, so the store drops from two entries to one and row 0
      // now shows player2.
      fingerTap(ask.getWindow().getDecorView(), ask.findViewById(R.id.dialog_hint_rightBtn));
      assertEquals(1, GameAccountStore.getGameAccountInfos(app).size());
      assertEquals("账号：player2", rowText(list, R.id.item_account_assistant_tv_account));

      fingerTap(window, list.getChildAt(0).findViewById(R.id.item_account_assistant_id_play));
      // The last posted event is the one the play tap caused: type 2 carrying player2's account,
      // after which the assistant finishes.
      AccountChangeEvent played = posted.get(posted.size() - 1);
      assertEquals(2, played.getType());
      assertEquals("player2", played.getAccountInfo().getGaccount());
      assertTrue(assistant.isFinishing());
    } finally {
      listening.dispose();
    }
  }

  /** Ticks the privacy agreement and sets a safety code on the screen it opens. */
  private static void agreeWithSafetyCode(AccountAssistantActivity assistant) {
    // Clicking the agreement checkbox starts the safety-code screen; the class check makes the
    // test fail here if any other activity was started.
    assistant.findViewById(R.id.account_assitant_selection_checkBox).performClick();
    Intent safety = shadowOf(assistant).getNextStartedActivity();
    assertEquals(SafetyCodeActivity.class.getName(), safety.getComponent().getClassName());
    try (ActivityController<SafetyCodeActivity> code = Robolectric.buildActivity(SafetyCodeActivity.class, safety).setup()) {
      ((EditText) code.get().findViewById(R.id.safety_code_et)).setText("2468");
      code.get().findViewById(R.id.safety_code_tv_confirm).performClick();
    }
    // Idling afterwards lets the assistant react to the confirmed code before the caller goes on.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Builds an account with the given code, game and name; the password is the same for every
   * account because no test reads it.
   */
  private static GameAccountInfo account(int gcode, String game, String name) {
    GameAccountInfo account = new GameAccountInfo();
    account.setGcode(gcode);
    account.setGamename(game);
    account.setGaccount(name);
    account.setGpasswd("secret");
    return account;
  }

  /**
   * Reads the text view with this id from the recycler's child 0, so callers see whichever account
   * is currently at the top.
   */
  private static String rowText(RecyclerView list, int id) {
    return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
  }
}
