/*
 * Lists the locally stored game accounts and lets the user add, edit, delete or pick one to play.
 * Every action is gated by a privacy agreement, a safety-code state and a global enable flag.
 * Launch options arrive as intent extras set by start. initViews loads persisted flags from
 * AppPrefs into static fields of GameAccountStore and SafetyCodeActivity, then builds the list.
 * Edits are saved through GameAccountStore and broadcast on RxBus as AccountChangeEvent, and an
 * AccountRefreshEvent subscription reloads the list. Picking an account posts its event and closes
 * the screen.
 */
package com.lornelia.cloud.app.accountassistant;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.GameAccountAdd.GameAccountAddActivity;
import com.lornelia.cloud.app.accountassistant.adapter.GameAccountAdapter;
import com.lornelia.cloud.app.accountassistant.adapter.ItemSpaceDecoration;
import com.lornelia.cloud.app.accountassistant.safetycode.SafetyCodeActivity;
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;
import com.lornelia.cloud.event.AccountChangeEvent;
import com.lornelia.cloud.event.AccountRefreshEvent;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class AccountAssistantActivity extends BaseAcitivity implements AccountAssistantContract.View2 {

    @BindView(R.id.account_assistant_id_nodata)
    View mNodata;
    @BindView(R.id.account_assitant_selection_checkBox)
    CheckBox mPrivacyCheck;
    @BindView(R.id.account_assistant_id_recycler)
    RecyclerView mRecyclerView;

    /**
     * Extra keys shared by start, which writes them, and initViews, which reads them back.
     */
    private static final String KEY_PRODUCT_CODE = "key_productcode";
    private static final String KEY_TOAST_MSG = "key_toast_msg";
    private static final String KEY_NOTICE_GAME_ACCOUNT = "key_notice_gameaccount";
    private static final String KEY_NEED_APPOINT_GAME = "key_need_appoint_game";
    private static final String KEY_APPOINT_GAME_CODE = "key_appoint_game_code";
    private static final String KEY_NEED_SKIP_DIRECT = "key_need_skip_direct";
    private AccountAssistantContract.Presenter presenter;

    private GameAccountAdapter adapter;
    private HintDialog hintDialog;

    private String productCode;
    private GameAccountInfo noticeGameAccount;
    /**
     * -1 means no game is appointed; any other value limits play to accounts whose gcode equals
     * appointGameCode.
     */
    private int needAppointGame;
    /**
     * Static so the static checkGameAccountEnabled can pass it on; it keeps the value from the
     * most recently created instance.
     */
    private static int appointGameCode;
    private String toastMsg;
    private CompositeDisposable disposable;

    /**
     * When the assistant is disabled, this opens the safety-code screen with the closed message
     * and returns false; being static, it works with any context.
     */
    static public boolean checkGameAccountEnabled(Context context) {
        if (!GameAccountStore.accountAssistantEnabled) {
            SafetyCodeActivity.start(context, context.getString(R.string.safety_code_assistant_closed), appointGameCode);
            return false;
        }
        return true;
    }

    private boolean checkPrivacyAgreed() {
        if (!GameAccountStore.accountAssistantShown) {
            showToast(getString(R.string.account_assistant_read_tips));
            return false;
        }
        return true;
    }

    /**
     * A state of 1 blocks the action and opens the safety-code screen instead; initViews loads the
     * state with 1 as default, so with nothing saved the user starts blocked.
     */
    private boolean checkSafetyCodePassed() {
        if (SafetyCodeActivity.safetyCodeState == 1) {
            SafetyCodeActivity.start(this, "", appointGameCode);
            return false;
        }
        return true;
    }

    private boolean checkCanAddAccount() {
        // Short-circuit order means only the first failing check shows its prompt, e.g. without
        // the privacy agreement only the toast appears and no safety-code screen opens.
        return checkPrivacyAgreed() && checkSafetyCodePassed() && checkGameAccountEnabled(mContext);
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new ItemSpaceDecoration(getResources().getDimensionPixelOffset(R.dimen.px10)));
        adapter = new GameAccountAdapter();
        // The inflated view is added as a footer, so the add button sits after the last account.
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_account_assistant_head, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            footerView.setElevation(getResources().getDimension(R.dimen.px8));
        }
        footerView.findViewById(R.id.account_assistant_id_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkCanAddAccount()) return;
                // Mode 1 with a null account opens the screen for adding; the edit path below
                // passes the selected account with mode 2.
                GameAccountAddActivity.start(mContext, null, 1,
                        AccountAssistantActivity.class.getSimpleName(), appointGameCode);
            }
        });
        adapter.addFooterView(footerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter2.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter2 adapter, View view, final int position) {
                // Every child button, including play and delete, passes the same three checks
                // first.
                if (!checkCanAddAccount()) return;
                int id = view.getId();
                if (id == R.id.item_account_assistant_id_setting) {
                    GameAccountInfo gameAccountInfo = (GameAccountInfo) AccountAssistantActivity.this.adapter.getItem(position);
                    GameAccountAddActivity.start(mContext, gameAccountInfo, 2, AccountAssistantActivity.class.getSimpleName(), appointGameCode);

                } else if (id == R.id.item_account_assistant_id_delete) {
                    GameAccountInfo gameAccountInfo = (GameAccountInfo) adapter.getItem(position);
                    if (gameAccountInfo != null) {
                        // One dialog is created and reused; its listener is replaced on each
                        // delete so it captures the current position and account.
                        if (hintDialog == null) {
                            hintDialog = new HintDialog(AccountAssistantActivity.this);
                        }
                        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
                            @Override
                            public void onHintBtnClicked(int button) {
                                // Only button 2 deletes; any other button leaves the list
                                // unchanged.
                                if (button == 2) {
                                    // The row is removed, the remaining list is saved, and the
                                    // list is reloaded from storage so the empty view updates;
                                    // then a type 1 event carries the deleted account.
                                    AccountAssistantActivity.this.adapter.remove(position);
                                    GameAccountStore.saveGameAccountInfos(AccountAssistantActivity.this, adapter.getData());
                                    refreshData();
                                    RxBus.getInstance().post(new AccountChangeEvent(gameAccountInfo,
                                            1, productCode));
                                }
                            }
                        });
                        hintDialog.setContentText(String.format(getString(R.string.account_assistant_confirm_delete), gameAccountInfo.getGamename()));
                        hintDialog.show();
                    }
                } else if (id == R.id.item_account_assistant_id_play) {
                    //指定游戏，但选择的游戏不支持
                    if (needAppointGame != -1) {
                        GameAccountInfo gameAccountInfo = (GameAccountInfo) adapter.getItem(position);
                        // E.g. with appointGameCode 5, an account with gcode 7 only gets the toast
                        // and is not chosen.
                        if (gameAccountInfo.getGcode() != appointGameCode) {
                            showToast(getString(R.string.account_assistant_not_support));
                            return;
                        }
                    }
                    // A type 2 event hands the chosen account to listeners, and the screen then
                    // closes.
                    RxBus.getInstance().post(new AccountChangeEvent((GameAccountInfo) AccountAssistantActivity.this.adapter.getItem(position),
                            2, productCode));
                    AccountAssistantActivity.this.finish();

                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        refreshData();
    }

    private void refreshData() {
        // Reloads from the store rather than using the adapter's contents; a null or empty list
        // shows the no-data view.
        List<GameAccountInfo> gameAccountInfos = GameAccountStore.getGameAccountInfos(this);
        if (gameAccountInfos != null && gameAccountInfos.size() > 0) {
            mNodata.setVisibility(View.GONE);
        } else {
            mNodata.setVisibility(View.VISIBLE);
        }
        // The refresh subscription is registered in initViews before the adapter exists, so an
        // early event must not touch a null adapter.
        if (adapter != null) {
            adapter.setNewData(gameAccountInfos);
        }
    }

    @Override
    public void initTitleBar() {
        getmTitleBar().setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {
            @Override
            public void onClicked(View v, int what, String title) {
                // Codes 1 and 2 close the screen; code 4 opens the safety-code screen only after
                // the privacy agreement; other codes are ignored.
                switch (what) {
                    case 1:
                    case 2:
                        finish();
                        break;
                    case 4:
                        if (!checkPrivacyAgreed()) return;
                        SafetyCodeActivity.start(AccountAssistantActivity.this, "", appointGameCode);
                        break;
                }
            }
        });
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        disposable = new CompositeDisposable();
        // The subscription is disposed in onDestroy, which ends list reloads after the screen is
        // gone.
        disposable.add(RxBus.getInstance().subscribe(AccountRefreshEvent.class, accountRefreshEvent -> refreshData()));
        // The presenter's constructor calls setPresenter on this activity, which fills the
        // presenter field.
        new AccountAssistantPresenter(this).start();
        // Stored state is loaded into the shared static fields before any check reads them.
        SafetyCodeActivity.safetyCodeState = AppPrefs.getPrefFrom(this, "key_safety_code_state", 1);
        GameAccountStore.accountAssistantShown = AppPrefs.getPrefFrom(this, "key_account_assitant_agree_privacy", false);
        mPrivacyCheck.setChecked(GameAccountStore.accountAssistantShown);
        productCode = getIntent().getStringExtra(KEY_PRODUCT_CODE);
        noticeGameAccount = getIntent().getParcelableExtra(KEY_NOTICE_GAME_ACCOUNT);
        needAppointGame = getIntent().getIntExtra(KEY_NEED_APPOINT_GAME, -1);
        appointGameCode = getIntent().getIntExtra(KEY_APPOINT_GAME_CODE, -1);
        toastMsg = getIntent().getStringExtra(KEY_TOAST_MSG);
        // Jumps straight to the add screen only if privacy is agreed, the safety state is not 1,
        // the caller asked for it, a game is appointed and its code is non-negative; the list is
        // still set up behind it.
        if (GameAccountStore.accountAssistantShown && SafetyCodeActivity.safetyCodeState != 1
                && getIntent().getBooleanExtra(KEY_NEED_SKIP_DIRECT, false) && needAppointGame != -1 && appointGameCode >= 0) {
            GameAccountAddActivity.start(mContext, null, 1,
                    AccountAssistantActivity.class.getSimpleName(), appointGameCode);
        }
        if (!TextUtils.isEmpty(toastMsg)) {
            // The caller's message is shown once on entry.
            ToastHelper.getInstance().show(AccountAssistantActivity.this, toastMsg, 600);
        }
        setupRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_assistant;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Dispose runs before super, and the presenter is released afterwards.
        disposable.dispose();
        super.onDestroy();
        if (presenter != null) presenter.onDestroy();
    }

    @OnClick(R.id.account_assistant_id_privacy)
    public void privacyClicked() {
        WebViewActivity.startActivity(this,
                getString(R.string.account_assistant_privacy), AppConstants.supportUrl);
    }

    @OnClick(R.id.account_assitant_selection_checkBox)
    public void selectionCheckClicked() {
        // The shared flag is toggled and written back to the checkbox and preferences, which keeps
        // all three in step.
        GameAccountStore.accountAssistantShown = !GameAccountStore.accountAssistantShown;
        mPrivacyCheck.setChecked(GameAccountStore.accountAssistantShown);
        AppPrefs.putPref(this, "key_account_assitant_agree_privacy", GameAccountStore.accountAssistantShown);
        if (GameAccountStore.accountAssistantShown) {
            // Once the user agrees, the safety-code screen opens if required; otherwise, when the
            // caller gave both a message and a pending account, that account is chosen as if
            // played and the screen closes.
            if (SafetyCodeActivity.shouldShowSafetyCode(this)) {
                SafetyCodeActivity.start(this, "", appointGameCode);
            } else if (!TextUtils.isEmpty(toastMsg) && noticeGameAccount != null) {
                RxBus.getInstance().post(new AccountChangeEvent(noticeGameAccount, 2, productCode));
                finish();
            }
        }
    }

    @Override
    public void onNetChangeListener(int netWorkState) {
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    /**
     * Same as the full overload with allowSkipDirect set to false.
     */
    static public void start(Context context, String productCode, String toastMsg, GameAccountInfo noticeGameAccount, int needAppointGame, int appointGameCode) {
        start(context, productCode, toastMsg, noticeGameAccount, needAppointGame, appointGameCode, false);
    }

    static public void start(Context context, String productCode, String toastMsg, GameAccountInfo noticeGameAccount, int needAppointGame, int appointGameCode, boolean allowSkipDirect) {
        Intent intent = new Intent(context, AccountAssistantActivity.class);
        // The product code is added only when non-empty, so productCode is null otherwise; every
        // other extra is always written.
        if (!TextUtils.isEmpty(productCode)) {
            intent.putExtra(KEY_PRODUCT_CODE, productCode);
        }
        intent.putExtra(KEY_TOAST_MSG, toastMsg);
        // The cast picks the Parcelable overload of putExtra; the account may be null.
        intent.putExtra(KEY_NOTICE_GAME_ACCOUNT, (Parcelable) noticeGameAccount);
        intent.putExtra(KEY_NEED_APPOINT_GAME, needAppointGame);
        intent.putExtra(KEY_APPOINT_GAME_CODE, appointGameCode);
        intent.putExtra(KEY_NEED_SKIP_DIRECT, allowSkipDirect);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter(AccountAssistantContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
