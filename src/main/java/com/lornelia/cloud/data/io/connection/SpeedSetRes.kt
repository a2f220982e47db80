/*
 * Holds the list of resources and the IP each one has selected.
 */
package com.lornelia.cloud.data.io.connection

data class SpeedSetRes(val list:List<ListResponse>?){
    inner class ListResponse{
        var resid = 0//资源id
            private set
        val title: String? = ""//资源名称
        val select_idc:Int? = 0//选择的ip
    }
}
