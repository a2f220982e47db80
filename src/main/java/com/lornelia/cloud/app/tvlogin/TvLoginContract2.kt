/*
 * Declares an empty view contract extending BaseView, adding no members.
 */
package com.lornelia.cloud.app.tvlogin

import com.lornelia.cloud.base.BaseView

interface TvLoginContract2 : BaseView{
}
