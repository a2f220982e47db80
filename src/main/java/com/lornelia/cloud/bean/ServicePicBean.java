package com.lornelia.cloud.bean;

/**
 * ServicePicBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ServicePicBean {
}
