package com.lornelia.cloud.event

/**
 * Selects a game category (sticky: the category tab reads it when it opens).
 */
class CategorySelectEvent(val categoryId: String?)
