/*
 * Pairs two MessageClassyBean values, one named notice and one named activity.
 */
package com.lornelia.cloud.bean

data class SystemMessageClassificationBean(val notice: MessageClassyBean,val activity: MessageClassyBean)
