package com.lornelia.cloud.bean;

/**
 * ProductCodeBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ProductCodeBean {
}
