package com.lornelia.cloud.bean;

/**
 * ProductCode: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ProductCode {
}
