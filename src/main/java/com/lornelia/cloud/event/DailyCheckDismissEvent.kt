package com.lornelia.cloud.event

/**
 * The daily check-in dialog was closed.
 */
class DailyCheckDismissEvent
