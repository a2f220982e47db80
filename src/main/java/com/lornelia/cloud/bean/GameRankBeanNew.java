package com.lornelia.cloud.bean;

/**
 * GameRankBeanNew: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class GameRankBeanNew {
}
