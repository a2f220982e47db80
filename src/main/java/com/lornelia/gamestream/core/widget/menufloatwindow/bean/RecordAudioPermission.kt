package com.lornelia.gamestream.core.widget.menufloatwindow.bean

/** Posted when the record-audio permission was answered; [granted] true when allowed. */
class RecordAudioPermission(val granted: Boolean)
