/*
 * Holds a list of SystemMessage items alongside count, page and size integers.
 */
package com.lornelia.cloud.bean

data class SystemMessageListBean(
    val list: List<SystemMessage>,
    val count: Int,
    val page: Int,
    val size: Int
) {


}
