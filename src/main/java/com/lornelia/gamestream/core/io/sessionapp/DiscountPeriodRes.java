package com.lornelia.gamestream.core.io.sessionapp;

/**
 * 时段包/续费购买接口的返回
 */
public class DiscountPeriodRes extends SessionAppRes {
}
