/*
 * Popup that lists saved game accounts for quick login and offers a button that opens the account
 * assistant. The owner calls setSelectedAccount, then refresh, which fills the list according to
 * the start mode and official status. refresh also records the start mode, game code and
 * add-or-configure state that the button passes to AccountAssistantActivity, and it sizes the list
 * to at most four rows. Tapping a row reports the chosen account to the listener. Tapping the row
 * that is already selected reports null.
 */
package com.lornelia.cloud.game.login;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.AccountAssistantActivity;
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏快捷登录列表pop
 */
public class GameFastLoginPopup extends PopupWindow {
    private final Context context;
    private final LayoutInflater inflater;
    private GameAccountAdapter adapter;
    private List<GameAccountInfo> accounts;
    private final String gameName;
    /**
     * Game code passed to the assistant screen; it stays -1 until refresh runs, and refresh sets
     * it to -1 when officalStatus is "2".
     */
    private int gcode = -1;
    private ImageView addIcon;
    private TextView addText;
    private RecyclerView recyclerView;
    /**
     * True when the button is in add mode, meaning no assistant account was found or the stored
     * limit was not reached.
     */
    private boolean unconfigured;
    private int startMode;
    private OnAccountSelectedListener listener;
    /**
     * Account to preselect on the next refresh only; refresh clears it after one use.
     */
    private GameAccountInfo selectedAccount;
    /**
     * Pixel height given to the list by the last refresh; getPopupHeight builds on it.
     */
    private int listHeight = 0;

