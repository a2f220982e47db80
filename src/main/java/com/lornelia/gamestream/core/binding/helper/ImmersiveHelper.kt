/*
 * Hides a window's system bars after a delay through one shared lazily created instance. Each call
 * stores the window and replaces any pending hide on HandlerHelper's queue, so only the latest
 * request runs.
 */
package com.lornelia.gamestream.core.binding.helper

import android.os.Build
import android.view.View
import android.view.Window
import kotlin.LazyThreadSafetyMode

class ImmersiveHelper private constructor(){

    private val hideTask = object : Runnable {

        override fun run() {
            // KitKat and later get sticky immersive flags that also lay content under the bars.
            // Older devices only get low profile and fullscreen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            } else {
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImmersiveHelper() }
    }

    private var window: Window? = null

    fun hideSystemUiDelayed(delay: Int, window: Window) {
        this.window = window
        HandlerHelper.getInstance().apply {
            // Removing first restarts the countdown. Two calls 300 ms apart with delay 1000 hide
            // once, 1000 ms after the second call.
            removeCallbacks(hideTask)
            postDelayed(hideTask, delay.toLong())
        }
    }

}
