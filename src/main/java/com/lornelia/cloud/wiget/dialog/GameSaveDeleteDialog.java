/*
 * Confirms deletion of a game save with agree and disagree buttons. The dialog cannot be cancelled
 * by the back key or by touching outside, so closing it takes a button press. onCreate() sets the
 * layout and window size and then binds the buttons; every button click reports BUTTON_AGREE or
 * BUTTON_DISAGREE to the listener, if one is set, and then dismisses.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ScreenUtils;

public class GameSaveDeleteDialog extends AlertDialog implements View.OnClickListener {

    /**
     * 不同意按钮
     */
    public static final int BUTTON_DISAGREE = 0x1;

    /**
     * 同意按钮
     */
    public static final int BUTTON_AGREE = 0x2;

    /**
     * 存档删除操作监听
     */
    private OnHintButtonListener listener;

    /**
     * 同意按钮
     */
    private Button agreeButton;

    /**
     * 不同意按钮
     */
    private Button disagreeButton;

    public GameSaveDeleteDialog(Context context) {
        // Both cancel settings are false, so only a button press closes this dialog.
        super(context, R.style.loading_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * It must run after setContentView(), because findViewById() looks inside the content view set
     * there.
     */
    private void bindViews() {
        agreeButton = (Button) findViewById(R.id.btn_agree);
        disagreeButton = (Button) findViewById(R.id.btn_disagree);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
    }

    /**
     * 获取存档操作监听
     */
    public OnHintButtonListener getListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        // The click is matched by the view instance rather than by id; the listener is told first
        // and the dialog then closes, even when no listener is set.
        if (v.equals(agreeButton)) {
            if (null != listener) {
                listener.onHintBtnClicked(BUTTON_AGREE);
            }
        } else if (v.equals(disagreeButton)) {
            if (null != listener) {
                listener.onHintBtnClicked(BUTTON_DISAGREE);
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_save_del);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width is the screen width less the pixel size of R.dimen.px208; the height wraps the
        // content.
        lp.width = (int) (ScreenUtils.getScreenWidth() - getContext().getResources().getDimension(R.dimen.px208));
        lp.gravity = Gravity.CENTER;

        bindViews();
    }

    /**
     * 监听弹框按钮点击操作
     */
    public void setListener(OnHintButtonListener listener) {
        this.listener = listener;
    }

    /**
     * 按钮点击反馈
     */
    public interface OnHintButtonListener {
        /**
         * 按钮点击反馈
         */
        void onHintBtnClicked(int btnId);
    }

}
