/*
 * Shows a non-cancellable end-of-game prompt with a title, a message and one exit button. An empty
 * message falls back to a default string. Pressing exit notifies the optional exit listener,
 * dismisses the dialog with animation and posts a LeaveDesktopEvent on the default EventBus.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.event.LeaveDesktopEvent;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

public class GameOverDialog extends PromptDialog {

    private OnExitListener listener;

    public GameOverDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The activity parameter is not read. The confirm listener is attached after show(). It reads
     * the exit listener at click time, so setOnExitListener may be called before or after this
     * method.
     */
    public void showGameOver(Activity activity,String message) {
        setTitleText(getContext().getResources().getString(R.string.dl_game_over));
        setContentText(TextUtils.isEmpty(message) ? getContext().getResources().getString(R.string.dl_tip_stop_using) : message);
        setConfirmText(getContext().getString(R.string.dl_exit));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        setConfirmListener(new OnPromptClickListener() {
            public void onClick(PromptDialog dialog) {
                // The exit listener is optional; the dismiss and the event post run whether or not
                // one is set.
                if (listener != null) {
                    listener.onExit();
                }
                dismissWithAnimation();
                EventBus.getDefault().post(new LeaveDesktopEvent(true));
            }
        });
    }

    public void setOnExitListener(OnExitListener listener) {
        this.listener = listener;
    }

    public interface OnExitListener {
        void onExit();
    }
}
