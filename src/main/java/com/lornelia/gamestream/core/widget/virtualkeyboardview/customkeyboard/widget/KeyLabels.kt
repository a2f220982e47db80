/*
 * Classifies key labels and key type codes for the custom virtual keyboard. Most label checks
 * compare against string resources read from the application context on every call, so they follow
 * whatever text those resources hold. A null or blank label is rejected before any resource is
 * read. isSpecialKey combines the direction, trigger and start/select checks, while isOrdinaryKey
 * works on numeric codes rather than labels.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget

import android.text.TextUtils
import com.lornelia.base.components.AppInfo
import com.lornelia.gamestream.core.R

object KeyLabels {

    /**
     * Counts '@'-separated names. "A@B@C" gives 3 and a name with no '@' gives 1. A trailing '@'
     * still counts its empty part, so "A@" gives 2. Empty input returns 0 before any split.
     */
    fun countCombinationKeys(combinationKeysNames: String): Int {
        if (TextUtils.isEmpty(combinationKeysNames)) return 0
        return combinationKeysNames.split("@").size
    }

    /**
     * Null and empty strings are rejected first, so "" is false rather than counting as all
     * digits.
     */
    fun isNumeric(s: String?): Boolean = !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)

    fun isFireKey(keyText: String?): Boolean {
        if (keyText.isNullOrBlank()) return false
        // Unlike the other label checks, this match is exact and case-sensitive.
        return keyText == AppInfo.getContext().getString(R.string.dl_keylabel_keyboard_fire)
    }

    fun isTriggerKey(keyText: String?): Boolean {
        if (keyText.isNullOrBlank()) return false
        // True if the label equals any of four resource labels, ignoring case. Each call reads all
        // four resources.
        return keyText.equals(AppInfo.getContext().getString(R.string.dl_keylabel_lt), ignoreCase = true)
                || keyText.equals(AppInfo.getContext().getString(R.string.dl_keylabel_lb), ignoreCase = true)
                || keyText.equals(AppInfo.getContext().getString(R.string.dl_keylabel_rt), ignoreCase = true)
                || keyText.equals(AppInfo.getContext().getString(R.string.dl_keylabel_rb), ignoreCase = true)
    }

    fun isStartOrSelectKey(keyText: String?): Boolean {
        if (keyText.isNullOrBlank()) return false
        return keyText.equals(AppInfo.getContext().getString(R.string.dl_keylabel_select), ignoreCase = true)
                || keyText.equals(AppInfo.getContext().getString(R.string.dl_keylabel_start), ignoreCase = true)
    }

    fun isMouseButtonKey(keyText: String?): Boolean {
        if (keyText.isNullOrBlank()) return false
        val left = AppInfo.getContext().getString(R.string.dl_keylabel_leftkey)
        val right = AppInfo.getContext().getString(R.string.dl_keylabel_rightkey)
        val middle = AppInfo.getContext().getString(R.string.dl_keylabel_middlekey)
        // Substring match, case-sensitive: any label that contains one of the three button texts
        // counts, so longer composite labels also qualify.
        return keyText.contains(left) || keyText.contains(right) || keyText.contains(middle)
    }

    fun isSpecialKey(keyText: String?): Boolean =
        isDirectionKey(keyText) || isTriggerKey(keyText) || isStartOrSelectKey(keyText)

    fun isDirectionKey(keyText: String?): Boolean {
        if (keyText.isNullOrBlank()) return false
        return keyText.equals(AppInfo.getContext().getString(R.string.dl_keyboard_lfr_right), ignoreCase = true)
                || keyText.equals(AppInfo.getContext().getString(R.string.dl_keyboard_lfr_left), ignoreCase = true)
                || keyText.equals(AppInfo.getContext().getString(R.string.dl_keyboard_lfr_up), ignoreCase = true)
                || keyText.equals(AppInfo.getContext().getString(R.string.dl_keyboard_lfr_down), ignoreCase = true)
    }

    fun isScrollKey(keyText: String?): Boolean {
        if (keyText.isNullOrBlank()) return false
        val down = AppInfo.getContext().getString(R.string.dl_keylabel_scroll_down_show)
        val up = AppInfo.getContext().getString(R.string.dl_keylabel_scroll_up_show)
        // Also a substring match, so a label holding either scroll text qualifies.
        return keyText.contains(down) || keyText.contains(up)
    }

    /**
     * coordinateType must not be 5 and keyType must be none of 2, 3, 4 or 6. For example, keyType
     * 1 with coordinateType 0 is ordinary, while keyType 4 is not ordinary whatever its coordinate
     * type.
     */
    fun isOrdinaryKey(keyType: Int, coordinateType: Int): Boolean =
        coordinateType != 5 && keyType != 4 && keyType != 3 && keyType != 2 && keyType != 6
}
