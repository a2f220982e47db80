package com.lornelia.gamestream.core.io.sessionapp;

/**
 * 串流断开后的修复接口的返回
 */
public class RepairServerRes extends SessionAppRes {
}
