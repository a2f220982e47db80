package com.lornelia.cloud.bean;

/**
 * One function entry of a product (ServiceInfo.productFunc). No caller reads its fields yet.
 */
public class ServiceInfoFun {
}
