package com.lornelia.cloud.bean;

/**
 * SecretBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class SecretBean {
}
