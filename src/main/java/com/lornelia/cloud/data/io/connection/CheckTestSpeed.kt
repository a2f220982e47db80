package com.lornelia.cloud.data.io.connection

/**
 * Whether the server asks for a speed test of the machine rooms before connecting.
 */
data class CheckTestSpeed(
    val is_speed: Boolean
)
