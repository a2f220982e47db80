package com.lornelia.cloud.bean;

/**
 * CheckLoginBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class CheckLoginBean {
}
