/*
 * Data class carrying one integer state value; equality compares only that state.
 */
package com.lornelia.gamestream.core.bean

data class DlLiveStateBean(val state: Int) : INoProguard
