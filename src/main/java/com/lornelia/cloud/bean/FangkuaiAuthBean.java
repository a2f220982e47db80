package com.lornelia.cloud.bean;

/**
 * FangkuaiAuthBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class FangkuaiAuthBean {
}
