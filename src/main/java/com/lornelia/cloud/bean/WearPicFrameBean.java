package com.lornelia.cloud.bean;

/**
 * WearPicFrameBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class WearPicFrameBean {
}
