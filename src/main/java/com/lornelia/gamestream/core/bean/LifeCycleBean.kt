package com.lornelia.gamestream.core.bean

/**
 * EventBus event with the stream page's life-cycle state.
 */
data class LifeCycleBean(var cycle: Int) : INoProguard {
    companion object {
        const val STOP_CYCLE = 0
    }
}
