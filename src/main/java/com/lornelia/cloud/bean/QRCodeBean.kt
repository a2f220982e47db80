/*
 * Wraps a single nullable qrcode string; callers must handle null.
 */
package com.lornelia.cloud.bean

data class QRCodeBean(
    val qrcode: String?
)
