package com.lornelia.cloud.bean;

/**
 * MoreOpenServerBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class MoreOpenServerBean {
}
