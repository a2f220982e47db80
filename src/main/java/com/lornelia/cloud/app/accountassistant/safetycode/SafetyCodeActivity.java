/*
 * start() opens the screen with a tip message and a game code. On setup the screen reads the saved
 * code once and picks its tip. Then the confirm button stores the first code of four or more
 * characters in AppPrefs, or checks a later entry against the saved code. A match sets the static
 * safetyCodeState to 0 and finishes the screen. The static field starts at 1 in each new process.
 */
package com.lornelia.cloud.app.accountassistant.safetycode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAppCompatActivity;
import com.lornelia.cloud.util.AppPrefs;

/**
 * The safety code that guards the stored game accounts: the first code entered is kept, later
 * entries must match it. Every caller is the account assistant, so a match returns to it, open
 * for this visit only.
 */
public class SafetyCodeActivity extends BaseAppCompatActivity {
    private static final String KEY_TOAST_MSG = "key_toast_msg";
    private static final String KEY_APPOINT_GAME_CODE = "key_appoint_game_code";
    private static final String KEY_SAFETY_CODE = "key_safety_code";

    /**
     * 1 while the code still has to be entered (the pref "key_safety_code_state", 1 when unset).
     */
    public static int safetyCodeState = 1;

    public static void start(Context context, String toastMsg, int appointGameCode) {
        Intent intent = new Intent(context, SafetyCodeActivity.class);
        intent.putExtra(KEY_TOAST_MSG, toastMsg);
        intent.putExtra(KEY_APPOINT_GAME_CODE, appointGameCode);
        // Android needs NEW_TASK to start an activity from a context that is not an activity, such
        // as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The context is not read; the answer comes only from the static field, which is shared by the
     * whole process.
     */
    public static boolean shouldShowSafetyCode(Context context) {
        return safetyCodeState == 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safety_code;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        String toastMsg = getIntent().getStringExtra(KEY_TOAST_MSG);
        TextView tip = findViewById(R.id.safety_code_tv_tip);
        // Read once, when the views are set up. An empty value means no code is stored yet, so the
        // first confirm saves the entry instead of comparing it.
        String savedCode = AppPrefs.getPrefFrom(this, KEY_SAFETY_CODE, "");
        // A tip from the caller wins; otherwise an empty saved code asks for a new code and a
        // stored one asks the user to enter it.
        if (!TextUtils.isEmpty(toastMsg)) {
            tip.setText(toastMsg);
        } else {
            tip.setText(TextUtils.isEmpty(savedCode) ? R.string.cloudapp_safety_code_set : R.string.cloudapp_safety_code_enter);
        }
        EditText input = findViewById(R.id.safety_code_et);
        findViewById(R.id.safety_code_tv_confirm).setOnClickListener(v -> {
            String code = input.getText().toString();
            // Entries under four characters are turned away before anything is saved or compared;
            // for example "123" only shows the short-code tip.
            if (code.length() < 4) {
                tip.setText(R.string.cloudapp_safety_code_short);
                return;
            }
            if (TextUtils.isEmpty(savedCode)) {
                AppPrefs.putPref(this, KEY_SAFETY_CODE, code);
            } else if (!savedCode.equals(code)) {
                // A wrong code clears the field and keeps the screen open, with nothing changed in
                // prefs or state.
                input.setText("");
                tip.setText(R.string.cloudapp_safety_code_wrong);
                return;
            }
            // Both the first save and a match end here, so either one opens the stored accounts
            // for the rest of the process.
            safetyCodeState = 0;
            finish();
        });
    }
}
