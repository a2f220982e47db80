package com.lornelia.cloud.bean;

/**
 * ExpandOneKeyBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ExpandOneKeyBean {
}
