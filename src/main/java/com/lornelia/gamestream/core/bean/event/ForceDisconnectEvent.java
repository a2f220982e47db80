package com.lornelia.gamestream.core.bean.event;

/**
 * Posted when the host closes the stream for good ("serverClose" with force set).
 */
public class ForceDisconnectEvent {
}
