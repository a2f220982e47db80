package com.lornelia.cloud.bean;

/**
 * MemberDiscountInfo: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class MemberDiscountInfo {
}
