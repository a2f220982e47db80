package com.lornelia.cloud.bean;

/**
 * OrderStatusBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class OrderStatusBean {
}
