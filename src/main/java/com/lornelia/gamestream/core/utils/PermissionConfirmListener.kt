package com.lornelia.gamestream.core.utils

import android.app.Activity
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog

/**
 * Confirm button of [PermissionUtil.showRequestPermissionDialog]: closes the dialog and, for the
 * location request code, asks the system for the location permission (the answer arrives in the
 * activity's onRequestPermissionsResult with the same request code). Other codes only close it.
 */
class PermissionConfirmListener(
    private val requestCode: Int,
    private val activity: Activity
) : PromptDialog.OnPromptClickListener {

    override fun onClick(dialog: PromptDialog) {
        dialog.dismissWithAnimation()
        if (requestCode == PermissionUtil.ACCESS_FINE_LOCATION_REQUEST_CODE && !activity.isFinishing) {
            PermissionUtil.requestLoactionPermission(activity)
        }
    }
}
