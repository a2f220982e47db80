/*
 * Confirm callback that dismisses its dialog only while the activity is neither finishing nor
 * destroyed; the context must be an Activity because it is cast unconditionally.
 */
package com.lornelia.cloud.util

import android.app.Activity
import android.content.Context

import com.lornelia.cloud.callback.SimpleCallback
import com.lornelia.cloud.dialog.AlertDialog

internal class DialogDismissListener(
    private val context: Context,
    private val dialog: AlertDialog
) :
    SimpleCallback {
    override fun onComplete() {
        if (!(context as Activity).isFinishing && !context.isDestroyed) {
            dialog.dismiss()
        }
    }
}
