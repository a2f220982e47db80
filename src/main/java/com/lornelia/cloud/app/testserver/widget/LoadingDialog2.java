/*
 * Modal progress dialog for a server speed test: it shows a bar with percentage text, then a
 * result title, and closes through a single button. The view tree is inflated in the constructor,
 * while window content and size are applied only after show. Button taps and error dismissal
 * notify an optional LoadingDialogListener.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalong.matisse.util.Dimens;
import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ActionThrottle;

/**
 * 进度加载框
 */

public class LoadingDialog2 extends AlertDialog implements View.OnClickListener {

    private View contentView;
    private ProgressBar progressBar;
    private TextView progressText;
    private LoadingDialogListener listener;

    public LoadingDialog2(Context context) {
        super(context, R.style.loading_dialog);
        // Back can close the dialog, but touches outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        contentView = getLayoutInflater().inflate(R.layout.dialog_test_server, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.testserver_dlg_progress);
        progressText = (TextView) contentView.findViewById(R.id.testserver_dlg_progress_text);
        resetProgress();
        contentView.findViewById(R.id.testserver_dlg_onebtn).setOnClickListener(this);
    }

    private void setupWindow() {
        // Runs after super.show so the inflated view becomes the window content; width comes from
        // the Dimens table at index 520, and height wraps the content.
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getDimensionSize(520);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
    }

    private void resetProgress() {
        progressBar.setProgress(0);
    }

    public void onComplete(){ }

    public void dismissWithError(String s) {
        dismiss();
        // Closes the dialog, then tells the listener through onDismissed rather than
        // oneBtnClicked.
        if (listener != null){
            listener.onDismissed();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ignores taps that ActionThrottle judges too close together, before any id check.
        if ( ActionThrottle.isTapTooFrequent()){
            return;
        }
        if (id == R.id.testserver_dlg_onebtn){
            // Closes first, then notifies oneBtnClicked, so the listener runs with the dialog
            // already dismissed.
            dismiss();
            if (listener != null){
                listener.oneBtnClicked();
            }
        }
    }

    @Override
    public void show() {
        try {
            // Showing a dialog for a finishing Activity is skipped, so no window is created.
            if (getContext() instanceof Activity && ((Activity)getContext()).isFinishing()){
                return;
            }
            super.show();
            setupWindow();
        }catch (Exception e){
        }
    }

    public int getDimensionSize(final int size) {
        return getContext().getResources().getDimensionPixelSize(Dimens.PX[size]);
    }

    public void setListener(LoadingDialogListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress){
        progressBar.setProgress(progress);
        // Example: setProgress(40) fills the bar to 40 and shows 当前进度 40%.
        progressText.setText("当前进度 " + progress + "%");
    }

    /**
     * The speed test finished (all servers measured): the bar shows 100%.
     */
    public void finishTest() {
        setProgress(100);
        // Bar and label reach 100 before the onComplete hook runs.
        onComplete();
    }

    /**
     * The server chosen after the test, by its title; the dialog stays open until the button.
     */
    public void showResult(String title) {
        progressBar.setProgress(100);
        // The title replaces the percentage label while the bar is forced to full.
        progressText.setText(title);
    }

    public interface LoadingDialogListener{
        void onDismissed();
        void oneBtnClicked();
    }
}
