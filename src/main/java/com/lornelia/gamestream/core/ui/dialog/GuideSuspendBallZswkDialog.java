/*
 * Shows a guide image whose tap passes the tapped view to GuideZswkListener, closes the dialog and
 * stores key_guide_suspension_ball_view as true, in SPControllerLocal when
 * GameStreamActivity.isLocalMode is set and in SPController otherwise.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.dlbaselib.dialog.BaseDialog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;

public class GuideSuspendBallZswkDialog extends BaseDialog {


    /**
     * Optional; with a null listener the tap still closes the dialog and records the flag.
     */
    private final GuideZswkListener callback;

    public GuideSuspendBallZswkDialog(@NonNull Context context, GuideZswkListener callback) {
        super(context, R.style.dl_style_prompt_dialog);
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dl_dialog_guide_suspendball_zswk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base dialog's setup precedes the lookup of the guide
        // image.
        bindClickListener();
    }

    private void bindClickListener() {
        findViewById(R.id.dl_guide_suspendball_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, and the flag is written after it.
                if (callback != null) callback.onGuideClick(v);
                dismiss();
                // 记录引导已显示
                if (GameStreamActivity.isLocalMode) {
                    SPControllerLocal.getInstance().setBooleanValue("key_guide_suspension_ball_view", true);
                } else {
                    SPController.getInstance().setBooleanValue("key_guide_suspension_ball_view", true);
                }
            }
        });

    }


    public interface GuideZswkListener {
        void onGuideClick(View view);
    }
}
