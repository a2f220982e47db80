/*
 * Non-cancelable dialog with a close image and a become-member image. Each tap dismisses the
 * dialog first and then calls the matching listener method. show() catches any exception from the
 * platform show.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lornelia.cloud.R;

public class MemberReminderDialog extends Dialog implements View.OnClickListener {


    private ImageView closeView;
    private ImageView becomeMemberView;
    private MemberReminderListener listener;

    public MemberReminderDialog(@NonNull Context context) {
        super(context, R.style.dl_style_game_stream_guide_dialog);
    }

    private void bindClicks() {
        closeView.setOnClickListener(this);
        becomeMemberView.setOnClickListener(this);
    }

    /**
     * Any click that is not on iv_close_dialog counts as become-member. In both branches dismiss()
     * runs before the listener is called.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close_dialog) {
            dismiss();
            if (listener != null) {
                listener.onCloseClicked();
            }
        } else {
            dismiss();
            if (listener != null) {
                listener.onBecomeMemberClicked();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_member_reminded);
        closeView = findViewById(R.id.iv_close_dialog);
        becomeMemberView = findViewById(R.id.iv_become_member);
        bindClicks();
        // Back presses and outside taps do nothing, so only the two images can close the dialog.
        setCancelable(false);
    }

    @Override
    public void show() {
        // If super.show() throws, the exception is dropped and the dialog simply does not appear.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    public void setListener(MemberReminderListener listener) {
        this.listener = listener;
    }

    public interface MemberReminderListener {

        void onCloseClicked();

        void onBecomeMemberClicked();
    }

}
