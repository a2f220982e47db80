/*
 * Implements the push-start callbacks with bodies that do nothing, so success and failure are both
 * ignored.
 */
package com.lornelia.gamestream.core.ui.gameviewlocal

import com.lornelia.gamestream.core.api.listener.OnPushStartListener

class EmptyPushStartListener : OnPushStartListener {
    override fun onSuccess() {
    }

    override fun onFail(msg: String) {
    }

}
