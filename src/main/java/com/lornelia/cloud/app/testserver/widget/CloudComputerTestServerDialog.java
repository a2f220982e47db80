/*
 * Shows a progress bar and percent text while a speed test runs, with one button that closes the
 * dialog and reports the cancel. The views exist only after onCreate, and setProgress does nothing
 * until then.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * Progress of the speed test run before a remote computer connects (CloudSpeedTestHelper); its
 * button cancels the test.
 */
public class CloudComputerTestServerDialog extends AlertDialog {

    private ProgressBar progressBar;
    private TextView progressText;
    private CancelCallback cancelCallback;

    public CloudComputerTestServerDialog(Context context) {
        // Uses the loading_dialog style rather than the default alert theme.
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_test_server, null);
        setContentView(contentView);
        progressBar = contentView.findViewById(R.id.testserver_dlg_progress);
        progressText = contentView.findViewById(R.id.testserver_dlg_progress_text);
        contentView.findViewById(R.id.testserver_dlg_onebtn).setOnClickListener(v -> {
            // Dismissed before the callback runs, so onCancel sees the dialog already closing;
            // with no callback set, the button only closes it.
            dismiss();
            if (cancelCallback != null) {
                cancelCallback.onCancel();
            }
        });
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    /**
     * Progress in percent; before create() there is nothing to show it on.
     */
    public void setProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        // The percent fills the string's format argument, so 40 formats cloudapp_test_progress
        // with 40. The text view is found together with the bar in onCreate, so checking the bar
        // alone covers both.
        progressText.setText(getContext().getString(R.string.cloudapp_test_progress, progress));
    }

    public interface CancelCallback {
        void onCancel();
    }
}
