package com.lornelia.cloud.bean;

/**
 * PackCodeCheckBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class PackCodeCheckBean {
}
