package com.lornelia.cloud.bean;

/**
 * AliPayAvoidPasswordParams: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class AliPayAvoidPasswordParams {
}
