package com.lornelia.cloud.api.error

/**
 * A gateway answer whose code is not success: 102 product off the shelf, 103 invalid token,
 * 104/106 a message to show before logging in again, 105 logged in elsewhere.
 */
class GatewayApiException(message: String?, val code: Int) : Exception(message)
