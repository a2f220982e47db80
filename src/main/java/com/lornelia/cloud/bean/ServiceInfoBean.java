package com.lornelia.cloud.bean;

/**
 * ServiceInfoBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ServiceInfoBean {
}
