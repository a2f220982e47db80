package com.lornelia.cloud.bean;

/**
 * ExpandDetailBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ExpandDetailBean {
}
