package com.lornelia.cloud.event

/**
 * The data shown on resume should be fetched again.
 */
class ResumeDataRefreshEvent
