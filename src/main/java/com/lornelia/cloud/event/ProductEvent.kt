package com.lornelia.cloud.event

import com.lornelia.cloud.bean.Products

/**
 * The saved queueing product changed.
 */
class ProductEvent(val products: Products?)
