package com.lornelia.gamestream.core.api.listener

import com.lornelia.gamestream.core.io.ResponseBean
import com.lornelia.cloud.data.io.CommonErrRes
import com.lornelia.gamestream.core.io.connection.RechargeReminderRes

/**
 * Both payload and errRes are nullable, so check success and null before reading either.
 */
interface OnRechargeReminderListener {
    /**
     * 充值提醒弹窗接口
     *
     * @param success             接口状态
     * @param rechargeReminderRes 接口数据
     * @param msg                 错误信息
     * @param errRes              异常参数
     */
    fun onRechargeReminder(success: Boolean, rechargeReminderRes: ResponseBean<RechargeReminderRes>?,
                           msg: String, errRes: CommonErrRes?)
}
