/*
 * Stores the archive flag from a game config response in app preferences under is_archives; a
 * response with no value leaves the stored flag as it was.
 */
package com.lornelia.cloud.app.serviceinfo.newserviceinfo

import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.AppPrefs

class ArchiveStatusSubscriber: CommonSubscriber<ResponseResult<GameConfigAccount?>>() {
    override fun onNext(tRespResult: ResponseResult<GameConfigAccount?>) {
         tRespResult.value?.let {
             AppPrefs.putPrefApp("is_archives", it.is_archive)
         }
    }
}