    public GameFastLoginPopup(Context context, String gameName) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gameName = gameName;
        initViews();
    }

    private void initViews() {
        setFocusable(true);
        setOutsideTouchable(false);
        // 设置PopupWindow弹出窗体的背景
        setBackgroundDrawable(new ColorDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(R.layout.pop_serviceinfo_game_config, null);
        setContentView(view);
        FrameLayout llAdd = view.findViewById(R.id.pop_serviceinfo_id_add);
        addIcon = view.findViewById(R.id.img_account_assistant_add);
        addText = view.findViewById(R.id.tv_account_assistant_add);
        recyclerView = view.findViewById(R.id.pop_serviceinfo_id_recyclerview);
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the mode, code and flag saved by the last refresh. Before any refresh these
                // are 0, -1 and false.
                GSLog.info("account mStartMode = " + startMode + " , " + gcode + " , " + unconfigured);
                AccountAssistantActivity.start(context, gameName, "", null, startMode, gcode, unconfigured);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GameAccountAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                if (null != listener) {
                    // The popup's own adapter is read here, and the row is compared with its
                    // current selection, so a second tap on the highlighted row reports null to
                    // clear the choice.
                    if (GameFastLoginPopup.this.adapter.getSelectedPosition() == position){
                        listener.onSelected(null);
                    }else{
                        listener.onSelected((GameAccountInfo) adapter.getItem(position));
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GameFastLoginPopup.this.recyclerView.canScrollVertically(1);
            }
        });
    }

    public void setSelectedAccount(GameAccountInfo selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    /**
     * Rebuilds the account list and the add button for one launch context. Start mode -1 shows
     * every stored account. Mode 0 shows only the assistant copy. Every other mode goes through
     * collectAccounts, which depends on officalStatus. limit only applies in mode -1.
     */
    public void refresh(final int startmode, String officalStatus, GameAccountInfo gameInfo, final int limit) {
        GSLog.info("account GameFastLoginPop refrsh gameInfo = " + (gameInfo == null ? null : JsonUtil.toJson(gameInfo)) + "， startmode = " + startmode + " ,officalStatus: " + officalStatus);
        if (context == null) {
            return;
        }
        if (null == accounts) {
            accounts = new ArrayList<>();
        } else {
            accounts.clear();
        }
        boolean isMax = false;
        if (startmode == -1) {
            // The list is replaced by the store's own list here, not filled in place. With limit 5
            // and five stored accounts, isMax is true and the button switches to configure.
            accounts = GameAccountStore.getGameAccountInfos(context);
            isMax = limit > 0 && accounts != null && accounts.size() >= limit;
        } else {
            // startmode为0
            if (startmode == 0) {
                isMax = buildAssistantAccount(gameInfo, startmode);
            } else if (startmode == 1 || startmode == 2 || startmode == 8 || startmode == 4 || startmode == 5) {
                isMax = collectAccounts(gameInfo, officalStatus, startmode);
            } else {
                isMax = collectAccounts(gameInfo, officalStatus, startmode);
            }
        }

        updateAddButton(isMax);

        // For modes 2 and 8 the fixed code is 7297, for mode 4 it is 8716, for mode 5 it is 4155,
        // and otherwise the game's own gcode is used; with no gameInfo it stays -1.
        int gcode = -1;
        if (gameInfo != null) {
            // 这些启动模式使用固定的gcode
            if (2 == startmode || 8 == startmode) {
                gcode = 7297;
            } else if (4 == startmode) {
                gcode = 8716;
            } else if (5 == startmode) {
                gcode = 4155;
            } else {
                gcode = gameInfo.getGcode();
            }
        }
        int fillgcode = "2".equals(officalStatus) ? -1 : gcode;
        setStartMode(startmode, fillgcode);

        if (adapter != null) {
            adapter.setNewData(accounts);
            // The selection is cleared first so that a stale index from an earlier list cannot
            // stay highlighted.
            adapter.setSelectedPosition(-1);
            // 选中上次保存的游戏账号
            if (selectedAccount != null) {
                for (int i = 0; accounts != null && i < accounts.size(); i++) {
                    // A row matches when both its gcode and its official flag equal the saved
                    // account's. In a fixed-code mode, index 1 also matches, which is where status
                    // "3" puts the assistant copy after the game entry.
                    if ((selectedAccount.getGcode() == accounts.get(i).getGcode()
                            && selectedAccount.isOffical() == accounts.get(i).isOffical())
                            || (isSelectedMatch(startmode) && i == 1)) {
                        adapter.setSelectedPosition(i);
                        break;
                    }
                }
                selectedAccount = null;
            }
        }
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Each row gets px79 of height, up to four rows: two accounts give 2 × px79, and seven
        // accounts are capped at 4 × px79 and scroll. A null list gets a height of 0.
        if (accounts == null) {
            params.height = 0;
        } else if (accounts.size() <= 4) {
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.px79) * accounts.size();
        } else {
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.px79) * 4;
        }
        listHeight = params.height;
        recyclerView.setLayoutParams(params);
    }

    /**
     * Appends entries to accounts according to officalStatus and reports whether the button should
     * show configure. "2" adds the game entry as it is and always returns true. "3" adds the game
     * entry and then the assistant copy. "1" adds only the assistant copy. Any other status adds
     * nothing and returns false.
     */
    private boolean collectAccounts(GameAccountInfo gameInfo, String officalStatus, int startmode) {
        boolean isMax = false;
        if ("2".equals(officalStatus)) {
            if (gameInfo != null) {
                accounts.add(gameInfo);
            }
            isMax = true;
        } else if ("3".equals(officalStatus)) {
            if (gameInfo != null) {
                accounts.add(gameInfo);
                isMax = buildAssistantAccount(gameInfo, startmode);
            }
        } else if ("1".equals(officalStatus)) {
            isMax = buildAssistantAccount(gameInfo, startmode);
        }
        return isMax;
    }

    /**
     * Reads selectedAccount without a null check, so callers must first make sure it is set, as
     * refresh does.
     */
    private boolean isSelectedMatch(int startmode) {
        return (startmode == 2 && selectedAccount.getGcode() == 7297) || (startmode == 8 && selectedAccount.getGcode() == 7297) ||
                (startmode == 4 && selectedAccount.getGcode() == 8716) || (startmode == 5 && selectedAccount.getGcode() == 4155);
    }

    private void updateAddButton(boolean isMax) {
        // true配置账号，false添加
        unconfigured = !isMax;
        addIcon.setImageResource(isMax ? R.mipmap.account_assistant_config : R.mipmap.serviceinfo_account_assistant_add);
        addText.setText(isMax ? context.getString(R.string.config_account_assistant) : context.getString(R.string.add_account_assistant));
    }

    /**
     * Looks up the stored assistant account by the mode's fixed code, or by the game's gcode in
     * other modes. If one is found, it appends a copy of gameInfo that carries the assistant's
     * credentials, icon, name, region and extra data, and returns true. A null gameInfo or no
     * stored match returns false and adds nothing.
     */
    private boolean buildAssistantAccount(GameAccountInfo gameInfo, int startmode) {
        if (gameInfo == null) {
            return false;
        }
        int gcode = gameInfo.getGcode();
        if (2 == startmode || 8 == startmode) {
            gcode = 7297;
        } else if (4 == startmode) {
            gcode = 8716;
        } else if (5 == startmode) {
            gcode = 4155;
        }
        GameAccountInfo assistant = GameAccountStore.findGameAccountByCode(context, gcode);
        if (assistant != null) {
            // The JSON round trip makes a separate object, so the setters below do not change the
            // caller's gameInfo.
            GameAccountInfo info = JsonUtil.fromJson(JsonUtil.toJson(gameInfo), GameAccountInfo.class);
            info.setOffical(false);
            // The platform flag is true only for the fixed-code modes 2, 8, 4 and 5.
            info.setPlatform(2 == startmode || 8 == startmode || 4 == startmode ||
                    5 == startmode);
            info.setGaccount(assistant.getGaccount());
            info.setGpasswd(assistant.getGpasswd());
            info.setImgicon(assistant.getImgicon());// 同步图标更新
            info.setGamename(assistant.getGamename());// 同步名称更新
            info.setIs_region(assistant.getIs_region());
            info.setExtra(assistant.getExtra());
            accounts.add(info);
            return true;
        }
        return false;
    }

    private void setStartMode(int mStartMode, int gcode) {
        this.startMode = mStartMode;
        this.gcode = gcode;
    }

    public int getPopupHeight() {
        // Adds the fixed px74 dimension to the list height set by the last refresh; before any
        // refresh, listHeight is 0.
        return listHeight + context.getResources().getDimensionPixelOffset(R.dimen.px74);
    }

    public void setOnAccountSelectedListener(OnAccountSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAccountSelectedListener {
        void onSelected(GameAccountInfo info);
    }

}
