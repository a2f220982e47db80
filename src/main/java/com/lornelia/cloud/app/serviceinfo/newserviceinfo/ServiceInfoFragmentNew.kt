package com.lornelia.cloud.app.serviceinfo.newserviceinfo

import com.lornelia.cloud.callback.SimpleCallback
import com.lornelia.cloud.dialog.AlertDialog

class ServiceInfoFragmentNew {

    // Dismisses the given dialog once the callback fires
    class DismissCallback(private val dialog: AlertDialog) : SimpleCallback {
        override fun onComplete() {
            // The callback holds the dialog reference for as long as the callback lives.
            dialog.dismiss()
        }
    }
}
