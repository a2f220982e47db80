/*
 * Runs the same two-step logout dialog as LogoutView, branching on the static
 * GameStreamActivity.isLocalMode flag. In local mode the tip is a fixed prompt shown without a
 * request, and confirming calls exitDesktop. Otherwise the server tip and quit-session requests
 * are used. After an error, the right button ends the flow at once by reporting onLogoutResult
 * with null data instead of retrying. A successful logout also reports null data. start() copies
 * session fields only outside local mode, then cancels earlier requests and shows the tip.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnExitServerMsgListener;
import com.lornelia.gamestream.core.api.listener.OnLogoutServiceListener;
import com.lornelia.gamestream.core.io.ResponseBean;
import com.lornelia.gamestream.core.io.connection.ExitServerMsgRes;
import com.lornelia.gamestream.core.io.connection.LogoutServiceRes;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

public class LogoutViewLocal extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "LogoutView";
    private final Context context;
    private final FloatMenuCallback menuFloatListener;
    private TextView tipText;
    private View wrongButton;
    private View rightButton;

    private OnExitServerMsgListener exitServerListener;
    private OnLogoutServiceListener logoutServiceListener;
    private SettingMenuListener settingMenuListener;


    private String cid;
    private String pubParams;
    private String userName;
    private String host;
    private boolean pending;
    /**
     * Set only by start() outside local mode. In local mode it keeps any earlier value, which is 0
     * on a new view.
     */
    private int delayTime;
    /**
     * Starts at 0, which matches no state constant, so the right button does nothing before
     * start().
     */
    private int state;

    // What the right button does: confirm the logout tip, wait for logout, or finish after an error
    private static final int STATE_TIPS = 1;
    private static final int STATE_LOGOUT = 2;
    private static final int STATE_RETRY = 3;

    public LogoutViewLocal(Context context, FloatMenuCallback menuFloatListener) {
        super(context);
        this.context = context;
        this.menuFloatListener = menuFloatListener;
        initViews();
        initListeners();
    }

    /**
     * Sends nothing when delayTime is 0 or less, and posts with no listener otherwise. For
     * example, 15 is sent as "15".
     */
    private void postDelayedLogout() {
        if (delayTime <= 0) {
            return;
        }
        SiteApi.getInstance().postDelayTime(userName, host, String.valueOf(delayTime), null);
    }

    private void getLogoutTips() {
        state = STATE_TIPS;
        // Local mode asks for confirmation with a fixed prompt and both buttons and sends no
        // request, so exitServerListener is used only outside local mode.
        if (GameStreamActivity.isLocalMode) {
            showTip("确定要结束远程控制吗?", true);
        } else {
            SiteApi.getInstance().doQuitSessionTip(cid, pubParams, exitServerListener);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.wrong) {
            menuFloatListener.onBackToMain();
        } else if (id == R.id.right) {
            if (state == STATE_TIPS) {
                doLogout();
            } else if (state == STATE_RETRY) {
                // After an error the right button finishes with null data instead of asking again.
                // settingMenuListener must be set first, since it is used without a null check.
                settingMenuListener.onLogoutResult(delayTime, null);
            }
        }
    }

    /**
     * Must be set before any success or retry click reaches onLogoutResult.
     */
    public void setOnSettingMenuListener(SettingMenuListener settingMenuListener) {
        this.settingMenuListener = settingMenuListener;
    }

    private void initListeners() {
        exitServerListener = new OnExitServerMsgListener() {
            @Override
            public void onExitSeverMsg(boolean success, ResponseBean<ExitServerMsgRes> responseBean, String throwable) {
                // A failed call, a non-200 code or an empty message shows the busy tip and enters
                // STATE_RETRY. Here that means the next right-button click ends the flow.
                if (!success || responseBean == null || responseBean.getCode() != 200 || TextUtils.isEmpty(responseBean.getMsg())) {
                    showBusyTip(getContext().getResources().getString(R.string.dl_the_server_is_busy)+getResources().getString(R.string.dl_menu_is_continue_logout));
                } else {
                    // The delay is posted when the tip arrives, before the user confirms.
                    postDelayedLogout();
                    String msg = responseBean.getMsg();
                    if (TextUtils.isEmpty(msg)) {
                        doLogout();
                    } else {
                        showTip(responseBean.getMsg(), true);
                    }
                }
            }
        };
        logoutServiceListener = new OnLogoutServiceListener() {
            @Override
            public void onLogoutRes(boolean success, ResponseBean<LogoutServiceRes> responseBean, String throwable) {
                if (!success || responseBean == null || responseBean.getCode() != 200) {
                    String tip = getContext().getResources().getString(R.string.dl_the_server_is_busy);
                    if (responseBean != null && !TextUtils.isEmpty(responseBean.getMsg())) {
                        // The server message, when present, replaces the generic busy text; the
                        // continue-logout text is appended either way.
                        tip = responseBean.getMsg();
                    }
                    showBusyTip(tip+getResources().getString(R.string.dl_menu_is_continue_logout));
                } else {
                    // Both exitDesktop and doQuitSession results arrive here. Either success
                    // reports null data rather than the response data that LogoutView passes on.
                    settingMenuListener.onLogoutResult(delayTime, null);
                }
            }
        };
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_cancel, this, true);
        wrongButton = findViewById(R.id.wrong_right).findViewById(R.id.wrong);
        rightButton = findViewById(R.id.wrong_right).findViewById(R.id.right);
        tipText =  findViewById(R.id.text);

        wrongButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private void doLogout() {
        state = STATE_LOGOUT;
        // The flag is read again at click time, so the request chosen follows its current value
        // rather than its value during start().
        if (GameStreamActivity.isLocalMode) {
            SiteApi.getInstance().exitDesktop(logoutServiceListener);
            // Both buttons are hidden until the listener answers, so the state cannot be changed
            // by another click meanwhile.
            showTip("正在结束远程控制，请稍后！！", false);
        } else {
            SiteApi.getInstance().doQuitSession(cid, pubParams, logoutServiceListener);
            showTip(getContext().getResources().getString(R.string.dl_tip_logout_could_pc), false);
        }
    }

    public void start(GStreamAppLocal gStreamApp, int delayTime) {
        // In local mode gStreamApp and delayTime are ignored, and the stored session fields keep
        // their earlier values.
        if (!GameStreamActivity.isLocalMode) {
            this.cid = gStreamApp.getCid();
            this.pubParams = gStreamApp.getPubPrams();
            this.userName = gStreamApp.getUserName();
            this.delayTime = delayTime;
            this.host = gStreamApp.getHost();
        }
        // Requests from an earlier start() are cancelled by their listener-based tags before the
        // new tip is shown.
        cancelRequests();
        getLogoutTips();
    }

    private void showBusyTip(String s) {
        state = STATE_RETRY;
        showTip(s, true);
    }

    private void showTip(String s, boolean isShowWrongButton) {
        // The flag controls both buttons together.
        wrongButton.setVisibility(isShowWrongButton ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(isShowWrongButton ? View.VISIBLE : View.GONE);
        tipText.setText(s);
    }

    private void cancelRequests() {
        if (exitServerListener != null) {
            // The tags come from the listeners built once in the constructor, so they match
            // requests from earlier calls.
            SiteApi.getInstance().cancelRequestByTag(exitServerListener.toString());
        }
        if (logoutServiceListener != null) {
            SiteApi.getInstance().cancelRequestByTag(logoutServiceListener.toString());
        }
    }

}
