package com.lornelia.cloud.bean;

/**
 * WssBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class WssBean {
}
