/*
 * Shows the user's saved game accounts in a popup list where they can add, edit, delete and pick
 * one, with adding gated by a privacy-agreement flag. The list comes from GameAccountStore, plus a
 * Steam row appended when the account type is "1" and a Steam account is saved. refreshAccounts
 * also places the current and pending accounts in front. These extra rows are tracked by reference
 * so storedAccounts can drop them before the list is saved back. configure, setSelectedAccount and
 * setPendingAccount feed refreshAccounts, which also runs on each AccountRefreshEvent from a
 * subscription that dismiss disposes.
 */
package com.lornelia.cloud.wiget.popup;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.AccountAssistantActivity;
import com.lornelia.cloud.app.accountassistant.GameAccountAdd.GameAccountAddActivity;
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.SteamAccountInfo;
import com.lornelia.cloud.event.AccountChangeEvent;
import com.lornelia.cloud.event.AccountRefreshEvent;
import com.lornelia.cloud.event.RefreshSteamAccountEevent;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.SteamUtils;
import com.lornelia.cloud.wiget.adapter.ServiceAccountAdapter;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.util.ToastUtil2;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class AccountAssistantPopup extends BasePopup implements View.OnClickListener {
    private TextView closeView;
    private TextView privacyView;
    private FrameLayout emptyOutLayout;
    private FrameLayout listLayout;
    private FrameLayout addAccountLayout;
    private FrameLayout emptyInLayout;
    private ImageView privacyChooseView;
    private HintDialog hintDialog;
    /**
     * Account given by configure; listed at the top only when sourceType is "2" or "3".
     */
    private GameAccountInfo currentAccount;
    private SteamAccountInfo steamAccount;
    private ServiceAccountAdapter adapter;
    private List<GameAccountInfo> accounts;
    private OnAccountSelectListener selectListener;
    private CompositeDisposable disposable;
    /**
     * Account whose row refreshAccounts marks selected; null clears the selection on refresh.
     */
    private GameAccountInfo selectedAccount;
    /**
     * Placed first and preselected on each refresh, and never saved.
     */
    private GameAccountInfo pendingAccount;
    /**
     * The Steam row built in Steam mode, kept so it can be told apart from stored rows.
     */
    private GameAccountInfo steamEntry;
    /**
     * "1" sends the add button down the Steam path; any other value opens the regular add screen.
     */
    private String accountType = "0";
    private int mode;
    /**
     * Passed to GameAccountAddActivity and used in the row-select check; refreshAccounts
     * recomputes it.
     */
    private int gameCode;
    /**
     * Holds the method string from configure, not its int parameter of the same name.
     */
    private String sourceType;
    private String gameTag;
    private final Context context;


    public AccountAssistantPopup(Context context, int gameCode, String accountType, String gameTag) {
        super(context, R.layout.pop_account_assistant);
        this.context= context;
        this.gameCode = gameCode;
        // Read before initViews so isSteamAccountMode can decide on the Steam row for the first
        // layout.
        steamAccount = AppPrefs.getObject(context, "key_steam_account", SteamAccountInfo.class);
        this.accountType = accountType;
        this.gameTag = gameTag;
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs even when BasePopup skips the actual dismiss, so the refresh subscription always
        // ends here.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(closeView)) {
            dismiss();
        } else if (v.equals(privacyView)) {
            WebViewActivity.startActivity(context, getString(R.string.account_assistant_privacy), AppConstants.supportUrl);
        } else if (v.equals(addAccountLayout) || v.equals(emptyInLayout)) {
            // Both add paths are blocked with a toast until the privacy box is ticked.
            if (checkPrivacyAgreed()) {
                if (accountType.equals("1")) {
                    // Only one Steam account is allowed; otherwise one is fetched, and on success
                    // the list is reloaded so the new Steam row appears.
                    if(steamAccount!=null){
                        ToastUtil2.showToast("已经添加了本游戏账号");
                    }else {
                        SteamUtils.fetchSteamProxyInfo(context, new SteamUtils.ResultCallback<SteamAccountInfo>() {
                            @Override
                            public void success(@Nullable SteamAccountInfo accountInfo) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshSteamAccountEevent());
                                refreshAccounts();
                                StatisticsReporter.reportBindingLift(true,5);
                            }

                            @Override
                            public void error(int errorCode, @NonNull String errorMessage) {
                                ToastUtil2.showToast(errorMessage);
                            }
                        });
                    }
                } else {
                    // Passes null and 1 where the settings icon passes the chosen account and 2.
                    GameAccountAddActivity.start(context, null, 1, AccountAssistantActivity.class.getSimpleName(), gameCode);
                }
            }
        } else if (v.equals(privacyChooseView)) {
            // The static flag mirrors the stored preference: initViews loads it from this key and
            // every toggle writes it back.
            GameAccountStore.accountAssistantShown = !GameAccountStore.accountAssistantShown;
            privacyChooseView.setSelected(GameAccountStore.accountAssistantShown);
            AppPrefs.putPref(context, "key_account_assitant_agree_privacy", GameAccountStore.accountAssistantShown);
        }
    }

    private boolean checkPrivacyAgreed() {
        if (!GameAccountStore.accountAssistantShown) {
            ToastUtil2.showToast(getString(R.string.account_assistant_read_tips));
            return false;
        }
        return true;
    }

    private void initViews() {
        closeView = (TextView) findView(R.id.tv_close);
        privacyView = (TextView) findView(R.id.tv_privacy);
        addAccountLayout = (FrameLayout) findView(R.id.fl_add_account);
        emptyOutLayout = (FrameLayout) findView(R.id.fl_empty_out);
        listLayout = (FrameLayout) findView(R.id.fl_rv);
        emptyInLayout = (FrameLayout) findView(R.id.fl_empty_in);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_account);
        privacyChooseView = (ImageView) findView(R.id.iv_privacy_choose);
        // Loaded before click handlers are attached, so checkPrivacyAgreed sees the saved choice
        // from the first tap.
        GameAccountStore.accountAssistantShown = AppPrefs.getPrefFrom(context, "key_account_assitant_agree_privacy", false);
        privacyChooseView.setSelected(GameAccountStore.accountAssistantShown);
        accounts = GameAccountStore.getGameAccountInfos(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ServiceAccountAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // At construction mode is 0 and sourceType is null, so only stored accounts and the Steam
        // row appear; current and pending accounts come with refreshAccounts.
        if (accounts != null && accounts.size() > 0) {
            listLayout.setVisibility(View.VISIBLE);
            emptyOutLayout.setVisibility(View.GONE);
            if (isSteamAccountMode()) {
                accounts.add(steamEntry = SteamUtils.buildSteamGameAccount(gameTag));
            }
            adapter.setNewData(accounts);
        } else {
            // With no stored accounts, Steam mode still shows the list, holding just the Steam
            // row.
            if(isSteamAccountMode()) {
                listLayout.setVisibility(View.VISIBLE);
                emptyOutLayout.setVisibility(View.GONE);
                if(accounts==null){
                    accounts=new ArrayList<>();
                }
                accounts.clear();
                accounts.add(steamEntry = SteamUtils.buildSteamGameAccount(gameTag));
                adapter.setNewData(accounts);
            }else {
                listLayout.setVisibility(View.GONE);
                emptyOutLayout.setVisibility(View.VISIBLE);
            }
        }
        disposable = new CompositeDisposable();
        disposable.add(RxBus.getInstance().subscribe(AccountRefreshEvent.class, event -> refreshAccounts()));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter2.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter2 adapter1, View view, int position) {
                int id = view.getId();
                if (id == R.id.iv_setting) {
                    GameAccountAddActivity.start(context, (GameAccountInfo) adapter.getItem(position), 2, AccountAssistantActivity.class.getSimpleName(), gameCode);
                } else if (id == R.id.iv_delete) {
                    GameAccountInfo accountInfo = (GameAccountInfo) adapter1.getItem(position);
                    if (null != accountInfo) {
                        if (null == hintDialog) {
                            hintDialog = new HintDialog(context);
                        }
                        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
                            @Override
                            public void onHintBtnClicked(int which) {
                                if (which == 2) {
                                    // Removes the row, then also the row now at index 0 when it is
                                    // official, before saving only the stored rows.
                                    adapter.remove(position);
                                    if (adapter.getItem(0) != null && ((GameAccountInfo) adapter.getItem(0)).isOffical()) {
                                        adapter.remove(0);
                                    }
                                    GameAccountStore.saveGameAccountInfos(getContext(), storedAccounts(adapter1.getData()));
                                    // refreshAccounts rebuilds the adapter data, so
                                    // getItem(position) below reads the reloaded list.
                                    refreshAccounts();
                                    if (selectedAccount == null) {
                                        return;
                                    }
                                    // Only deleting the selected account's game posts
                                    // AccountChangeEvent; with no selected account nothing is
                                    // posted.
                                    if (accountInfo.getGamename().equals(selectedAccount.getGamename())) {
                                        RxBus.getInstance().post(new AccountChangeEvent((GameAccountInfo) adapter.getItem(position), 1, gameTag));
                                    }
                                }
                            }
                        });
                        hintDialog.setContentText(String.format(getString(R.string.account_assistant_confirm_delete), accountInfo.getGamename()));
                        hintDialog.show();
                    }
                } else if (id == R.id.iv_bg) {
                    GameAccountInfo item = (GameAccountInfo) adapter1.getItem(position);
                    // Rejected only when all hold: start mode neither 11 nor 12, mode neither 0
                    // nor -1, game code differs from gameCode, and the row is not official.
                    if (item.getStartmode()!= 11&&item.getStartmode()!= 12&&mode != 0 && mode != -1 && item.getGcode() != gameCode && !item.isOffical()) {
                        ToastUtil2.showToast(getString(R.string.account_assistant_not_support));
                        return;
                    }
                    if (selectListener == null) {
                        return;
                    }
                    // Tapping the already selected row reports null, acting as a deselect; the
                    // popup leaves the highlight to the listener and the next refresh.
                    if (adapter.getSelectedPosition() == position) {
                        selectListener.onAccountSelected(null);
                    } else {
                        selectListener.onAccountSelected((GameAccountInfo) adapter1.getItem(position));
                    }
                }
            }
        });
        closeView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        addAccountLayout.setOnClickListener(this);
        emptyInLayout.setOnClickListener(this);
        privacyChooseView.setOnClickListener(this);
    }

    private boolean isSteamAccountMode() {
        return accountType.equals("1") && steamAccount != null;
    }

    /**
     * Rows are compared by reference, so only the exact Steam, pending and current objects the
     * popup inserted are dropped; a stored account equal in content stays. currentAccount is
     * dropped under the same sourceType rule that inserted it.
     */
    private List<GameAccountInfo> storedAccounts(List<?> data) {
        boolean currentShown = "2".equals(sourceType) || "3".equals(sourceType);
        List<GameAccountInfo> stored = new ArrayList<>();
        for (Object o : data) {
            if (o != steamEntry && o != pendingAccount && !(currentShown && o == currentAccount)) {
                stored.add((GameAccountInfo) o);
            }
        }
        return stored;
    }

    public void setSelectedAccount(GameAccountInfo selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    public void refreshAccounts() {
        // Re-read so a Steam account saved since construction turns on Steam mode.
        steamAccount = AppPrefs.getObject(context, "key_steam_account", SteamAccountInfo.class);
        if (accounts == null) {
            accounts = new ArrayList<>();
        } else {
            accounts.clear();
        }
        // The list is replaced by a fresh read; an empty store becomes a new empty list so later
        // adds cannot hit null.
        accounts = GameAccountStore.getGameAccountInfos(context);
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        if (isSteamAccountMode()) {
            listLayout.setVisibility(View.VISIBLE);
            emptyOutLayout.setVisibility(View.GONE);
            accounts.add(steamEntry = SteamUtils.buildSteamGameAccount(gameTag));
        }

        // Every branch, default included, makes the same call.
        switch (mode) {
            case 0:
                addAccountIfNeeded(currentAccount, sourceType);
                break;
            case 1:
            case 2:
            case 8:
            case 4:
            case 5:
                addAccountIfNeeded(currentAccount, sourceType);
                break;
            default:
                addAccountIfNeeded(currentAccount, sourceType);
                break;
        }

        // Order example: stored [A, B] in Steam mode, sourceType "2", current C and pending P
        // gives [P, C, A, B, Steam].
        if (pendingAccount != null) {
            //这里选中添加的账号
            accounts.add(0, pendingAccount);
            adapter.setSelectedPosition(0);
        }

        // Example: mode 4 with a current account gives 8716, mode 1 takes the account's own gcode,
        // and no account gives -1; sourceType "2" then forces -1.
        int gcode;
        if (null != currentAccount) {
            if (mode == 2 || mode == 8) {
                gcode = 7297;
            } else if (mode == 4) {
                gcode = 8716;
            } else if (mode == 5) {
                gcode = 4155;
            } else {
                gcode = currentAccount.getGcode();
            }
        } else {
            gcode = -1;
        }
        gameCode = "2".equals(sourceType) ? -1 : gcode;
        // accounts is non-null here, so only its size picks list or empty layout.
        if (accounts != null && accounts.size() > 0) {
            emptyOutLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            // Overrides the pending-row selection: null selectedAccount sets -1, otherwise the
            // first matching index wins.
            if (selectedAccount != null) {
                for (int i = 0; i < accounts.size(); i++) {
                    // Start mode 11 matches the first row with the same start mode, ignoring game
                    // code.
                    if(selectedAccount.getStartmode()==11){
                        if(selectedAccount.getStartmode()==accounts.get(i).getStartmode()){
                            adapter.setSelectedPosition(i);
                            break;
                        }
                    }else {
                        // A row matches on equal gcode and official flag, or at index 1 when the
                        // mode's fixed gcode matches, or in modes 2, 4, 5 and 8 when the row is
                        // not official.
                        if (selectedAccount.getGcode() == accounts.get(i).getGcode() && selectedAccount.isOffical() == accounts.get(i).isOffical()
                                ||
                                isGameMatchedMode(mode) && i == 1 ||
                                isStandardMode(mode) && !accounts.get(i).isOffical()
                        ) {
                            adapter.setSelectedPosition(i);
                            break;
                        }
                    }
                }
            } else {
                adapter.setSelectedPosition(-1);
            }
            if (adapter != null) {
                adapter.setNewData(accounts);
            }
        } else {
            emptyOutLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only records state; refreshAccounts must run afterwards for the list to change. The int
     * sourceType is not read.
     */
    public void configure(String gameTag, GameAccountInfo account, int mode, int sourceType, String method) {
        this.gameTag = gameTag;
        this.currentAccount = account;
        this.mode = mode;
        this.sourceType = method;
    }

    public void setPendingAccount(GameAccountInfo pendingAccount) {
        this.pendingAccount = pendingAccount;
    }

    /**
     * Inserts at index 0 for method "2" or "3"; other values and a null account leave the list
     * unchanged.
     */
    private void addAccountIfNeeded(GameAccountInfo account, String method) {
        if ("2".equals(method)) {
            if (account != null) {
                accounts.add(0, account);
            }
        } else if ("3".equals(method)) {
            if (account != null) {
                accounts.add(0, account);
            }
        }
    }


    public interface OnAccountSelectListener {
        void onAccountSelected(GameAccountInfo item);
    }

    public void setSelectListener(OnAccountSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private boolean isGameMatchedMode(int mode) {
        // Dereferences selectedAccount, so it is reached only inside refreshAccounts' non-null
        // selectedAccount branch.
        return (mode == 2 && selectedAccount.getGcode() == 7297) ||
                (mode == 8 && selectedAccount.getGcode() == 7297) ||
                (mode == 4 && selectedAccount.getGcode() == 8716) ||
                (mode == 5 && selectedAccount.getGcode() == 4155);
    }

	private boolean isStandardMode(int mode) {
		return (mode == 2) ||
				(mode == 8) ||
				(mode == 4) ||
				(mode == 5);
	}
}
