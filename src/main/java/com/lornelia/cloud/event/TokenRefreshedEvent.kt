package com.lornelia.cloud.event

/**
 * The session token was refreshed.
 */
class TokenRefreshedEvent
