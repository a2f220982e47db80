/*
 * Shows a guide over the suspension ball that back press cannot close; tapping the guide image
 * notifies GuideBallListener, dismisses, and stores key_guide_suspension_ball_view as true in
 * SPControllerLocal or SPController, chosen by GameStreamActivity.isLocalMode. Each dismiss also
 * releases both guide images through ImageViewUtil.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.dlbaselib.dialog.BaseDialog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.ImageViewUtil;

/**
 * 悬浮球引导
 */
public class GuideSuspensionBallDialog extends BaseDialog {

    private final GuideBallListener callback;
    /**
     * Assigned only in onCreate and released in dismiss.
     */
    private ImageView guideView;
    private ImageView fingerView;

    public GuideSuspensionBallDialog(@NonNull Context context, GuideBallListener callback) {
        super(context, R.style.dl_style_prompt_dialog);
        this.callback = callback;
    }


    /**
     * The images are released after the base dismiss has run.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ImageViewUtil.release(guideView);
        ImageViewUtil.release(fingerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dl_dialog_guide_suspension_ball;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press does not close the guide, so tapping the image is the way out from inside the
        // dialog.
        setCancelable(false);

        guideView = findViewById(R.id.iv_guide_suspension_view);
        fingerView = findViewById(R.id.iv_guide_suspension_finger_left);

        // The tap is handled in onNoDoubleClick of OnNoDoubleClickListener rather than a plain
        // View.OnClickListener.
        guideView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The listener is told first, then the dialog closes and the shown flag is stored.
                if (callback != null) callback.onGuideDismissed();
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

    public interface GuideBallListener {

        void onGuideDismissed();
    }
}
