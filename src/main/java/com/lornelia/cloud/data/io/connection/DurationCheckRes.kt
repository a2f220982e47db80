/*
 * A duration check result. Its companion names op_type values 1, 2 and 3, and the paid and free
 * parts default to 0.
 */
package com.lornelia.cloud.data.io.connection

data class DurationCheckRes(
    val op_type: Int,
    val duration: Int,
    val pay_duration: Int = 0,
    val free_duration: Int = 0
) {

    companion object {
        const val OP_TYPE_1 = 1
        const val OP_TYPE_2 = 2
        const val OP_TYPE_3 = 3
    }

}
