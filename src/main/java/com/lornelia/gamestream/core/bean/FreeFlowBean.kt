/*
 * Data class carrying free-flow node status, whether to show an apply button, and its URL.
 */
package com.lornelia.gamestream.core.bean

data class FreeFlowBean(
        /**
         * 是否是免流节点
         */
        val is_free_flow: Boolean,
        /**
         * 是否显示跳转申请按钮
         */
        val is_show_apply_btn: Boolean,
        /**
         * 申请的url
         */
        val apply_url: String
) : INoProguard
