package com.lornelia.cloud.bean;

/**
 * BenefitsBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class BenefitsBean {
}
