package com.lornelia.cloud.event

/**
 * The real-name prompt dialog was closed.
 */
class RealNameDialogDismissEvent
