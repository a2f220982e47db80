package com.lornelia.cloud.event

import com.lornelia.gamestream.core.bean.GameAccountInfo

/**
 * A product's game account changed: type 1 clears the selection, 2 selects accountInfo, 3 drops the
 * rented account.
 */
class AccountChangeEvent(val accountInfo: GameAccountInfo?, val type: Int, val productCode: String?)
