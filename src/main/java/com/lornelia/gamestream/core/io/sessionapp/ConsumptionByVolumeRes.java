package com.lornelia.gamestream.core.io.sessionapp;

/**
 * 按量计费消费接口的返回
 */
public class ConsumptionByVolumeRes extends SessionAppRes {
}
