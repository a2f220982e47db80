/*
 * A TaskQueue task that, when run, sends event -12 with value 0 to the banner dialog's listener,
 * resets Analytics, and then reports the dialog's first data entry serialized to JSON, so dataList
 * must not be empty.
 */
package com.lornelia.cloud.app.home.fragment

import com.lornelia.base.util.GsonHelper
import com.lornelia.cloud.exposure.Analytics
import com.lornelia.cloud.components.TaskQueue
import com.lornelia.cloud.util.ad.AdBannerDialog

internal class GameLaunchCallback(private val adBannerDialog: AdBannerDialog) : TaskQueue.Task {
    override fun run() {
        adBannerDialog.listener.onEvent(-12, 0)
        Analytics.getInstance().reset()
        Analytics.getInstance()
            .report(0, GsonHelper.getGson().toJson(adBannerDialog.dataList[0]), "", "")
    }
}
