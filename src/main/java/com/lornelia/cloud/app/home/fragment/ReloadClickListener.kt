/*
 * Posts an ExposeEvent built from 101 on the default EventBus and records a home guide statistic;
 * while CloudComputerTabFragment is started, it switches to its second page for type 101.
 */
package com.lornelia.cloud.app.home.fragment

import android.view.View
import com.lornelia.cloud.module.home.event.ExposeEvent
import com.lornelia.cloud.util.StatisticsReporter
import org.greenrobot.eventbus.EventBus

internal object ReloadClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.getDefault().post(ExposeEvent(101))
        StatisticsReporter.reportHomeGuide()
    }
}
