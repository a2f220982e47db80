package com.lornelia.cloud.bean;

/**
 * GameCategoryBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class GameCategoryBean {
}
