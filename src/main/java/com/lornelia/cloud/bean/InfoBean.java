package com.lornelia.cloud.bean;

/**
 * InfoBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class InfoBean {
}
