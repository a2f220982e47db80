package com.lornelia.gamestream.core.bean

/**
 * 二维码扫码状态
 */
class QrCodeStateBean(
    val state: Int = -1,
    val width: String = "", val height: String = "") : INoProguard
