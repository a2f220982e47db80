package com.lornelia.cloud.framework.helpers.ui.window

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window

/**
 * Light system bars (white, with dark icons) for the pages with a white background, such as the
 * game search.
 */
object KeyStyleHelper {

    @JvmStatic
    fun applyStatusBarStyle(window: Window) {
        window.statusBarColor = Color.WHITE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    @JvmStatic
    fun applyNavigationBarStyle(window: Window) {
        window.navigationBarColor = Color.WHITE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val decor = window.decorView
            decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }
}
