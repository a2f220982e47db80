/*
 * Declares a callback for command/data results and a view told to show a result.
 */
package com.lornelia.cloud.home.contract

import com.lornelia.cloud.base.BaseView

interface GameDetailContract {

    interface Callback2 {
        fun onResult(cmd: String, data: String)
    }

    interface View2 : BaseView {
        fun showResult()
    }
}
