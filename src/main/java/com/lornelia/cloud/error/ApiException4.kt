package com.lornelia.cloud.error

/**
 * A failed operation or business step, with an optional string code ("11" and "12" are the codes
 * the subscribers treat as final).
 */
class ApiException4 @JvmOverloads constructor(message: String?, val code: String? = null) : Exception(message)
