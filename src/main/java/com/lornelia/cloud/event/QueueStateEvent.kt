package com.lornelia.cloud.event

import com.lornelia.cloud.bean.Products

/**
 * The queue state of the saved queueing product changed.
 */
class QueueStateEvent(val products: Products?)
