/*
 * Groups three latency thresholds: excellent, medium and inferior.
 */
package com.lornelia.cloud.data.io.connection

data class TestNetworkLatencyLevel(val excellent: Int,
                                   val medium: Int,
                                   val inferior: Int,
)
