package com.lornelia.cloud.app.accountassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.GameAccountAdd.GameAccountAddActivity;
import com.lornelia.cloud.app.accountassistant.safetycode.SafetyCodeActivity;
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Account assistant: agreeing asks for a safety code; once it is set, an account added on the add
 * screen is stored and listed.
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
      assistant.findViewById(R.id.account_assitant_selection_checkBox).performClick();
      Intent safety = shadowOf(assistant).getNextStartedActivity();
      assertEquals(SafetyCodeActivity.class.getName(), safety.getComponent().getClassName());
      try (ActivityController<SafetyCodeActivity> code = Robolectric.buildActivity(SafetyCodeActivity.class, safety).setup()) {
        ((EditText) code.get().findViewById(R.id.safety_code_et)).setText("2468");
        code.get().findViewById(R.id.safety_code_tv_confirm).performClick();
      }

      shadowOf(Looper.getMainLooper()).idle();
      assistant.findViewById(R.id.account_assistant_id_add).performClick();
      Intent add = shadowOf(assistant).getNextStartedActivity();
      assertEquals(GameAccountAddActivity.class.getName(), add.getComponent().getClassName());
      try (ActivityController<GameAccountAddActivity> adding = Robolectric.buildActivity(GameAccountAddActivity.class, add).setup()) {
        ((EditText) adding.get().findViewById(R.id.game_account_add_et_account)).setText("player1");
        ((EditText) adding.get().findViewById(R.id.game_account_add_et_password)).setText("secret");
        adding.get().findViewById(R.id.game_account_add_tv_save).performClick();
      }

      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(View.GONE, assistant.findViewById(R.id.account_assistant_id_nodata).getVisibility());
      assertEquals("player1", GameAccountStore.getGameAccountInfos(assistant).get(0).getGaccount());
      RecyclerView list = assistant.findViewById(R.id.account_assistant_id_recycler);
      assertEquals(2, list.getAdapter().getItemCount()); // the account and the add footer
    }
  }
}
