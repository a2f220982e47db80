package com.lornelia.cloud.event

/**
 * The youth-mode state should be checked again.
 */
class YouthModelCheckEvent
