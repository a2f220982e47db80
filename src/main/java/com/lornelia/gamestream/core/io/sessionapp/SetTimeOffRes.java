package com.lornelia.gamestream.core.io.sessionapp;

/**
 * 设置挂机时长接口的返回
 */
public class SetTimeOffRes extends SessionAppRes {
}
