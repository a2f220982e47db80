/*
 * Edits a game account's name and password and writes it to GameAccountStore. start puts the
 * account, mode, source and appointed game code into the Intent. initViews fills the fields from
 * the account and, on save, validates them, calls save, posts AccountRefreshEvent on RxBus and
 * finishes. In edit mode save finds the stored entry by the account's original game code and name,
 * then replaces it or adds it. Any other case adds a new account.
 */
package com.lornelia.cloud.app.accountassistant.GameAccountAdd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore;
import com.lornelia.cloud.core.base.BaseAppCompatActivity;
import com.lornelia.cloud.event.AccountRefreshEvent;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.List;

/**
 * Adds a game account (mode 1) or edits one (mode 2) of the account assistant: the account name
 * and password the game is logged in with.
 */
public class GameAccountAddActivity extends BaseAppCompatActivity {
    private static final String KEY_ACCOUNT = "key_game_account";
    private static final String KEY_MODE = "key_mode";
    private static final String KEY_FROM = "key_from";
    private static final String KEY_APPOINT_GAME_CODE = "key_appoint_game_code";
    public static final int MODE_ADD = 1;
    public static final int MODE_EDIT = 2;

    private GameAccountInfo account;
    private int mode;

    public static void start(Context context, GameAccountInfo account, int mode, String from, int appointGameCode) {
        Intent intent = new Intent(context, GameAccountAddActivity.class);
        // The cast selects the Parcelable overload of putExtra. A null account is allowed and
        // leaves both fields empty.
        intent.putExtra(KEY_ACCOUNT, (Parcelable) account);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_APPOINT_GAME_CODE, appointGameCode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_account_add;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Any mode other than MODE_EDIT, including a missing extra, takes the add path in save.
        mode = getIntent().getIntExtra(KEY_MODE, MODE_ADD);
        account = getIntent().getParcelableExtra(KEY_ACCOUNT);
        EditText name = findViewById(R.id.game_account_add_et_account);
        EditText password = findViewById(R.id.game_account_add_et_password);
        TextView tip = findViewById(R.id.game_account_add_tv_tip);
        if (account != null) {
            name.setText(account.getGaccount());
            password.setText(account.getGpasswd());
        }
        findViewById(R.id.game_account_add_tv_save).setOnClickListener(v -> {
            // The account name is trimmed but the password is not, so spaces in a password are
            // kept.
            String accountName = name.getText().toString().trim();
            String accountPassword = password.getText().toString();
            // If either field is empty, the tip is shown, nothing is saved and the screen stays
            // open.
            if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountPassword)) {
                tip.setText(R.string.cloudapp_game_account_empty);
                return;
            }
            save(accountName, accountPassword);
            RxBus.getInstance().post(new AccountRefreshEvent());
            finish();
        });
    }

    private void save(String accountName, String accountPassword) {
        if (mode == MODE_EDIT && account != null) {
            // The search must run before setGaccount below, because the match uses the account's
            // old name.
            List<GameAccountInfo> accounts = GameAccountStore.getGameAccountInfos(this);
            int index = -1;
            for (int i = 0; accounts != null && i < accounts.size(); i++) {
                GameAccountInfo stored = accounts.get(i);
                // An entry matches on game code and the pre-edit account name; the first match
                // wins.
                if (stored.getGcode() == account.getGcode()
                        && TextUtils.equals(stored.getGaccount(), account.getGaccount())) {
                    index = i;
                    break;
                }
            }
            account.setGaccount(accountName);
            account.setGpasswd(accountPassword);
            if (index >= 0) {
                // Replacing in place keeps the entry's position in the stored list.
                accounts.set(index, account);
                GameAccountStore.saveGameAccountInfos(this, accounts);
                return;
            }
            // When no stored entry matches, or the store returned null, the edited account is
            // added with -1 as the last argument. New accounts pass 0 there.
            GameAccountStore.addGameAccountInfo(this, account, -1);
            return;
        }
        GameAccountInfo newAccount = new GameAccountInfo();
        // Without an appointed game code, the extra defaults to -1 and the new account keeps
        // GameAccountInfo's own gcode.
        int appointGameCode = getIntent().getIntExtra(KEY_APPOINT_GAME_CODE, -1);
        if (appointGameCode >= 0) {
            newAccount.setGcode(appointGameCode);
        }
        newAccount.setGaccount(accountName);
        newAccount.setGpasswd(accountPassword);
        // New accounts are added with 0 as the last argument, unlike the -1 used for edited
        // accounts that were not found.
        GameAccountStore.addGameAccountInfo(this, newAccount, 0);
    }
}
