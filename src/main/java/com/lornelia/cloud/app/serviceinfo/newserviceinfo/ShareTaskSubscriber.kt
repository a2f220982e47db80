/*
 * Handles the share task response: when a value is present and marks success, shows a share tip
 * once per stored UserPhoneNum and records under a key made from that number that it was shown.
 */
package com.lornelia.cloud.app.serviceinfo.newserviceinfo

import com.lornelia.cloud.R
import com.lornelia.cloud.bean.ShareTaskBean
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.ToastUtils

class ShareTaskSubscriber : CommonSubscriber<ResponseResult<ShareTaskBean>>() {

    override fun onNext(t: ResponseResult<ShareTaskBean>) {

        // A null value or an unsuccessful result does nothing, so the flag stays unset.
        t.valueOrNull?.takeIf { it.isIs_success }?.let {
            // The tip is shown only once per user
            if (!AppPrefs.getPref(
                    AppPrefs.getPref(
                        "UserPhoneNum",
                        ""
                    ) + "sp_share_task_game", false
                )
            ) {
                ToastUtils.showToast(ResourceUtils.getFormattedString(R.string.share_tip_e))
            }
            // Written after the check on every success, so later successes for the same number
            // skip the toast.
            AppPrefs.putPrefApp(
                AppPrefs.getPref(
                    "UserPhoneNum",
                    ""
                ) + "sp_share_task_game", true
            )
        }
    }
}
