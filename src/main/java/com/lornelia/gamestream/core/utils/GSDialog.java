/*
 * Shows non-cancelable, one-button alert dialogs on an activity's UI thread and tracks each shown
 * dialog in a static list until it is dismissed. Every dismissal, whether by the button or by
 * closeDialogs, removes the dialog from the list and, when requested, finishes its activity.
 * closeDialogs copies the list under the lock and dismisses the dialogs outside it.
 */
package com.lornelia.gamestream.core.utils;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 串流错误弹窗: a titled message with one button. With endAfterDismiss the activity finishes when
 * the dialog closes. closeDialogs dismisses every dialog still open.
 */
public class GSDialog {
    /**
     * Guarded by its own monitor because it is touched from the posted UI runnable, the dismiss
     * listeners and closeDialogs. A dialog stays in the list until its dismiss listener runs.
     */
    private static final List<AlertDialog> DIALOGS = new ArrayList<>();

    /**
     * @param type kind of prompt; 0 is the plain error prompt
     */
    public static void displayDialog(final Activity activity, String title, String message, int type,
                                     final boolean endAfterDismiss) {
        // An early exit before posting; the check is repeated inside the runnable because the
        // activity can start finishing before the runnable runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (d, which) -> d.dismiss())
                    .create();
            // Runs on every dismissal, including those closeDialogs triggers, so closing all
            // dialogs also finishes the activities that asked for it.
            dialog.setOnDismissListener(d -> {
                synchronized (DIALOGS) {
                    DIALOGS.remove(dialog);
                }
                if (endAfterDismiss) {
                    activity.finish();
                }
            });
            synchronized (DIALOGS) {
                DIALOGS.add(dialog);
            }
            dialog.show();
        });
    }

    public static void closeDialogs() {
        List<AlertDialog> open;
        synchronized (DIALOGS) {
            // The list is copied and cleared under the lock, so the dismiss listeners, which also
            // lock DIALOGS, never change the list while it is being iterated.
            open = new ArrayList<>(DIALOGS);
            DIALOGS.clear();
        }
        for (AlertDialog dialog : open) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
