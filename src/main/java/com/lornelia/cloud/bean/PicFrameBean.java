package com.lornelia.cloud.bean;

/**
 * PicFrameBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class PicFrameBean {
}
