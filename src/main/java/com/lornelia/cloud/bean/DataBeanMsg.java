package com.lornelia.cloud.bean;

/**
 * DataBeanMsg: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class DataBeanMsg {
}
