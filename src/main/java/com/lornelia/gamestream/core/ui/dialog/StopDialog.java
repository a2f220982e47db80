/*
 * Confirmation before ending a cloud session. showDialog reports the network delay, sets up the
 * inherited prompt and shows it. Confirming switches to the loading state and asks the server to
 * quit the session identified by the app's cid and its public parameters. The answer closes the
 * dialog, then either posts LeaveDesktopEvent(true) or shows a toast.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.bean.event.LeaveDesktopEvent;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 结束会话确认 (cloud): showing it reports the current network delay; confirming ends the
 * session with the server and, when that succeeds, posts LeaveDesktopEvent so the stream
 * screen closes.
 */
public class StopDialog extends PromptDialog {

    public StopDialog(Activity activity) {
        super(activity);
    }

    public void showDialog(final GStreamApp app, int delay) {
        if (app == null) {
            return;
        }
        // Sent with a null callback, so the delay report never blocks or changes the prompt.
        SiteApi.getInstance().postDelayTime(app.getUserName(), app.getHost(), String.valueOf(delay), null);
        setNoTitle();
        setContentText(getContext().getString(R.string.dl_stop_session_tip));
        showCancelButton(true);
        changePromptType(TYPE_NORMAL);
        setConfirmListener(dialog -> {
            // Back cannot close the dialog while the quit request is pending. The callback makes
            // it cancelable again before dismissing.
            setCancelable(false);
            setContentText(getContext().getString(R.string.dl_loading));
            changePromptType(TYPE_LOADING);
            // app is final and captured here, so the quit request uses the app passed to this
            // showDialog call.
            SiteApi.getInstance().doQuitSession(app.getCid(), app.getPubPrams(), (success, bean, msg) -> {
                setCancelable(true);
                dismissWithAnimation();
                if (success) {
                    EventBus.getDefault().post(new LeaveDesktopEvent(true));
                } else {
                    // An empty server message falls back to the generic busy text.
                    ToastUtil.getInstance().show(TextUtils.isEmpty(msg)
                            ? getContext().getString(R.string.dl_the_server_is_busy) : msg);
                }
            });
        });
        show();
    }
}
