package com.lornelia.cloud.event

/**
 * The daily check-in was done.
 */
class DailyCheckDoneEvent
