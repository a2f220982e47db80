/*
 * Data class with one field, the param_pub string, which cannot be null.
 */
package com.lornelia.cloud.data.io.connection

data class ParamsPubReq(
        val param_pub : String
)
