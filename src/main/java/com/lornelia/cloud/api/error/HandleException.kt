package com.lornelia.cloud.api.error

/**
 * A failure while handling a response on the client, with a string code: "11" is handled silently,
 * "12" means the response carried no data.
 */
class HandleException(message: String?, val code: String) : RuntimeException(message)
