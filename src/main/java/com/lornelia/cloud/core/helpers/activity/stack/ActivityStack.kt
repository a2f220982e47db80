package com.lornelia.cloud.core.helpers.activity.stack

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lornelia.cloud.core.helpers.activity.stack.callback.ActivityCallback

/**
 * Per-activity pause/resume callbacks and the top activity. The top activity comes from the
 * app's activity list (com.lornelia.cloud.util.ActivityStack, filled from DalongApplication.onCreate);
 * the lifecycle listener that feeds the callbacks is registered with the application (of the
 * callback's activity) on the first registerCallback.
 */
object ActivityStack {
    private val callbacks = mutableListOf<ActivityCallback>()
    private var listening = false

    fun getTopActivity(): Activity? = com.lornelia.cloud.util.ActivityStack.getInstance().currentActivity

    /** A callback hears only the activity it was made for. Registering it twice keeps one entry. */
    fun registerCallback(callback: ActivityCallback) {
        if (!listening) {
            listening = true
            callback.activity.application.registerActivityLifecycleCallbacks(lifecycle)
        }
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun unregisterCallback(callback: ActivityCallback) {
        callbacks.remove(callback)
    }

    private val lifecycle = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
            callbacks.toList().filter { it.activity === activity }.forEach { it.onActivityPaused(activity) }
        }

        override fun onActivityResumed(activity: Activity) {
            callbacks.toList().filter { it.activity === activity }.forEach { it.onActivityResumed(activity) }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
