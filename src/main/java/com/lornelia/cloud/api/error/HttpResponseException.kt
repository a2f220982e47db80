package com.lornelia.cloud.api.error

/**
 * The parsed body of an HTTP 400 answer: the server's error code and message.
 */
class HttpResponseException(val code: Int, message: String?) : Exception(message)
