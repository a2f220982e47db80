package com.lornelia.cloud.bean;

/**
 * GameRankBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class GameRankBean {
}
