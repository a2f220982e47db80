package com.lornelia.gamestream.core.io.connection

import com.lornelia.gamestream.core.bean.INoProguard

/**
 * 开始推送接口(doPushStart)的返回数据
 */
class PushStartRes : INoProguard
