/*
 * Shows a login prompt through OneButtonDialog and guards it with a static flag so only one prompt
 * is open at a time. A weak reference to the context that opened it lets a new prompt replace one
 * whose host is gone. Pressing the button logs the user out and opens the TV login screen. If the
 * context is an Activity, that Activity is also finished. The flag is cleared by the dialog's
 * dismiss listener.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.tvlogin.TvLoginActivity;
import com.lornelia.cloud.util.UserSessionHelper;

public class LoginPromptHelper {

    /**
     * Process-wide flag. It is true from the first call until that dialog is dismissed, and later
     * calls are ignored in the meantime unless the host of that dialog is gone or finishing.
     */
    public static boolean showing;

    /**
     * A weak reference, so holding the host does not keep it in memory. It is checked only while
     * showing is true.
     */
    private static WeakReference<Context> host;

    public static void showLoginPrompt(final Context context,String pop_hint) {
        // While a prompt is marked showing, a new call returns early unless the old host was
        // collected or is an Activity that is finishing or destroyed. A live non-Activity host
        // therefore blocks every later call until its dialog is dismissed.
        if(showing) {
            Context last = host == null ? null : host.get();
            if (last != null && !(last instanceof Activity
                    && (((Activity) last).isFinishing() || ((Activity) last).isDestroyed())))
                return;
        }
        showing = true;
        host = new WeakReference<Context>(context);

        OneButtonDialog dialog = new OneButtonDialog(context);
        dialog.setMessage(pop_hint);
        dialog.setButtonText(context.getString(R.string.immediately_login));
        dialog.setClickListener(new OneButtonDialog.OneButtonClickListener() {
            @Override
            public void oneBtnClicked() {
                // OneButtonDialog dismisses before calling this listener by default, so showing is
                // already false when logout and navigation run.
                UserSessionHelper.logout(context);
                TvLoginActivity.launch(context);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        dialog.show();
        // Registered after show(). Because OneButtonDialog is not cancelable, the flag normally
        // resets through a button click.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showing = false;
            }
        });
    }

    /**
     * Does not check or set showing, so this prompt can appear alongside another one.
     */
    public static void showQuickLoginPrompt(final Context context, String pop_hint) {
        OneButtonDialog.showWithClickListener(context, pop_hint,
                context.getString(R.string.immediately_login),
                new OneButtonDialog.OneButtonClickListener() {
                    @Override
                    public void oneBtnClicked() {
                        QuickLoginActivity.start(context, 1);
                    }
                });
    }
}
