package com.lornelia.cloud.event

/**
 * The app-update dialog was closed.
 */
class UpdateDialogDismissEvent
