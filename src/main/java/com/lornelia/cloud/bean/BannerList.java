package com.lornelia.cloud.bean;

/**
 * BannerList: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class BannerList {
}
