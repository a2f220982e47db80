package com.lornelia.cloud.error

/**
 * A business failure carried in a response envelope: the server's message, its status code, the
 * text meant for the user (show) and the envelope's last-modify time. Negative codes are the
 * client's own (-1000 empty ciphertext, -1001 decryption failure, -1002 unparsable plaintext).
 */
class ApiException(
    message: String?,
    val errorCode: Int,
    val show: String?,
    val lastModifyTime: String?
) : Exception(message) {

    val errorMessage: String?
        get() = message
}
