/*
 * Immutable data holder for one flag: whether record-audio permission is held.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.bean

data class HaveRecordAudioPerimission(val isHaveRecordAudioPerimission: Boolean)
