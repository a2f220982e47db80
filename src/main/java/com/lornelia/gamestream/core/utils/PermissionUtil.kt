/*
 * Checks and requests fine location permission, and builds a prompt dialog that sends the user
 * toward settings. The dialog text depends on whether SDK mode or the ZSWK flag is set, and its
 * confirm action goes to PermissionConfirmListener.
 */
package com.lornelia.gamestream.core.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.lornelia.base.db.SPController
import com.lornelia.base.db.SPControllerLocal
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity

object PermissionUtil {
    private const val ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
    /**
     * Callers use this code to match permission results and to choose the dialog text.
     */
    const val ACCESS_FINE_LOCATION_REQUEST_CODE = 10000

    internal fun requestLoactionPermission(activity: Activity) {
        ActivityCompat.requestPermissions(activity, arrayOf(ACCESS_FINE_LOCATION),
            ACCESS_FINE_LOCATION_REQUEST_CODE
        )
    }

    fun isHasLocationPermission(context: Context?): Boolean {
        // A null context fails at the !! with NullPointerException instead of returning false.
        return ContextCompat.checkSelfPermission(context!!, ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun showRequestPermissionDialog(activity: Activity, requestCode: Int) {

        val promptDialog = PromptDialog(activity)

        //初始化值
        val isSdk =
            if (GameStreamActivity.isLocalMode) {
                // Local mode reads the SDK flag from the local preferences store, and other modes
                // read it from the regular store. Either store defaults to false.
                SPControllerLocal.getInstance().getBooleanValue("key_is_sdk", false)
            } else {
                SPController.getInstance().getBooleanValue("key_is_sdk", false)
            }

        // Content text is set only for the location code. Any other requestCode shows a dialog
        // with just cancel and settings buttons.
        if (requestCode == ACCESS_FINE_LOCATION_REQUEST_CODE) {
            // ZSWK takes priority: if it is set, the ZSWK tip is used even when isSdk is also
            // true. SDK alone fills the placeholder with an empty string, and neither flag gives
            // the cloud PC tip.
            if (isSdk || ConstantData.IS_ZSWK) {
                if (ConstantData.IS_ZSWK) {
                    val strPermissionPrompt = String.format(activity.resources.getString(R.string.dl_want_to_request_location_permission),
                        activity.resources.getString(R.string.dl_zswk_tip))
                    promptDialog.setContentText(strPermissionPrompt)
                } else {
                    val strPermissionPrompt = String.format(activity.resources.getString(R.string.dl_want_to_request_location_permission),
                        "")
                    promptDialog.setContentText(strPermissionPrompt)
                }
            } else {
                val strPermissionPrompt = String.format(activity.resources.getString(R.string.dl_want_to_request_location_permission),
                    activity.resources.getString(R.string.dl_cloud_pc_tip))
                promptDialog.setContentText(strPermissionPrompt)
            }
        }

        promptDialog.setCancelText(activity.resources.getString(R.string.dl_action_cancel))
        promptDialog.setConfirmText(activity.resources.getString(R.string.dl_to_setting))
        promptDialog.showCancelButton(true)
        // The listener receives both the request code and the activity, so the confirm action can
        // tell which permission the prompt was for.
        promptDialog.setConfirmListener(PermissionConfirmListener(requestCode, activity))
        promptDialog.show()
        promptDialog.showCancelButton(true)

        promptDialog.setNoTitle()
    }
}
