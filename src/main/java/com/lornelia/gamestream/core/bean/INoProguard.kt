package com.lornelia.gamestream.core.bean

/**
 * 标记接口: 实现类不参与混淆(字段名按原样序列化)
 */
interface INoProguard
