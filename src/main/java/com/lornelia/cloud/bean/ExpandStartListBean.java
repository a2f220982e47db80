package com.lornelia.cloud.bean;

/**
 * ExpandStartListBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ExpandStartListBean {
}
