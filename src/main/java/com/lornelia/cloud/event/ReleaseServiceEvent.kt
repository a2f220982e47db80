package com.lornelia.cloud.event

/**
 * The server was released; payCode is the release answer's pay code (null when it had none).
 */
class ReleaseServiceEvent(val payCode: String?)
