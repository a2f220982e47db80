package com.lornelia.cloud.bean;

/**
 * BannerBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class BannerBean {
}
