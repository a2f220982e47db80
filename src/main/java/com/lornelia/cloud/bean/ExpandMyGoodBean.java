package com.lornelia.cloud.bean;

/**
 * ExpandMyGoodBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ExpandMyGoodBean {
}
