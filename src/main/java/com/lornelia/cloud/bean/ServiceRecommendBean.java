package com.lornelia.cloud.bean;

/**
 * ServiceRecommendBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ServiceRecommendBean {
}
