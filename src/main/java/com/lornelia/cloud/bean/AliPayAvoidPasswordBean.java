package com.lornelia.cloud.bean;

/**
 * AliPayAvoidPasswordBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class AliPayAvoidPasswordBean {
}
