/*
 * Shows info or warning snackbars on an activity's decor view. The two methods differ only in the
 * style number passed to setPreDefinedStyle, and both do nothing when the activity is null.
 */
package com.lornelia.cloud.util

import android.app.Activity
import com.lornelia.base.widget.dlsnakbar.DLSnackbar
import com.lornelia.cloud.helpers.ActivityLifecycleManager

object SnackbarUtils {

    @JvmStatic
    @JvmOverloads
    fun showInfo(message: String?, activity: Activity? = ActivityLifecycleManager.getInstance().currentActivity) {
        activity?.let {
            DLSnackbar.make(it.window.decorView, message ?: "", -1)
                .setPreDefinedStyle(1)
                .show()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showWarning(message: String?, activity: Activity? = ActivityLifecycleManager.getInstance().currentActivity) {
        activity?.let {
            DLSnackbar.make(it.window.decorView, message ?: "", -1)
                .setPreDefinedStyle(2)
                .show()
        }
    }
}
