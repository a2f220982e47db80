package com.lornelia.cloud.app.home.fragment

import android.view.View
import com.lornelia.cloud.module.gamelib.event.ExposeEvent
import com.lornelia.cloud.util.StatisticsReporter
import l.a.a.c_2

internal object ReloadClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        c_2.f().c(ExposeEvent(101))
        StatisticsReporter.reportHomeGuide()
    }
}
